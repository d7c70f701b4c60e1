/*
 * Turns whole-app start and stop events from ProcessLifecycleOwner into a StateFlow that tells
 * whether the app is in the foreground. Instances come only from create, which registers the
 * observer before returning it, so the flow is kept up to date from then on.
 */
package zendesk.messaging.android.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class ProcessLifecycleObserver private constructor() : LifecycleObserver {

    private val _foreground = MutableStateFlow(false) // Note: Starts in the background.
    val foreground: StateFlow<Boolean> = _foreground

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        _foreground.value = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        _foreground.value = false
    }

    companion object {
        fun create(): ProcessLifecycleObserver {
            val observer = ProcessLifecycleObserver()
            // Registering here means callers never hold an observer that is not registered, since
            // the private constructor leaves create as the only way to get one.
            ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
            return observer
        }

        fun getLifecycleScope(): CoroutineScope {
            val processLifecycleOwner = ProcessLifecycleOwner.get()
            return processLifecycleOwner.lifecycleScope
        }
    }
}
