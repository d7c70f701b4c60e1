/*
 * Talks to the backend for two home-screen tasks: fetching demo test-call credentials and
 * reporting this device's details. Each public suspend method calls a private helper that switches
 * to Dispatchers.IO and sends a POST through PionClient with auth headers. The caller then
 * branches on the HTTP code of the returned PionResponse, or on an ApiError built from any thrown
 * exception. The test-call path stores the decoded DemoSession on the instance and posts its
 * progress to a LiveData that starts at STARTED, and callers read both through the getters.
 */
package io.selnolio.prisonVideo.repositories

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.model.TokenRefreshSingleton
import app.network.ApiError
import app.network.PionClient
import app.network.PionClient.HttpMethod
import app.network.PionResponse
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.networking.RequestData
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.DemoSession
import java.net.HttpURLConnection.HTTP_BAD_REQUEST
import java.net.HttpURLConnection.HTTP_OK
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import java.time.ZoneId
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import preferences.AuthPreferences
import state.UiState

/**
 * Both the stored session and the call status live on the instance, so the session saved by a
 * request is only visible through the same HomeRepository that made it.
 */
class HomeRepository {
    // Data source
    private val json = Json { ignoreUnknownKeys = true }

    // Local state
    private var demoSession = DemoSession()
    /**
     * Writes go through postValue, so status can be set from the IO and Default dispatchers used
     * below, not only from the main thread.
     */
    private val mutableCallStatus: MutableLiveData<UiState> = MutableLiveData<UiState>().apply { value = UiState(RequestState.STARTED) }

    /**
     * Returns the session from the last successful 200 parse; until then it is the default
     * DemoSession().
     */
    fun getDemoSession(): DemoSession  {
        AppLogger.logVerbose(TAG, "getDemoSession: ")
        return demoSession
    }

    /**
     * Observers only receive a new UiState when it differs from the previous one by UiState
     * equality, so posting WAITING twice in a row during a 401 retry is delivered once.
     */
    fun getTestCallCredentialsStatus(): LiveData<UiState> {
        AppLogger.logVerbose(TAG, "getTestCallCredentialsStatus: ")
        return mutableCallStatus.distinctUntilChanged()
    }

    /**
     * Status moves from WAITING to SUCCESSFUL, ERROR or FAILURE. On a 401 it is either handed to a
     * nested call or logout runs.
     */
    suspend fun requestTestCallCredentials2(retryOnUnauthorized: Boolean = true) {
        AppLogger.logVerbose(TAG, "requestTestCallCredentials: ")
        mutableCallStatus.postValue(UiState(RequestState.WAITING))
        // The result is typed Any so it can hold either a PionResponse or an ApiError. A thrown
        // exception keeps only its message when wrapped.
        val result: Any = try {
            fetchDemoVisit()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine is not turned into a FAILURE
            // status.
            throw e
        } catch (e: java.lang.Exception) {
            ApiError(java.lang.Exception(e.message))
        }


        when (result) {
            is PionResponse -> {
                val apiResponseCode: Int = result.code
                AppLogger.logVerbose(TAG, "requestTestCallCredentials: apiResponseCode: [ $apiResponseCode ]")
                when (apiResponseCode) {
                    HTTP_OK -> {
                        // Decoding runs in two stages: the body string becomes the RequestData
                        // envelope, then its data element becomes the DemoSession. The block
                        // yields true or false instead of posting, so all status posting stays in
                        // one place below.
                        val parsed = withContext(Dispatchers.Default) {
                            try {
                                // NOSONAR save the session
                                val userDataClass: RequestData =
                                    Json.decodeFromString<RequestData>(result.response.toString())
                                val newDemoSession:DemoSession =
                                    json.decodeFromJsonElement<DemoSession>(userDataClass.data)
                                AppLogger.logVerbose("HomeRepository", newDemoSession.toString())
                                // The session is only replaced after both decodes succeed, so a
                                // failed parse keeps the previous session.
                                demoSession = newDemoSession
                                true
                            } catch (e: Exception) {
                                // A parse failure is posted as an error below.
                                AppLogger.logError(TAG, "requestTestCallCredentials: Exception occurred in parsing received JSON:\n\t$e")
                                // On a parse failure the user gets a snackbar here and also an
                                // ERROR status posted from the branch below.
                                AppLogger.showSnackBarAnywhere(R.string.error_message_parsing_json_response, 0, isError = true)
                                false
                            }
                        }
                        // While the app is in the background the test call is reported as an error
                        if (!parsed) {
                            val dynamicError = AppLogger.getResourceString(R.string.unable_start_test_call)
                            mutableCallStatus.postValue(UiState(RequestState.ERROR, dynamicError))
                        } else if (!AppConfig.inBackground) {
                            mutableCallStatus.postValue(UiState(RequestState.SUCCESSFUL, ""))
                        } else {
                            val dynamicError = AppLogger.getResourceString(R.string.foreground_test_call)
                            mutableCallStatus.postValue(UiState(RequestState.ERROR, dynamicError))
                        }
                    }
                    HTTP_UNAUTHORIZED -> {
                        // On a 401 the token is refreshed and the whole request repeats, posting
                        // WAITING again; the retry is made once, and a second 401 takes the logout
                        // branch. If refresh fails, no status is posted here, so observers stay on
                        // WAITING.
                        if (retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("HomeRepository: requestTestCallCredentials()")) {
                            // NOSONAR Try again
                            requestTestCallCredentials2(retryOnUnauthorized = false)
                        } else {
                            // Reached when refresh fails or when this is already the retry, which
                            // ends the session instead of posting a status.
                            ApplicationClass.logout()
                        }
                    }
                    else -> {
                        // Any other code, such as 400 or 500, is reported as ERROR with the
                        // generic unable-to-start message.
                        val dynamicError = AppLogger.getResourceString(R.string.unable_start_test_call)
                        mutableCallStatus.postValue(UiState(RequestState.ERROR, dynamicError))
                    }
                }
            }
            is ApiError -> {
                AppLogger.logError(TAG, "requestTestCallCredentials: PIONError")
                // Transport and thrown errors use FAILURE, kept separate from the ERROR used for
                // bad HTTP codes or parse failures.
                mutableCallStatus.postValue(UiState(RequestState.FAILURE, AppLogger.getFormattedErrorMessage(R.string.failure_starting_test_call)))
            }
        }


    }


    /**
     * The URL is rebuilt from AppConfig.selectedApiUrl on each call, so a changed API selection
     * takes effect on the next request. The POST carries no body.
     */
    private suspend fun fetchDemoVisit() = withContext(Dispatchers.IO){
        AppLogger.logVerbose(TAG, "getTestCallCredentials: ")
        // Configure url
        val testCallUrl: String = AppConfig.selectedApiUrl + "/api/v2/external/getDemoVisit"
        // Send request
        PionClient.sendSuspend(
            HttpMethod.POST,
            testCallUrl,
            headers = AppLogger.getAuthHeaders()
        )
    }

    // Attempt to updateUserDeviceDetails on backend
    suspend fun updateUserDeviceDetails2(retryOnUnauthorized: Boolean = true)  {
        // Unlike the test call, this path posts no status. Apart from a 401 that can trigger
        // logout, every outcome is only logged.
        AppLogger.logVerbose(TAG, "updateUserDeviceDetails: ")
        // Send request
        val result: Any = try {
            sendDeviceDetails()
        } catch (e: CancellationException) {
            throw e
        } catch (e: java.lang.Exception) {
            ApiError(java.lang.Exception(e.message))
        }
        when (result) {
            is PionResponse -> {
                // Get code and response
                val apiResponseCode: Int = result.code
                // The body and headers are read only to be written into the error logs below.
                val apiResponseBody = result.response
                val apiResponseHeaders = result.headers
                when (apiResponseCode) {
                    HTTP_OK -> { AppLogger.logVerbose(TAG, "updateUserDeviceDetails: Updated device details") }
                    HTTP_UNAUTHORIZED -> {
                        // Same refresh-then-repeat rule as the test call: the retry is made once,
                        // and a second 401 takes the logout branch below.
                        if (retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("HomeRepository: updateUserDeviceDetails()")) {
                            // Token refresh completed successfully lets attempt to updateUserDeviceDetails
                            updateUserDeviceDetails2(retryOnUnauthorized = false)
                        } else {
                            ApplicationClass.logout()
                        }
                    }
                    // A 400 and every other unhandled code produce the same log entry, including
                    // the stored FCM token.
                    HTTP_BAD_REQUEST -> { AppLogger.logError(TAG, "updateUserDeviceDetails: Error updating device details:\n\tcode: [ $apiResponseCode ]\n\theaders: [ $apiResponseHeaders ]\n\tresponse: [ $apiResponseBody\n\tcurrently stored FCM token: [ ${AuthPreferences.getString("FCM_KEY", "missing")} ]")}
                    else -> { AppLogger.logError(TAG, "updateUserDeviceDetails: Error updating device details:\n\tcode: [ $apiResponseCode ]\n\theaders: [ $apiResponseHeaders ]\n\tresponse: [ $apiResponseBody \n\tcurrently stored FCM token: [ ${AuthPreferences.getString("FCM_KEY", "missing")} ]") }
                }
            }
            is ApiError -> {
                // The ApiError's own message is not logged, only a fixed text.
                AppLogger.logError(TAG, "updateUserDeviceDetails: PIONError : Failed to update device details")
            }
        }
    }



    /**
     * The fcmToken falls back to an empty-string default when none is stored. The OS version is
     * the SDK level as text, for example "34", and the model joins manufacturer and model with a
     * space.
     */
    private suspend fun sendDeviceDetails() = withContext(Dispatchers.IO){
        AppLogger.logVerbose(TAG, "updateDeviceDetails: ")
        // Configure url
        val updateDeviceDetailsUrl: String = AppConfig.selectedApiUrl + "/api/v2/external/updateDeviceDetails"
        val deviceDetails: JsonObject = buildJsonObject {
                put("fcmToken", AuthPreferences.getString("FCM_KEY", ""))
                put("osVersion", Build.VERSION.SDK_INT.toString())
                put("appVersion", "2.3.6")
                put("language", AppLogger.getLocale().language)
                put("timezone", ZoneId.systemDefault().id)
                put("model", Build.MANUFACTURER + " " + Build.MODEL)
                put("platform", "android")
            }
        AppLogger.logVerbose("HomeRepository", deviceDetails.toString())
        // Post data
        val requestBody = deviceDetails.toString().toRequestBody("application/json".toMediaTypeOrNull())
        // Return code and response from server
        PionClient.sendSuspend(HttpMethod.POST, updateDeviceDetailsUrl, requestBody, AppLogger.getAuthHeaders())
    }

    companion object {
        /**
         * Log tag shared by every method here, apart from the two session and device-details dumps
         * that pass "HomeRepository" directly.
         */
        private const val TAG: String = "LT: HomeRepository"
    }
}
