/*
 * Fetches a list of visit-rule strings from the server and holds it in LiveData, tracking request
 * progress in a separate state LiveData. acquireVisitRules posts WAITING, runs the POST on the IO
 * dispatcher through fetchVisitRules, and then branches on the result. A 200 body is decoded on
 * the main dispatcher in two passes, first the envelope and then its data element, to produce the
 * rules list. A 401 triggers at most one token refresh and retry; other codes and transport errors
 * end in ERROR or FAILURE.
 */
package io.selnolio.prisonVideo.repositories

import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestData
import io.selnolio.prisonVideo.networking.RequestState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import app.model.TokenRefreshSingleton
import app.network.ApiError
import app.network.PionClient
import app.network.PionResponse
import state.UiState
import java.net.HttpURLConnection

class UpcomingCallRepository {

    /**
     * Shape of the envelope's data element: it must hold a "result" array of strings.
     */
    @Serializable
    data class GetVisitRules(
        val result: List<String>
    )

    /**
     * Starts as an empty list so observers have a value before any fetch; it is replaced only
     * after a successful parse.
     */
    private val visitRules: MutableLiveData<List<String>> = MutableLiveData<List<String>>().apply { value = listOf() }
    private val requestState = MutableLiveData<UiState>().apply { value = UiState(RequestState.STARTED, "") }
    /**
     * Lenient decoder used only for the inner data element; the outer envelope uses the default
     * Json, which throws on unknown keys.
     */
    private val json = Json { ignoreUnknownKeys = true }

    private suspend fun fetchVisitRules(): PionResponse = withContext(Dispatchers.IO) {
        PvcUtils.logVerbose("LT: UpcomingCallRepository", "getVisitRules: ")
        val endpoint = AppConfig.selectedApiUrl + "/api/v2/external/getVisitRules"
        // The request carries no body; auth headers are built anew on each call, including the
        // retry after a refresh.
        PionClient.sendSuspend(PionClient.HttpMethod.POST, endpoint, headers = PvcUtils.getAuthHeaders())
    }

    /**
     * The recursive retry passes false, so a second 401 in a row logs out instead of looping.
     */
    suspend fun acquireVisitRules(retryOnUnauthorized: Boolean = true) {
        PvcUtils.logVerbose("LT: UpcomingCallRepository", "acquireVisitRules: ")
        requestState.postValue(UiState(RequestState.WAITING, ""))

        // Any exception from the fetch other than cancellation becomes an ApiError, so transport
        // failures end in FAILURE while unexpected HTTP codes end in ERROR.
        when (val response: Any = (try {
            fetchVisitRules()
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as FAILURE.
            throw e
        } catch (e: Exception) {
            ApiError(Exception(e))
        })) {
            is PionResponse -> {
                PvcUtils.logVerbose("LT: UpcomingCallRepository", "acquireVisitRules: response code: [ ${response.code} ]")
                when (response.code) {
                    HttpURLConnection.HTTP_OK -> {
                        // Decoding and posting run on Main, and the block yields a Boolean telling
                        // whether the list was stored.
                        val parsed = withContext(Dispatchers.Main) {
                            try {
                                val responseData: RequestData =
                                    Json.decodeFromString(response.response.toString())
                                val parsedResponse: GetVisitRules =
                                    json.decodeFromJsonElement(responseData.data)
                                PvcUtils.logVerbose("UpcomingCallRepository", responseData.toString())
                                getVisitRules().postValue(parsedResponse.result)
                                true
                            } catch (e: Exception) {
                                PvcUtils.logError(
                                    "LT: UpcomingCallRepository",
                                    "acquireVisitRules: Exception occurred in parsing received JSON:\n\t$e"
                                )
                                PvcUtils.showToast(
                                    PvcUtils.getResourceString(R.string.error_message_parsing_json_response),
                                    Toast.LENGTH_SHORT,
                                )
                                false
                            }
                        }
                        // SUCCESSFUL is posted only when parsing succeeded. A parse failure
                        // shows the toast, posts ERROR, and visitRules keeps its previous list.
                        if (parsed) {
                            requestState.postValue(UiState(RequestState.SUCCESSFUL, ""))
                        } else {
                            requestState.postValue(UiState(RequestState.ERROR, ""))
                        }
                    }

                    HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        // Retry with the refreshed token, otherwise end the session
                        if (retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("UpcomingCallRepository: acquireVisitRules()")) {
                            // The retry posts WAITING again and sets the final state itself; on
                            // the logout path this method leaves the state at WAITING.
                            acquireVisitRules(retryOnUnauthorized = false)
                        } else {
                            ApplicationClass.logout()
                        }
                    }

                    else -> {
                        PvcUtils.logError(
                            "LT: UpcomingCallRepository",
                            "acquireVisitRules: unhandled response code"
                        )
                        // For example, a 404 or 500 lands here as ERROR, unlike FAILURE, which
                        // means no response code was received.
                        requestState.postValue(UiState(RequestState.ERROR, ""))
                    }
                }
            }
            is ApiError -> {
                PvcUtils.logError("LT: UpcomingCallRepository", "acquireVisitRules: PIONError")
                requestState.postValue(UiState(RequestState.FAILURE, ""))
            }
        }
    }
    /**
     * Returns the MutableLiveData itself, so holders of the reference can observe it and also post
     * to it.
     */
    fun getVisitRules() = visitRules
}
