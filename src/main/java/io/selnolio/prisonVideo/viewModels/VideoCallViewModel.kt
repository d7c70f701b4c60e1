/*
 * Keeps the video call screen's state in SavedStateHandle, so each value survives process
 * recreation. Every property reads or writes one key, either directly or as LiveData created on
 * each access. Some keys are shared: "TYPE_KEY" is written by setFeedbackType and read by type,
 * and "IS_TEST_CALL_KEY" backs both testCall and isTestCall. Finishing a visit goes to
 * VideoCallRepository in viewModelScope.
 */
package io.selnolio.prisonVideo.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logDebug
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logVerbose
import io.selnolio.prisonVideo.repositories.VideoCallRepository
import io.selnolio.prisonVideo.videoComponents.CallState
import kotlinx.coroutines.launch

class VideoCallViewModel(
    private val state: SavedStateHandle,
    private val videoCallRepository: VideoCallRepository,
) : ViewModel() {

    /**
     * This is empty until setFeedbackType stores a value.
     */
    val type: String
        get() = state["TYPE_KEY"] ?: ""

    var sessionId: String
        get() = state["SESSION_ID_KEY"] ?: ""
        set(value) = state.set("SESSION_ID_KEY", value)

    val contactName: LiveData<String>
        get() = state.getLiveData("CONTACT_NAME_KEY", "")

    /**
     * The state reads ESTABLISHING until setCallState is first called.
     */
    val callState: LiveData<CallState>
        get() = state.getLiveData("CALL_STATE", CallState.ESTABLISHING)

    fun setCallState(callState: CallState) {
        state.set("CALL_STATE", callState)
    }

    val isMuted: LiveData<Boolean>
        get() {
            logVerbose("LT: VideoCallViewModel", "isMuted:")
            return state.getLiveData("IS_MUTED_KEY", false)
        }

    fun setMuted(isMuted: Boolean) {
        logVerbose("LT: VideoCallViewModel", "setMuted: isMuted: [ $isMuted ]")
        state.set("IS_MUTED_KEY", isMuted)
    }

    /**
     * A rating of 0 stands for no rating chosen.
     */
    val callRating: LiveData<Int>
        get() = state.getLiveData("CALL_RATING_KEY", 0)

    fun setCallRating(rating: Int) {
        state.set("CALL_RATING_KEY", rating)
    }

    /**
     * The sessionId parameter is what gets sent; the stored property is only logged for
     * comparison.
     */
    fun finishVisit(reason: String, sessionId: String) {
        logDebug("LT: VideoCallViewModel", "finishVisit:\n\treason:        [ $reason ]\n\tsessionId:     [ $sessionId ]\n\tgetSessionId:  [ ${this.sessionId} ]")
        logDebug("LT: VideoCallViewModel", "finishVisit: ")
        viewModelScope.launch {
            videoCallRepository.finishCurrentVisit(reason, sessionId)

        }
    }

    fun setContactName(contactName: String) {
        state.set("CONTACT_NAME_KEY", contactName)
    }

    /**
     * -1 means no end code has been set. blockCode has no value until a block code is set.
     */
    var endCode: Int
        get() = state["END_CODE"] ?: -1
        set(value) = state.set("END_CODE", value)

    fun setBlockCode(blockCode: Int) {
        state.set("BLOCK_CODE", blockCode)
    }

    /**
     * Each access returns a fresh LiveData bound to "BLOCK_CODE", which is written by
     * setBlockCode.
     */
    val blockCode: LiveData<Int>
        get() = state.getLiveData("BLOCK_CODE")

    fun setFeedbackType(feedbackType: String) {
        state.set("TYPE_KEY", feedbackType)
    }

    /**
     * This shares its key with isTestCall, so assigning isTestCall notifies observers of this
     * LiveData.
     */
    val testCall: LiveData<Boolean>
        get() = state.getLiveData("IS_TEST_CALL_KEY", false)

    var isTestCall: Boolean
        get() = state["IS_TEST_CALL_KEY"] ?: false
        set(value) = state.set("IS_TEST_CALL_KEY", value)
}
