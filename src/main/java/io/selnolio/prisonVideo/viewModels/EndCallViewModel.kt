/*
 * Collects post-call feedback in a SavedStateHandle and sends it through FeedbackRepository. Each
 * setter writes one saved-state key and logs the value. submitFeedback and submitFeedbackV2 read
 * those keys back inside a viewModelScope coroutine and pass them to the repository.
 * submitFeedback takes events and comments from the two MutableLiveData fields, while
 * submitFeedbackV2 takes them from saved state, so the matching setters must run before the chosen
 * submit. The outcome is not returned; it is observed through sendFeedbackStatus.
 */
package io.selnolio.prisonVideo.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.repositories.FeedbackRepository
import kotlinx.coroutines.launch
import state.UiState

class EndCallViewModel(
    private val state: SavedStateHandle,
    private val feedbackRepository: FeedbackRepository
) : ViewModel() {

    /**
     * Reads -1 until setEndCode stores a code, and repeated equal codes are not re-emitted. Each
     * read of this getter builds a new distinct wrapper, so an observer should read it once and
     * keep that reference.
     */
    val endCode: LiveData<Int>
        get() = state.getLiveData<Int>("END_CODE_KEY", -1).distinctUntilChanged()

    /**
     * Like endCode, each read wraps the repository status in a new distinctUntilChanged LiveData,
     * so an observer should hold a single reference.
     */
    val sendFeedbackStatus: LiveData<UiState>
        get() = feedbackRepository.getStatus().distinctUntilChanged()

    /**
     * Both fields start as empty strings, so submitFeedback sends "" rather than the text "null"
     * produced by toString on a null value when nothing was entered.
     */
    val automaticEvents = MutableLiveData<String>().apply { value = "" }
    val comments = MutableLiveData<String>().apply { value = "" }

    /**
     * A missing session id is sent as an empty string and a missing overall rating as 1. Values
     * are read when the coroutine runs, so setters called just before this still apply.
     */
    fun submitFeedback() {
        viewModelScope.launch {
            val session_id = state.get<String>("SESSION_ID_KEY") ?: ""
            val rating = state.get<Int>("RATING_KEY") ?: 1
            val automatic_events_string = automaticEvents.value.toString()
            val comments_string = comments.value.toString()

            // Get the Feedback ready to send!
            // and
            // SEND FEEDBACK!
            feedbackRepository.submitFeedback(
                session_id,
                rating,
                automatic_events_string,
                comments_string
            )
        }
    }

    /**
     * Every field comes from saved state, with defaults: "" for strings, 1 for each rating, false
     * for failed. The automaticEvents and comments LiveData fields are not read here; only
     * setAutomaticEvents and setComments affect what is sent.
     */
    fun submitFeedbackV2() {
        viewModelScope.launch {
            val sessionId = state.get<String>("SESSION_ID_KEY") ?: ""
            val rating = state.get<Int>("RATING_KEY") ?: 1
            val type = state.get<String>("TYPE_KEY") ?: ""
            val rating_audio = state.get<Int>("RATING_AUDIO_KEY") ?: 1
            val rating_video = state.get<Int>("RATING_VIDEO_KEY") ?: 1
            val automatic_events_string = state.get<String>("AUTOMATIC_EVENTS_KEY") ?: ""
            val failed = state.get<Boolean>("FAILED_KEY") ?: false
            val failure_reason = state.get<String>("FAILURE_REASON_KEY") ?: ""
            val comments_string = state.get<String>("COMMENTS_KEY") ?: ""

            // Get the Feedback ready to send!
            // and
            // SEND FEEDBACK!
            feedbackRepository.submitFeedbackV2(
                uid = sessionId,
                rating = rating,
                type = type,
                ratingAudio = rating_audio,
                ratingVideo = rating_video,
                automaticEvents = automatic_events_string,
                failed = failed,
                failureReason = failure_reason,
                comments = comments_string
            )
        }
    }

    /**
     * The key is the same one endCode observes through getLiveData, so observers receive the new
     * code.
     */
    fun setEndCode(code: Int) {
        state["END_CODE_KEY"] = code
    }

    fun setSessionId(sessionId: String) {
        state["SESSION_ID_KEY"] = sessionId
        PvcUtils.logVerbose("LT: EndCallViewModel", "EndCallViewModel: SessionId: " + " $sessionId")

    }

    fun setRating(rating: Int) {
        state["RATING_KEY"] = rating
        PvcUtils.logVerbose("LT: EndCallViewModel", "EndCallViewModel: Rating: " + " $rating")
    }

    fun setFailed(failed: Boolean) {
        state["FAILED_KEY"] = failed
        PvcUtils.logVerbose("LT: EndCallViewModel", "EndCallViewModel: Failed: " + " $failed")
    }

    fun setType(type: String) {
        state["TYPE_KEY"] = type
        PvcUtils.logVerbose("LT: EndCallViewModel", "EndCallViewModel: Type: " + " $type")
    }

    /**
     * Storing null is allowed; submitFeedbackV2 then falls back to an empty failure reason.
     */
    fun setFailureReason(failure_reason: String?) {
        state["FAILURE_REASON_KEY"] = failure_reason
        PvcUtils.logVerbose(
            "LT: EndCallViewModel",
            "EndCallViewModel: FailureReason: " + " $failure_reason"
        )
    }


    /**
     * A null comment is stored as is and later sent as "" by submitFeedbackV2.
     */
    fun setComments(comments: String?) {
        state["COMMENTS_KEY"] = comments
        PvcUtils.logVerbose("LT: EndCallViewModel", "EndCallViewModel: Comments: " + " $comments")

    }

    fun setAudioRating(audio_rating: Int) {
        state["RATING_AUDIO_KEY"] = audio_rating
        PvcUtils.logVerbose(
            "LT: EndCallViewModel",
            "EndCallViewModel: AudioRating: " + " $audio_rating"
        )
    }

    /**
     * This key is read only by submitFeedbackV2, not by submitFeedback.
     */
    fun setAutomaticEvents(automatic_events_string: String) {

        state["AUTOMATIC_EVENTS_KEY"] = automatic_events_string
        PvcUtils.logVerbose(
            "LT: EndCallViewModel",
            "EndCallViewModel: AutomticEventString: " + " $automatic_events_string"
        )
    }

    fun setVideoRating(video_rating: Int) {

        state["RATING_VIDEO_KEY"] = video_rating

        PvcUtils.logVerbose("LT: EndCallViewModel", "EndCallViewModel: VideoRating: " + " $video_rating")

    }


}
