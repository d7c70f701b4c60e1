/*
 * Backs the upcoming-call screen by keeping the selected CallSession in SavedStateHandle under
 * "SESSION_KEY" and deriving the contact name, duration, time slot and participants from it. The
 * user's account is followed through the stored account id, and the participants list merges the
 * session's participant names with the user's own full name. Visit rules are requested once at
 * construction. Finishing a visit is fire-and-forget, and its outcome is read through
 * getFinishVisitStatus.
 */
package io.selnolio.prisonVideo.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logDebug
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logVerbose
import io.selnolio.prisonVideo.`object`.CallSession
import io.selnolio.prisonVideo.`object`.TimeSlot
import io.selnolio.prisonVideo.repositories.AccountRepository
import io.selnolio.prisonVideo.repositories.UpcomingCallRepository
import io.selnolio.prisonVideo.repositories.VideoCallRepository
import kotlinx.coroutines.launch
import state.UiState

class UpcomingCallViewModel(
    private val state: SavedStateHandle,
    private val upcomingCallRepository: UpcomingCallRepository,
    private val videoCallRepository: VideoCallRepository,
    private val accountRepository: AccountRepository,
) : ViewModel() {
    private val userAccountId = accountRepository.getAccountId()
    /**
     * For each account id emitted, this starts a background refresh and switches to that account's
     * LiveData; the id must be non-null or the !! throws.
     */
    val userAccount = userAccountId.switchMap {
        viewModelScope.launch {
            accountRepository.refreshUserAccount(it!!, false)
        }
        accountRepository.getUserAccount(it!!)
    }

    fun updateSessionInformation(session: CallSession) {
        logDebug("LT: UpcomingCallViewModel", "updateSessionInformation: ")
        state.set("SESSION_KEY", session)
        // The id is stored separately from the session under "SESSION_ID".
        state["SESSION_ID"] = session.session
    }

    fun getSessionInformation(): LiveData<CallSession> {
        logDebug("LT: UpcomingCallViewModel", "getSessionInformation: ")
        return state.getLiveData("SESSION_KEY")
    }

    val rules: LiveData<List<String>> = upcomingCallRepository.getVisitRules()

    /**
     * Until a session is stored, this reads a default CallSession() that getLiveData places under
     * the key.
     */
    val contactName = state.getLiveData("SESSION_KEY", CallSession()).map {
        it.contactName
    }

    val durationMinutes = state.getLiveData("SESSION_KEY", CallSession()).map {
        it.durationMinutes
    }
    val timeSlot = state.getLiveData("SESSION_KEY", CallSession()).map {
        TimeSlot(it.startDate, it.endDate)
    }
    val participants = MediatorLiveData<List<String>>().also {
        it.value = listOf()
        // The list is rebuilt from the session each time, and the user's name is appended only if
        // the account is already loaded and the name is missing. For example, ["Ann"] with user
        // "Bo Li" becomes ["Ann", "Bo Li"].
        it.addSource(state.getLiveData("SESSION_KEY", CallSession())) { sessionInformation ->
            val participantList = sessionInformation.participants
                .map { callParticipant -> callParticipant.name }.toMutableList()
            userAccount.value?.let { account ->
                val userName = "${account.givenName} ${account.familyName}"
                if (!participantList.contains(userName)) participantList.add(userName)
            }
            logVerbose("UpModel", participantList.toString())
            it.value = participantList.toList()
        }

        // This covers an account that arrives after the session. The list starts as listOf(), so
        // the !! on contains holds, and a name that is already present is not added twice.
        it.addSource(userAccount) { userAccount ->
            val userName = "${userAccount.givenName} ${userAccount.familyName}"
            logVerbose("UpModel", userName)
            if (!it.value?.contains(userName)!!) {
                val participantList = it.value?.toMutableList()
                participantList?.add(userName)
                logVerbose("UpModel", participantList.toString())
                it.value = participantList?.toList()
            }
        }
    }

    /**
     * Rules are fetched once per ViewModel; the rules field reflects whatever the repository
     * publishes afterwards.
     */
    init {
        viewModelScope.launch {
            upcomingCallRepository.acquireVisitRules()
        }
    }

    fun finishVisit(reason: String, sessionId: String) {
        logDebug("LT: UpcomingCallViewModel", "finishVisit:\n\treason:    [ $reason ]\n\tsessionId: [ $sessionId ]")
        viewModelScope.launch {
            // The caller's sessionId is used, not "SESSION_ID" from the saved state.
            videoCallRepository.finishCurrentVisit(reason, sessionId)
        }
    }

    fun getFinishVisitStatus(): LiveData<UiState> =
        videoCallRepository.getFinishVisitStatus().distinctUntilChanged()

}
