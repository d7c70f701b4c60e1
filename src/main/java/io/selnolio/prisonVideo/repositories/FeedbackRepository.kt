/*
 * Sends a user's feedback about a session to the selected API server and reports progress through
 * one observable UiState. Each public submit method posts WAITING and calls its private builder.
 * The builder makes a JSON body and posts it on the IO dispatcher. The submit method then maps the
 * outcome to SUCCESSFUL, FAILURE or ERROR. Both variants post to the same endpoint and differ only
 * in the body they send. On a 401 the method asks for a token refresh and calls itself once more
 * with retrying turned off; if that cannot happen, the app is logged out.
 */
package io.selnolio.prisonVideo.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.model.TokenRefreshSingleton
import app.network.PionClient
import app.network.ApiError as PionError
import app.network.PionResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.networking.RequestState
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import state.UiState
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class FeedbackRepository {

    //<editor-fold desc="Variable Declaration">

    private val status = MutableLiveData<UiState>()

    init {
        // setValue delivers at once and, per LiveData, must run on the main thread, so observers
        // see STARTED before any request; the submit methods use postValue instead because they
        // may run off the main thread.
        status.setValue(UiState(RequestState.STARTED))
    }

    /**
     * Exposed as read-only LiveData so only this class can change the state.
     */
    fun getStatus(): LiveData<UiState> {
        return status
    }

    //</editor-fold>

    //<editor-fold desc="Coroutine Functions">
    suspend fun submitFeedback(
        uid: String,
        rating: Int,
        feedback: String,
        testimonial: String,
        retryOnUnauthorized: Boolean = true,
    ) {
        AppLogger.logVerbose("LT: FeedbackRepository", "submitFeedback: ")
        // postValue hands the value to the main thread later; if the result is posted before that
        // happens, observers may see only the final state and never WAITING.
        status.postValue(UiState(RequestState.WAITING))
        // The try turns any thrown exception into a PionError value, so the when below handles
        // transport faults the same way as a returned error.
        val pionResponse = try {
            sendFeedback(uid, rating, feedback, testimonial)
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the general catch, so cancelling the caller's
            // coroutine stops the call instead of being reported as a failed submission.
            throw e
        } catch (e: Exception) {
            PionError(Exception(e))
        }
        when (pionResponse) {
            is PionError -> {
                // Reached when sending threw or returned an error; uses the formatted failure
                // message and the FAILURE state, kept apart from the ERROR state used for
                // unexpected HTTP codes.
                AppLogger.logError("LT: FeedbackRepository", "submitFeedback: PIONError")
                status.postValue(
                    UiState(
                        RequestState.FAILURE, AppLogger.getFormattedErrorMessage(
                            R.string.failed_submit_feedback
                        )
                    )
                )
            }
            is PionResponse -> {
                val responseCode = pionResponse.code
                AppLogger.logVerbose(
                    "LT: FeedbackRepository",
                    "submitFeedback: response code: [ $responseCode ]"
                )
                // Only 200 counts as success; any other code besides 401, e.g. 201 or 500, falls
                // to the else branch and posts ERROR.
                when (responseCode) {
                    //SUCCESS: Submitted feedback successfully
                    200 -> {
                        status.postValue(
                            UiState(
                                RequestState.SUCCESSFUL, AppLogger.getResourceString(
                                    R.string.thank_you_for_feedback_message
                                )
                            )
                        )
                    }
                    //Unauthorized
                    401 -> {
                        //SOLUTION: Do a token refresh, then use this function again
                        if (retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh(
                                "FeedbackRepository: submitFeedback()"
                            )
                        ) {
                            // The retry passes false, so a second 401 goes straight to logout:
                            // 401, refresh succeeds, retry, 401, logout. The retry posts its own
                            // WAITING and result.
                            submitFeedback(uid, rating, feedback, testimonial, false)
                        } else {
                            // Reached when retrying is off or the refresh returned false; no
                            // status is posted on this path, so the state stays at WAITING.
                            ApplicationClass.logout()
                        }
                    }
                    //Other codes unhandled
                    else -> {
                        AppLogger.logError(
                            "LT: FeedbackRepository",
                            "submitFeedback: unhandled response code"
                        )
                        status.postValue(
                            UiState(
                                RequestState.ERROR, AppLogger.getResourceString(
                                    R.string.error_sending_feedback
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Same flow as submitFeedback but for the richer payload built by sendFeedbackV2; the state
     * changes, error mapping and single-retry rule are identical.
     */
    suspend fun submitFeedbackV2(
        uid: String,
        rating: Int,
        type: String,
        ratingAudio: Int,
        ratingVideo: Int,
        automaticEvents: String,
        failed: Boolean,
        failureReason: String,
        comments: String,
        retryOnUnauthorized: Boolean = true
    ) {
        status.postValue(UiState(RequestState.WAITING))

        val pionResponse = try {
            sendFeedbackV2(
                uid,
                rating,
                type,
                ratingAudio,
                ratingVideo,
                automaticEvents,
                failed,
                failureReason,
                comments
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            PionError(Exception(e))
        }

        when (pionResponse) {
            is PionError -> {
                AppLogger.logError("LT: FeedbackRepository", "submitFeedbackV2: PIONError")
                status.postValue(
                    UiState(
                        RequestState.FAILURE, AppLogger.getFormattedErrorMessage(
                            R.string.failed_submit_feedback
                        )
                    )
                )
            }

            is PionResponse -> {
                val responseCode = pionResponse.code
                AppLogger.logVerbose(
                    "LT: FeedbackRepository",
                    "submitFeedbackV2: response code: [ $responseCode ]"
                )

                // As in submitFeedback, only 200 is success and any other code besides 401 posts
                // ERROR.
                when (responseCode) {
                    //SUCCESS: Submitted feedback successfully
                    200 -> {
                        status.postValue(
                            UiState(
                                RequestState.SUCCESSFUL, AppLogger.getResourceString(
                                    R.string.thank_you_for_feedback_message
                                )
                            )
                        )
                    }

                    //Unauthorized
                    401 -> {
                        //SOLUTION: Do a token refresh, then use this function again
                        if (retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh(
                                "FeedbackRepository: submitFeedback()"
                            )
                        ) {
                            // Everything is passed through unchanged except retryOnUnauthorized,
                            // which is false so this branch cannot run again for the same
                            // submission.
                            submitFeedbackV2(
                                uid,
                                rating,
                                type,
                                ratingAudio,
                                ratingVideo,
                                automaticEvents,
                                failed,
                                failureReason,
                                comments,
                                false
                            )
                        } else {
                            // Refresh failed or this was already the retry; the state is left at
                            // WAITING.
                            ApplicationClass.logout()
                        }
                    }
                    //Other codes unhandled
                    else -> {
                        AppLogger.logError(
                            "LT: FeedbackRepository",
                            "submitFeedbackV2: unhandled response code"
                        )
                        status.postValue(
                            UiState(
                                RequestState.ERROR, AppLogger.getResourceString(
                                    R.string.error_sending_feedback
                                )
                            )
                        )
                    }
                }
            }
        }
    }


    private suspend fun sendFeedback(
        uid: String,
        rating: Int,
        feedback: String,
        testimonial: String,
    ): PionResponse {
        // The whole build-and-send runs on Dispatchers.IO, so callers may be on the main thread;
        // exceptions from it propagate to the try in submitFeedback.
        return withContext(Dispatchers.IO) {
            AppLogger.logVerbose("LT: FeedbackRepository", "sendFeedback: ")
            //URL
            val url =
                AppConfig.selectedApiUrl + "/api/v2/external/sendFeedback"
            //Data Object
            val dataObject = buildJsonObject {
                put("feedback", feedback)
                put("testimonial", testimonial)
            }
            //Body
            val jsonObject = buildJsonObject {
                put("uid", uid)
                put("rating", (rating))
                // Resulting body for uid "u1", rating 4, feedback "Good", testimonial "Thanks":
                // {"uid":"u1","rating":4,"data":{"feedback":"Good","testimonial":"Thanks"}}; data
                // is a nested object, not a string.
                put("data", dataObject)
            }

            // With no charset in the media type, OkHttp encodes the string body as UTF-8.
            val mediaType = "application/json".toMediaType()
            val body = jsonObject.toString().toRequestBody(
                mediaType
            )
            //Headers
            val headers = AppLogger.getAuthHeaders()
            // Headers are fetched on every send, so the retry after a token refresh builds them
            // again rather than reusing those from the first attempt.
            return@withContext PionClient.sendSuspend(PionClient.HttpMethod.POST, url, body, headers)
        }
    }

    private suspend fun sendFeedbackV2(
        uid: String,
        rating: Int,
        type: String,
        ratingAudio: Int,
        ratingVideo: Int,
        automaticEvents: String,
        failed: Boolean,
        failureReason: String,
        comments: String
    ): PionResponse {
        return withContext(Dispatchers.IO) {
            AppLogger.logVerbose(
                "LT: FeedbackRepository",
                "------------------ sendFeedbackV2 ------------------"
            )
            //<editor-fold desc="sendFeedback">
            //URL
            val url =
                AppConfig.selectedApiUrl + "/api/v2/external/sendFeedback"
            //Data Object
            val dataObject = buildJsonObject {
                // The Ints and the Boolean go in as JSON numbers and a JSON boolean, the rest as
                // strings; failed=true writes "failed":true, not "true".
                put("ratingAudio", (ratingAudio))
                put("ratingVideo", (ratingVideo))
                put("automaticEvents", (automaticEvents))
                put("failed", (failed))
                put("failureReason", (failureReason))
                put("comments", (comments))

                // These log calls sit inside the builder lambda but only write to the log; they
                // add nothing to the object.
                AppLogger.logVerbose("LT: FeedbackRepository", "sendFeedbackV2 ratingAudio: $ratingAudio")
                AppLogger.logVerbose("LT: FeedbackRepository", "sendFeedbackV2 ratingVideo: $ratingVideo")
                AppLogger.logVerbose("LT: FeedbackRepository", "sendFeedbackV2 automaticEvents: $automaticEvents")
                AppLogger.logVerbose("LT: FeedbackRepository", "sendFeedbackV2 failed: $failed")
                AppLogger.logVerbose("LT: FeedbackRepository", "sendFeedbackV2 failureReason: $failureReason")
                AppLogger.logVerbose("LT: FeedbackRepository", "sendFeedbackV2 comments: $comments")
            }
            //Body
            val jsonObject = buildJsonObject {
                // The top level differs from sendFeedback by the extra "type" key, e.g.
                // {"uid":"u1","rating":3,"type":"t","data":{"ratingAudio":2,"ratingVideo":5,"automaticEvents":"","failed":false,"failureReason":"","comments":""}}.
                put("uid", uid)
                put("rating", (rating))
                put("type", (type))

                AppLogger.logVerbose("LT: FeedbackRepository", "sendFeedbackV2 uid: $uid")
                AppLogger.logVerbose("LT: FeedbackRepository", "sendFeedbackV2 rating: $rating")
                AppLogger.logVerbose("LT: FeedbackRepository", "sendFeedbackV2 type: $type")
                // Added after the logging so the nested data object is the last key in the body.
                put("data", dataObject)
            }


            val mediaType = "application/json".toMediaType()
            val body = jsonObject.toString().toRequestBody(
                mediaType
            )
            //Headers
            val headers = AppLogger.getAuthHeaders()
            // Posts to the same URL with the same media type and header source as sendFeedback;
            // only the body tells the two requests apart.
            return@withContext PionClient.sendSuspend(PionClient.HttpMethod.POST, url, body, headers)
            //</editor-fold>
        }
    }
    //</editor-fold>

}
