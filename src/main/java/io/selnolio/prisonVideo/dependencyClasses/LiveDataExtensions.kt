/*
 * Delivers the first non-null LiveData value to an observer, then unregisters; null emissions are
 * skipped and keep the wrapper subscribed.
 */
package io.selnolio.prisonVideo.dependencyClasses

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

inline fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    observe(lifecycleOwner, object : Observer<T> {
        override fun onChanged(value: T) {
            if (value != null) {
                observer.onChanged(value)
                removeObserver(this)
            }
        }
    })
}
