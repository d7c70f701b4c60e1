/*
 * Stand-in for the room client library's looper executor (part of the video room's signalling
 * client, which no registry serves): one thread with a Looper on which the room client hands every
 * callback to its listener, in the order the messages arrived. start() before the client is built,
 * stop() when the call is left; what is handed on after stop() is dropped.
 */
package connection

import android.os.Handler
import android.os.HandlerThread
import android.util.Log

private const val TAG = "ConnectionSettings"

class ConnectionSettings {
    @Volatile
    private var thread: HandlerThread? = null

    @Volatile
    private var handler: Handler? = null

    @Synchronized
    fun start() {
        if (thread == null) {
            val started = HandlerThread("ConnectionSettings").apply { start() }
            handler = Handler(started.looper)
            thread = started
        }
    }

    @Synchronized
    fun stop() {
        handler = null
        // Tasks already handed on still run; the thread ends after them.
        thread?.quitSafely()
        thread = null
    }

    fun execute(task: Runnable) {
        if (handler?.post(task) != true) {
            Log.w(TAG, "execute: not started or stopped: task dropped")
        }
    }
}
