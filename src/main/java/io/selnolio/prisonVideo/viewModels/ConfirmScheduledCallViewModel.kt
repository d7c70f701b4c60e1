/*
 * Gathers what a confirm-scheduled-call screen shows, meaning the pending call, its prisoner and
 * the subaccounts on it, and sends the confirmation. Every chain starts from the account id: each
 * switchMap starts a background refresh and returns repository LiveData. The call-specific chains
 * also follow a call uid held in SavedStateHandle, so setCallUid drives the call, prisoner-id and
 * subaccount-id lookups. The prisoner and the subaccounts come from matching the account's linked
 * lists against the id lists stored for the call. confirmScheduledPendingVisit reads the same uid,
 * and its outcome appears through getConfirmScheduledPendingVisitStatus.
 */
package io.selnolio.prisonVideo.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.account.dao.UserAccountWithPrisoners
import app.account.dao.UserAccountWithSubaccounts
import io.selnolio.prisonVideo.`object`.PendingCallDetails
import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.repositories.AccountRepository
import io.selnolio.prisonVideo.repositories.CallsRepository
import io.selnolio.prisonVideo.repositories.ContactRepository
import io.selnolio.prisonVideo.repositories.SchedulingRepository
import io.selnolio.prisonVideo.repositories.SubaccountsRepository
import kotlinx.coroutines.launch
import state.UiState

class ConfirmScheduledCallViewModel (
    private val state: SavedStateHandle,
    accountRepository: AccountRepository,
    private val contactRepository: ContactRepository,
    private val callsRepository: CallsRepository,
    private val subaccountsRepository: SubaccountsRepository,
    private val schedulingRepository: SchedulingRepository
) : ViewModel() {

    /**
     * Root of every chain below: each new account id re-runs all the account-keyed loaders, which
     * launches their refreshes again.
     */
    private val userAccountId: LiveData<String> = accountRepository.getAccountId()

    private val userAccountWithSubaccounts: LiveData<UserAccountWithSubaccounts> =
        userAccountId.switchMap { loadUserAccountWithSubaccounts(it) }

    private val userAccountWithPrisoners: LiveData<UserAccountWithPrisoners> =
        userAccountId.switchMap { loadUserAccountWithPrisoners(it) }

    /**
     * This chain, prisonerUidList and pendingCallData each call refreshCallsRequiringResponse, so
     * one account id emission starts that refresh three times.
     */
    private val subaccountUidList: LiveData<List<String>> =
        userAccountId.switchMap { loadSubaccountUidList(it) }

    private val prisonerUidList: LiveData<List<String>> =
        userAccountId.switchMap { loadPrisonerUidList(it) }

    private val pendingCallData: LiveData<PendingCallDetails> =
        userAccountId.switchMap { loadPendingCall(it) }

    private val subaccountsData: LiveData<List<Subaccount>> =
        userAccountWithSubaccounts.switchMap { loadSubaccountsForUserAccount(it) }

    private val prisonerData: LiveData<Prisoner> =
        userAccountWithPrisoners.switchMap { loadPrisoner(it) }

    /**
     * Each call wraps the repository LiveData in a new distinctUntilChanged, so equal consecutive
     * UiState values reach observers only once.
     */
    fun getConfirmScheduledPendingVisitStatus(): LiveData<UiState> =
        schedulingRepository.getConfirmScheduledPendingVisitStatus().distinctUntilChanged()

    fun getPrisoner(): LiveData<Prisoner> = prisonerData

    fun getPendingCall(): LiveData<PendingCallDetails> = pendingCallData

    fun getSubaccounts(): LiveData<List<Subaccount>> = subaccountsData

    /**
     * When no prisoner matched the call, the lookup runs with an empty uid.
     */
    private fun loadPrisonerDetails(prisoner: Prisoner?): LiveData<Prisoner> =
        contactRepository.getPrisoner(prisoner?.uid ?: "")

    private fun loadPendingCall(userAccountId: String): LiveData<PendingCallDetails> {
        viewModelScope.launch {
            callsRepository.refreshCallsRequiringResponse(userAccountId, false)
        }
        // getLiveData returns a LiveData bound to the key, so later writes from setCallUid flow
        // through switchMap. Until then the default empty string is used as the call uid.
        return state.getLiveData(CALL_UID_KEY, "").switchMap {
            loadPendingCallByUid(it)
        }
    }

    private fun loadPendingCallByUid(callUID: String): LiveData<PendingCallDetails> =
        callsRepository.getCallRequiringResponseByUid(callUID)

    private fun loadPrisonerUidList(userAccountId: String): LiveData<List<String>> {
        viewModelScope.launch {
            callsRepository.refreshCallsRequiringResponse(userAccountId, false)
        }
        return state.getLiveData(CALL_UID_KEY, "").switchMap {
            loadPrisonerIdsForCall(it)
        }
    }

    private fun loadPrisonerIdsForCall(callUID: String): LiveData<List<String>> =
        callsRepository.listPrisonerIdsForCall(callUID)

    private fun loadSubaccountUidList(userAccountId: String): LiveData<List<String>> {
        viewModelScope.launch {
            callsRepository.refreshCallsRequiringResponse(userAccountId, false)
        }
        return state.getLiveData(CALL_UID_KEY, "").switchMap {
            loadSubaccountIdsForCall(it)
        }
    }

    private fun loadSubaccountIdsForCall(callUID: String): LiveData<List<String>> =
        callsRepository.listSubaccountIdsForCall(callUID)

    /**
     * For example, if the account has subaccounts A, B and C and the call lists B, C and D, the
     * result is [B, C]. D is dropped because it is not on the account, and the order follows the
     * account's list. The list is rebuilt whenever the call's id list emits.
     */
    private fun loadSubaccountsForUserAccount(userAccount: UserAccountWithSubaccounts): LiveData<List<Subaccount>> {
        return subaccountUidList.map { subaccountUidList ->
            // get all subaccounts for the authenticated user
            userAccount.subaccounts.filter { subaccount ->
                // get only the subaccounts for the given call
                subaccountUidList.contains(subaccount.uid)
            }
        }
    }

    private fun loadUserAccountWithPrisoners(userAccountId: String): LiveData<UserAccountWithPrisoners> {
        viewModelScope.launch {
            contactRepository.refreshPrisonerList(userAccountId, false)
        }
        return contactRepository.getUserAccountWithPrisoners(userAccountId)
    }

    private fun loadUserAccountWithSubaccounts(userAccountId: String): LiveData<UserAccountWithSubaccounts> {
        viewModelScope.launch {
            subaccountsRepository.refreshSubaccounts(userAccountId, false)
        }
        return subaccountsRepository.getUserAccountWithSubaccounts(userAccountId)
    }

    /**
     * Returns the first prisoner, in account order, whose uid is on the call, or null when none
     * match. If several match, only that first one is used.
     */
    private fun findPrisoner(userAccount: UserAccountWithPrisoners, prisonerUidList: List<String>): Prisoner? {
        return userAccount.prisoners.find { prisoner ->
            // get the prisoner for this call
            prisonerUidList.contains(prisoner.uid)
        }
    }

    /**
     * The map recomputes the match whenever the call's prisoner ids change, and the switchMap then
     * swaps to the detail LiveData for that prisoner.
     */
    private fun loadPrisoner(userAccount: UserAccountWithPrisoners): LiveData<Prisoner> {
        return prisonerUidList.map { prisonerUidList ->
            findPrisoner(userAccount, prisonerUidList)
        }.switchMap { prisoner ->
            loadPrisonerDetails(prisoner)
        }
    }

    /**
     * Setting the key updates the LiveData from getLiveData, so every call-uid chain reloads. The
     * value is kept in SavedStateHandle across process recreation.
     */
    fun setCallUid(callUID: String) {
        state[CALL_UID_KEY] = callUID
    }

    fun confirmScheduledPendingVisit() {
        // Reads the current uid once; if setCallUid was never called, the empty string is sent.
        val callUID = state.get<String>(CALL_UID_KEY) ?: ""
        viewModelScope.launch {
            schedulingRepository.confirmNewScheduledPendingVisit(callUID)
        }

    }

    companion object {
        /**
         * Shared by getLiveData, setCallUid and confirmScheduledPendingVisit, so all of them see
         * one call uid.
         */
        private const val CALL_UID_KEY = "CALL_UID_KEY"
    }
}
