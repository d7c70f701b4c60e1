/*
 * Ends the current video visit on the server. finishCurrentVisit sends a reason and uid as JSON to
 * the finish-visit endpoint and records the result as a UiState in one MutableLiveData. The status
 * goes from STARTED to WAITING as each attempt begins, then to SUCCESSFUL, ERROR or FAILURE, and
 * success also clears AppConfig.nullableFlag. A 401 leads to one token refresh and a single retry,
 * otherwise to logout. Observers read the state through getFinishVisitStatus.
 */
package io.selnolio.prisonVideo.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.model.TokenRefreshSingleton
import app.network.ApiError
import app.network.PionClient
import app.network.PionResponse
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.networking.RequestState.ERROR
import io.selnolio.prisonVideo.networking.RequestState.FAILURE
import io.selnolio.prisonVideo.networking.RequestState.STARTED
import io.selnolio.prisonVideo.networking.RequestState.SUCCESSFUL
import io.selnolio.prisonVideo.networking.RequestState.WAITING
import java.net.HttpURLConnection
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import state.UiState

class VideoCallRepository {

    /**
     * Shared by every finishCurrentVisit call; observers see STARTED until the first attempt posts
     * WAITING.
     */
    private val finishVisitStatus = MutableLiveData<UiState>().apply {
        value = UiState(STARTED, "")
    }

    private suspend fun finishVisit(reason: String, uid: String): PionResponse? =
        withContext(Dispatchers.IO) {
            AppLogger.logInfo(  "LT: VideoCallRepository", "finishVisit: ")
            val url = AppConfig.selectedApiUrl + "/api/v2/external/finishVisit"
            // The body is a flat JSON object with two string fields, reason and uid, passed
            // through exactly as given.
            val json = buildJsonObject {
                put("reason", reason)
                put("uid", uid)
            }
            val requestBody = json.toString().toRequestBody("application/json".toMediaType())

            // Runs on Dispatchers.IO and returns the response without interpretation;
            // finishCurrentVisit reads the code.
            return@withContext PionClient.sendSuspend(
                method = PionClient.HttpMethod.POST,
                path = url,
                body = requestBody,
                headers = AppLogger.getAuthHeaders()
            )
        }

    /**
     * Finish current video call
     */
    suspend fun finishCurrentVisit(reason: String, uid: String, retryOnUnauthorized: Boolean = true) {
        AppLogger.logDebug(  "LT: VideoCallRepository", "finishCurrentVisit: ")

        // WAITING is posted before the request on every attempt, including the retry after a 401,
        // and no local validation happens first.
        finishVisitStatus.postValue(UiState(WAITING, ""))
        // Exceptions other than cancellation are turned into ApiError and reported below as
        // FAILURE, separate from ERROR for server codes.
        val someResult = try {
            finishVisit(reason, uid)
        } catch (e: CancellationException){
            throw e
        } catch (e: Exception){
            ApiError(exception = Exception(e))
        }
        // finishVisit is typed PionResponse?; a null value matches neither branch below, so no
        // final state is posted.
        when (someResult) {
            is PionResponse -> {
                AppLogger.logDebug(  "LT: VideoCallRepository", "finishCurrentVisit: response code: [ ${someResult.code} ]")
                when (someResult.code) {
                    HttpURLConnection.HTTP_OK -> {
                        finishVisitStatus.postValue(UiState(SUCCESSFUL, ""))
                        AppLogger.logVerbose(  "LT: VideoCallRepository", "finishCurrentVisit: successfully submitted: setting CALL_IN_PROGRESS to [ false ]")
                        // nullableFlag is set to false only on HTTP 200; every other outcome
                        // leaves it unchanged.
                        AppConfig.nullableFlag = false
                    }
                    HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        // Because of the short-circuit, tokenRefresh is not called when
                        // retryOnUnauthorized is false, as on the recursive retry, so a second 401
                        // goes straight to logout.
                        val authResult = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("VideoCallRepository: finishCurrentVisit()")
                        if (authResult){
                            finishCurrentVisit(reason, uid, retryOnUnauthorized = false)
                        }
                        else {
                            // No status is posted on this path, so observers keep the last value,
                            // normally WAITING.
                            ApplicationClass.logout()
                        }
                    }
                    else -> {
                        AppLogger.logError(  "LT: VideoCallRepository", "finishCurrentVisit: unhandled response code")
                        // ERROR and FAILURE here carry an empty message, so observers must supply
                        // their own text.
                        finishVisitStatus.postValue(UiState(ERROR, ""))
                    }
                }
            }
            is ApiError -> {
                AppLogger.logError(  "LT: VideoCallRepository", "finishCurrentVisit: PIONError")
                // FAILURE marks an exception during the request, kept apart from ERROR, which
                // means the server answered with an unhandled code.
                finishVisitStatus.postValue(UiState(FAILURE, ""))
            }
        }
    }

    /**
     * Live Data of the finish current visit request state
     */
    fun getFinishVisitStatus(): LiveData<UiState> {
        AppLogger.logVerbose(  "LT: VideoCallRepository", "getFinishVisitStatus: ")
        // Each call returns a new filtered LiveData over the same source, so each caller gets its
        // own view that skips values equal to the previous one.
        return finishVisitStatus.distinctUntilChanged()
    }
}
