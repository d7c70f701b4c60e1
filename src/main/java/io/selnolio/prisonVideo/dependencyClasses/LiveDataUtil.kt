/*
 * Sets a MediatorLiveData value, optionally skipping repeats.
 */
package io.selnolio.prisonVideo.dependencyClasses

import androidx.lifecycle.MediatorLiveData

fun <T> setValueIfChanged(
    liveData: MediatorLiveData<T>,
    distinct: Boolean,
    newValue: T,
) =
    setValueInternal(liveData, distinct, newValue)

private fun <T> setValueInternal(
    liveData: MediatorLiveData<T>,
    distinct: Boolean,
    newValue: T,
) {
    // A null current value is always replaced; otherwise, with current 3 and new 3, distinct true
    // emits nothing and distinct false re-emits.
    val currentValue = liveData.value
        ?: run {
            liveData.value = newValue
            return
        }

    if (distinct && currentValue == newValue) { return }
    liveData.value = newValue
}
