/*
 * Bridges an asynchronous OkHttp call to a suspended coroutine: the callbacks resume the
 * continuation with the response or the error, and invoke, used as a cancellation handler, cancels
 * the call.
 */
package app.call

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class CallResponseCallback constructor(
    private val call: Call,
    private val continuation: CancellableContinuation<Response>
) : Callback, (Throwable) -> Unit {

    override fun onFailure(call: Call, e: IOException) {
        // Failures of a cancelled call are dropped, so a cancel started from invoke does not
        // resume the continuation with that error.
        if (!call.isCanceled()) {
            continuation.resumeWithException(e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        continuation.resume(response)
    }

    // Cancels the HTTP call when the waiting coroutine is cancelled.
    override fun invoke(cause: Throwable) {
        // Any exception from cancel is swallowed so the handler never throws.
        try {
            call.cancel()
        } catch (ex: Throwable) {
        }
    }
}
