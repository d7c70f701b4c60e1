/*
 * Polls a backend for a pending visit and probes reachability, reporting outcomes through the
 * Listener passed in. checkConnection and checkPendingVisit each start a coroutine on the IO
 * dispatcher, turn thrown exceptions into ApiError, then branch on the HTTP status. Retries happen
 * by the method calling itself after a delay: the connection probe every 3 s, the pending-visit
 * poll every 5 s but only while CheckPendingCallService reports RUNNING. A 401 triggers
 * TokenRefreshSingleton, and a failed refresh can end in ApplicationClass.logout. Only
 * onConnectionResult is moved to the main thread; the other callbacks run on the IO thread.
 */
package callsearch.pending

import app.model.TokenRefreshSingleton
import app.network.ApiError
import app.network.PionClient
import app.network.PionResponse
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestData
import io.selnolio.prisonVideo.`object`.CallSearchError
import io.selnolio.prisonVideo.`object`.CallSession
import io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService
import java.net.HttpURLConnection
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

class CheckPendingCallNetworking(private val listener: Listener) {

    /**
     * Used for the inner data and meta elements, so extra fields there are skipped; the outer
     * RequestData envelope is parsed with the default Json, which rejects unknown keys.
     */
    private val json: Json = Json { ignoreUnknownKeys = true }

    interface Listener {
        fun onCallSearchError(error: CallSearchError)
        fun onNoPendingCall()
        fun onCallSession(session: CallSession)
        fun onConnectionResult(connected: Boolean)
    }

    fun getListener(): Listener { return listener }




    /**
     * Each retry launches a new coroutine, and failures retry every 3 s with no limit, so this
     * keeps running until a 200/204 or a 401 arrives.
     */
    fun checkConnection() {
        PvcUtils.logVerbose(TAG, "checkConnection: ")
        // A fresh scope is made on each call and not stored, so the loop ends only through the
        // success, 401 and non-PionResponse returns below.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            val result = try {
                // Thrown exceptions other than cancellation, such as having no route to the host,
                // become ApiError so they take the retry path instead of ending the coroutine. Only
                // the message survives.
                checkInternetConnection()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                app.network.ApiError(Exception(e.message))

            }
            when (result) {
                is ApiError -> {
                    PvcUtils.logError(TAG, "checkConnection: PIONError")
                    onCheckConnectionResult(false)

                    delay(3000L)
                    checkConnection()
                    return@launch
                }
                else -> {  }
            }

            // Narrows result so its code can be read; since the ApiError case has already
            // returned, any other non-PionResponse value ends the check without a callback.
            if(result !is PionResponse) { return@launch }

            PvcUtils.logVerbose(TAG, "checkConnection: code: [ ${result.code} ]")
            when(result.code) {
                HttpURLConnection.HTTP_NO_CONTENT
                , HttpURLConnection.HTTP_OK -> {
                    onCheckConnectionResult(true)
                    return@launch
                }
                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    // The connectivity check is sent no auth headers, so a refreshed token cannot
                    // change its answer; report the check as failed.
                    if (TokenRefreshSingleton.tokenRefresh("CheckPendingNetworking: checkConnection()")) {
                        onCheckConnectionResult(false)
                        return@launch
                    } else {
                        ApplicationClass.logout()
                        return@launch
                    }
                }
                else -> {
                    PvcUtils.logWarning(TAG, "checkConnection: unexpected response code: [ ${result.code} ] : repeat check connection...")
                    onCheckConnectionResult(false)

                    delay(3000L)
                    checkConnection()
                    return@launch
                }
            }
        }
    }






    /**
     * retryOnUnauthorized limits token refresh to one per poll, because the retry after a refresh
     * passes false. For example, 401, refresh succeeds, retry, 401 again: that reaches
     * onNoPendingCall if AppConfig.inBackground, otherwise logout.
     */
    fun checkPendingVisit(retryOnUnauthorized: Boolean = true) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            val result = try {
                checkForPendingVisit()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Handle any exceptions as errors
                ApiError(Exception(e.message))
            }
            // Network failures, 202, 400 and unlisted codes all wait 5 s and then call
            // repeatIfServiceRunning. Polling therefore continues until a 200, 401 or 403 is
            // handled or the service leaves RUNNING.
            when (result) {
                is ApiError -> {
                    PvcUtils.logError(TAG, "checkPendingVisit: PIONError")
                    delay(5000)
                    repeatIfServiceRunning()
                    return@launch
                }
                else -> { }
            }

            if(result !is PionResponse) { return@launch }

            when (result.code) {
                HttpURLConnection.HTTP_ACCEPTED -> {
                    delay(5000)
                    repeatIfServiceRunning()
                }

                HttpURLConnection.HTTP_BAD_REQUEST -> {
                    PvcUtils.logVerbose(TAG, "checkPendingVisit: 400: signup details required")
                    delay(5000)
                    repeatIfServiceRunning()
                }

                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    PvcUtils.logWarning(TAG, "checkPendingVisit: response code 401")
                    if (retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("CheckPendingNetworking: checkPendingVisit()")) {
                        checkPendingVisit(retryOnUnauthorized = false)
                        return@launch
                    }
                    else if (AppConfig.inBackground) {
                        listener.onNoPendingCall()
                        return@launch
                    }
                    else {
                        ApplicationClass.logout()
                        return@launch
                    }
                }

                HttpURLConnection.HTTP_FORBIDDEN -> {
                    PvcUtils.logWarning(TAG, "checkPendingVisit: response code 403")
                    try {
                        // A 403 carries its reason in the envelope's meta field. A parse failure
                        // here, as in the 200 branch, shows a toast and stops polling.
                        val requestData = Json.decodeFromString<RequestData>(result.response.toString())
                        val callSearchError = json.decodeFromJsonElement<CallSearchError>(requestData.meta)
                        listener.onCallSearchError(callSearchError)
                        return@launch
                    } catch (e: Exception) {
                        PvcUtils.logError(
                            TAG,
                            "checkPendingVisit: Exception occurred in parsing received JSON:\n\t$e"
                        )
                        // The toast is posted on the main dispatcher because this coroutine runs
                        // on IO.
                        withContext(Dispatchers.Main) { PvcUtils.showToast(PvcUtils.getResourceString(R.string.error_message_parsing_json_response), 0) }
                        return@launch
                    }
                }

                HttpURLConnection.HTTP_OK -> {
                    try {
                        /** Successful response; decode into CallSession */
                        val result = Json.decodeFromString<RequestData>(result.response.toString())
                        val callSession = json.decodeFromJsonElement<CallSession>(result.data)
                        // This is called on the IO thread, so a listener that updates UI has to
                        // change threads itself.
                        listener.onCallSession(callSession)
                        return@launch

                    } catch (e: Exception) {
                        PvcUtils.logError(
                            TAG,
                            "checkPendingVisit: Exception occurred in parsing received JSON:\n\t$e"
                        )
                        withContext(Dispatchers.Main) { PvcUtils.showToast(PvcUtils.getResourceString(R.string.error_message_parsing_json_response), 0) }
                        return@launch
                    }
                }

                else -> {
                    PvcUtils.logError(TAG, "checkPendingVisit: unhandled response :\n\t$result")
                    delay(5000)
                    repeatIfServiceRunning()
                    return@launch
                }
            }

        }
    }

    /**
     * Reads the service state at call time, so stopping the service ends polling after the current
     * wait. The new call uses the default retryOnUnauthorized, giving each poll a fresh refresh
     * attempt.
     */
    private fun repeatIfServiceRunning() {
        if (CheckPendingCallService.getState() == CheckPendingCallService.ServiceState.RUNNING) {
            checkPendingVisit()
        }
    }

    // Helper function to check for pending visit using suspend function
    private suspend fun checkForPendingVisit(): PionResponse = withContext(Dispatchers.IO) {
        // Headers are fetched anew on each poll rather than kept, so the retry after a refresh
        // builds them again.
        val methodWithEndPoint = "${AppConfig.selectedApiUrl}/api/v2/external/getPendingVisit"
        val dataContainer = PvcUtils.getAuthHeaders()

        PionClient.sendSuspend(
            PionClient.HttpMethod.POST,
            methodWithEndPoint,
            headers = dataContainer
        )
    }

    private suspend fun checkInternetConnection(): PionResponse = withContext(Dispatchers.IO) {
        PvcUtils.logVerbose(TAG, "checkInternetConnection: ")
        PionClient.sendSuspend(
            PionClient.HttpMethod.GET,
            path = System.getProperty("pvc.server")?.plus("/generate_204") ?: "https://connectivitycheck.gstatic.com/generate_204"
        )
    }

    /**
     * Switches to Main so onConnectionResult runs on the UI thread, unlike the pending-visit
     * callbacks.
     */
    private suspend fun onCheckConnectionResult(connected: Boolean) = withContext(Dispatchers.Main) {
        PvcUtils.logVerbose(TAG, "onCheckConnectionResult: ")
        listener.onConnectionResult(connected)
    }



    companion object {
        private const val TAG = "LT: CheckPendingNetworking"
    }
}
