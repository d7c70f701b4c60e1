/*
 * Supplies account, subaccount and prisoner data to screens as LiveData backed by three
 * repositories, and tracks which of their refresh requests are still running. Two id sources drive
 * the data: the account id from the account repository, and a subaccount uid set through
 * emitSubaccountId. Each data stream is a switchMap over one of them, so every new id launches a
 * refresh with false as its last argument and swaps in the repository LiveData for that id. Three
 * MediatorLiveData sets merge the repositories' UiState streams into the keys of requests still in
 * WAITING state. The force methods repeat the same requests with true as the last argument,
 * reading the ids' current values.
 */
package io.selnolio.prisonVideo.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.dao.SubaccountWithDocuments
import app.account.dao.UserAccountAndStatus
import app.account.dao.UserAccountAndStatusWithDocuments
import app.account.dao.UserAccountWithDocuments
import app.account.dao.UserAccountWithSubaccounts
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.repositories.AccountRepository
import io.selnolio.prisonVideo.repositories.ContactRepository
import io.selnolio.prisonVideo.repositories.SubaccountsRepository
import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.`object`.UserAccountStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import state.UiState

/**
 * Property initializers and the init block run in declaration order, so syncFunction and the three
 * busy mediators are built before init assigns the id sources and switchMap streams; nothing
 * declared above init may read those streams during construction.
 */
class PeopleViewModel(
    private val accountRepository: AccountRepository,
    private val subaccountsRepository: SubaccountsRepository,
    private val contactRepository: ContactRepository,
) : ViewModel() {

    /**
     * Read once at construction by blocking the calling thread. No shown code reassigns it, so
     * forceRefreshAllPrisoners always sends the id string held when this view model was created,
     * even if userAccountId later emits a different id.
     */
    private var syncFunction: String = loadSyncFunction()
    /**
     * Assigned in init from the repository. Each emission re-runs the account switchMaps, and its
     * current value, or an empty string before one arrives, is what the force methods send.
     */
    private val userAccountId: LiveData<String>
    /**
     * Starts as an empty string so subaccountWithDocuments has a value to map as soon as it is
     * observed; only emitSubaccountId changes it afterwards.
     */
    private val subaccountUID: MutableLiveData<String>

    private val userAccountAndStatus:
            LiveData<UserAccountAndStatus>

    /**
     * switchMap loader: starts the account and sign-up status requests in a coroutine and returns
     * the repository's LiveData without waiting for them.
     */
    private fun userAccountAndStatus(accountId: String): LiveData<UserAccountAndStatus> {
        viewModelScope.launch {
            accountRepository.refreshUserAccount(accountId, false)
            accountRepository.requestSignUpStatus(accountId, false)
        }
        return accountRepository.getUserAccountAndStatus(accountId)
    }

    private val userAccountAndStatusWithDocuments:
            LiveData<UserAccountAndStatusWithDocuments>

    /**
     * The three requests run one after another in a single coroutine, so the documents request
     * starts only after the sign-up status call returns.
     */
    private fun userAccountAndStatusWithDocuments(
        accountId: String
    ): LiveData<UserAccountAndStatusWithDocuments> {
        viewModelScope.launch {
            accountRepository.refreshUserAccount(accountId, false)
            accountRepository.requestSignUpStatus(accountId, false)
            accountRepository.refreshUserDocuments(accountId, false)
        }
        return accountRepository.getUserAccountAndStatusWithDocuments(accountId)
    }

    private val userAccountWithDocuments:
            LiveData<UserAccountWithDocuments>

    private fun userAccountWithDocuments(accountId: String): LiveData<UserAccountWithDocuments> {
        viewModelScope.launch {
            accountRepository.refreshUserDocuments(accountId, false)
        }
        return accountRepository.getUserAccountAndDocuments(accountId)
    }

    private val userAccountWithSubaccounts:
            LiveData<UserAccountWithSubaccounts>

    private fun userAccountWithSubaccounts(
        accountId: String,
    ): LiveData<UserAccountWithSubaccounts> {
        viewModelScope.launch {
            subaccountsRepository.refreshSubaccounts(accountId, false)
        }
        return subaccountsRepository.getUserAccountWithSubaccounts(accountId)
    }

    private val subaccountWithDocuments:
            LiveData<SubaccountWithDocuments>

    /**
     * Runs for every uid emitted by subaccountUID, including the initial empty string.
     */
    private fun subaccountWithDocuments(
        subId: String,
    ): LiveData<SubaccountWithDocuments> {
        viewModelScope.launch {
            subaccountsRepository.refreshSubaccountDocuments(subId, false)
        }
        return subaccountsRepository.getSubaccountWithDocuments( subId)
    }

    /**
     * Taken once at construction and not keyed by any id, unlike the switchMap streams.
     */
    private val actualPrisonerListLd = contactRepository.getActualPrisonersLiveData()

    // region refresh busy logic
    // each set holds the keys of the requests that are still waiting

    private val uiStateForPeopleRefresh: LiveData<MutableSet<String>> = MediatorLiveData<MutableSet<String>>()
        .apply {
            // Seeded with an empty set so value is never null; the ?. calls below only satisfy the
            // nullable type. The same set instance is mutated and re-assigned on each update, and
            // setValue notifies observers even when the reference is unchanged.
            value = mutableSetOf()
            // Each source owns one key: WAITING adds it, any other state removes it. Example:
            // userAccount and status both WAITING gives {userAccount, status}; userAccount then
            // leaving WAITING gives {status}, and an empty set means nothing is pending. A
            // repeated WAITING leaves one copy, since it is a set.
            addSource(userAccountStatusSource(), ) { uiState ->
                val busy = value
                when (uiState.state) {
                    RequestState.WAITING -> busy?.add("userAccount")
                    else -> busy?.remove("userAccount")
                }
                value = busy
            }
            addSource(signUpStatusSource(), ) { uiState ->
                val busy = value
                when (uiState.state) {
                    RequestState.WAITING -> busy?.add("status")
                    else -> busy?.remove("status")
                }
                value = busy
            }
            addSource(subaccountsStatusSource(), ) { uiState ->
                val busy = value
                when (uiState.state) {
                    RequestState.WAITING -> busy?.add("subaccounts")
                    else -> busy?.remove("subaccounts")
                }
                value = busy
            }
        }

    /**
     * Same add-on-WAITING, remove-otherwise scheme over account, sign-up status and user document
     * requests. It keeps its own set, so keys added here never appear in the people set.
     */
    private val uiStateForUserDetailRefresh: LiveData<MutableSet<String>> = MediatorLiveData<MutableSet<String>>()
        .apply {
            value = mutableSetOf()
            addSource(userAccountStatusSource(), ) { uiState ->
                val busy = value
                when (uiState.state) {
                    RequestState.WAITING -> busy?.add("userAccount")
                    else -> busy?.remove("userAccount")
                }
                value = busy
            }
            addSource(signUpStatusSource(), ) { state ->
                val busy = value
                when (state.state) {
                    RequestState.WAITING -> busy?.add("status")
                    else -> busy?.remove("status")

                }
                value = busy
            }
            addSource(userDocumentStatusSource(), ) { state ->
                val busy = value
                when (state.state) {
                    RequestState.WAITING -> busy?.add("documents")
                    else -> busy?.remove("documents")
                }
                value = busy
            }
        }

    /**
     * Its keys, subaccount and sub_documents, differ from the people set's subaccounts key, so
     * code that checks specific keys must use the spelling of the set it observes.
     */
    private val uiStateForSubDetailRefresh = MediatorLiveData<MutableSet<String>>().apply {
        value = mutableSetOf()
        addSource(subaccountsStatusSource(), ) { state ->
            val busy = value
            when (state.state) {
                RequestState.WAITING -> busy?.add("subaccount")
                else -> busy?.remove("subaccount")
            }
            value = busy
        }
        addSource(subaccountDocumentsStatusSource(), ) { state ->
            val busy = value
            when (state.state) {
                RequestState.WAITING -> busy?.add("sub_documents")
                else -> busy?.remove("sub_documents")
            }
            value = busy
        }
    }

    /**
     * distinctUntilChanged drops a UiState equal to the previous one, whereas
     * getSubaccountOperationStatus returns the same repository stream unfiltered.
     */
    fun getDistinctSubaccountDeleteStatus(): LiveData<UiState> {
        return subaccountsRepository.getDeleteSubaccountStatus().distinctUntilChanged()
    }
    /**
     * Consecutive lists that are equal are dropped, so observers run only when the list content
     * changes.
     */
    fun getDistinctPrisonerList(): LiveData<List<Prisoner>> {
        return actualPrisonerListLd.distinctUntilChanged()
    }

    /**
     * Returns the same mediator on every call; only the log line runs again, since the sources
     * were added once at construction.
     */
    fun getIsPeopleRefreshBusy(): LiveData<MutableSet<String>> {
        PvcUtils.logVerbose("LT: PeopleViewModel", "isPeopleRefreshBusy: ")
        return uiStateForPeopleRefresh
    }

    fun getIsUserDetailRefreshBusy(): LiveData<MutableSet<String>> {
        PvcUtils.logVerbose("LT: PeopleViewModel", "isUserDetailRefreshBusy: ")
        return uiStateForUserDetailRefresh
    }

    /**
     * These helpers are called while the mediators are built, so they log at construction; this
     * one, signUpStatusSource and subaccountsStatusSource are each called twice, once per mediator
     * that uses them.
     */
    private fun userAccountStatusSource(): LiveData<UiState> {
        PvcUtils.logVerbose("LT: PeopleViewModel", "refreshUserAccountStatus: ")
        return accountRepository.getRefreshUserAccountStatus()
    }

    private fun signUpStatusSource(): LiveData<UiState> {
        PvcUtils.logVerbose("LT: PeopleViewModel", "refreshSignUpStatusStatus: ")
        return accountRepository.getSignUpStatus()
    }

    private fun subaccountsStatusSource(): LiveData<UiState> {
        PvcUtils.logVerbose("LT: PeopleViewModel", "refreshSubaccountsStatus: ")
        return subaccountsRepository.getRefreshSubaccountStatus()
    }

    private fun userDocumentStatusSource(): LiveData<UiState> {
        PvcUtils.logVerbose("LT: PeopleViewModel", "refreshUserDocumentStatus: ")
        return accountRepository.getRefreshUserDocumentStatus()
    }

    fun subaccountDocumentsStatusSource(): LiveData<UiState> {
        PvcUtils.logVerbose("LT: PeopleViewModel", "refreshSubaccountDocumentsStatus: ")
        return subaccountsRepository.getRefreshSubaccountDocumentsStatus()
    }
    fun getSubDetailRefreshBusy(): LiveData<MutableSet<String>> {
        PvcUtils.logVerbose("LT: PeopleViewModel", "isSubDetailRefreshBusy: ")
        return uiStateForSubDetailRefresh
    }

    // endregion 'refresh busy' logic
    init {
        // Must be assigned before the switchMap lines below, which read userAccountId.
        userAccountId = accountRepository.getAccountId()
        subaccountUID = MutableLiveData<String>().apply { value = "" }
        // switchMap calls the loader only while its result is observed, and again for each new id,
        // dropping the previous id's repository LiveData. Four streams share userAccountId, so one
        // id change can run a loader for each observed stream.
        userAccountAndStatus = userAccountId.switchMap { accountId ->
            userAccountAndStatus(accountId)
        }
        userAccountAndStatusWithDocuments = userAccountId.switchMap { accountId ->
            userAccountAndStatusWithDocuments(accountId)
        }
        userAccountWithDocuments = userAccountId.switchMap { accountId ->
            userAccountWithDocuments(accountId)
        }
        userAccountWithSubaccounts = userAccountId.switchMap { accountId ->
            userAccountWithSubaccounts(accountId)
        }
        // emitSubaccountId sets only values that differ, so this loader is not re-run for a
        // repeated uid.
        subaccountWithDocuments = subaccountUID.switchMap { subUid ->
            subaccountWithDocuments( subUid)
        }
    }

    // blocks until the account id has been read from the repository
    private fun loadSyncFunction() = runBlocking {
        // withContext does not return until its async child finishes on the IO dispatcher, so the
        // await below returns the already computed id string; runBlocking holds the constructing
        // thread until then.
        val deferredResult = withContext(Dispatchers.IO) {
            async {
                accountRepository.getAccountIdString()
            }
        }
        deferredResult.await()
    }

    fun getUserAccountAndStatus(): LiveData<UserAccountAndStatus> {
        return userAccountAndStatus
    }
    fun getUserAccountAndStatusWithDocuments(): LiveData<UserAccountAndStatusWithDocuments> {
        return userAccountAndStatusWithDocuments
    }
    fun getUserAccountWithSubaccounts(): LiveData<UserAccountWithSubaccounts> {
        return userAccountWithSubaccounts
    }
    fun getSubaccountWithDocuments(): LiveData<SubaccountWithDocuments> {
        return subaccountWithDocuments
    }

    fun getSubaccountOperationStatus(): LiveData<UiState> {
        return subaccountsRepository.getDeleteSubaccountStatus()
    }

    fun forceRefreshUserAccount() {
        PvcUtils.logVerbose("LT: PeopleViewModel", "forceRefreshUserAccount: ")
        viewModelScope.launch {
            // Passes true as the last argument, where the switchMap loaders pass false, and falls
            // back to an empty string when userAccountId has no value yet.
            accountRepository.refreshUserAccount(userAccountId.value ?: "",true)
        }
    }

    fun forceRefreshUserAccountSignUpStatus() {
        PvcUtils.logVerbose("LT: PeopleViewModel", "forceRefreshUserAccountSignUpStatus: ")
        viewModelScope.launch {
            accountRepository.requestSignUpStatus(userAccountId.value ?: "",true)
        }
    }

    fun forceRefreshUserAccountDocuments() {
        PvcUtils.logVerbose("LT: PeopleViewModel", "forceRequestUserDocuments: ")
        viewModelScope.launch {
            accountRepository.refreshUserDocuments(userAccountId.value ?: "", true)
        }
    }

    fun forceRefreshAllPrisoners() {
        PvcUtils.logVerbose("LT: PeopleViewModel", "forceRequestAllPrisoners: ")
        viewModelScope.launch {
            // Uses the id string read at construction rather than userAccountId.value.
            contactRepository.refreshPendingPrisonerList(syncFunction)
        }
    }

    fun forceRefreshSubaccounts() {
        PvcUtils.logVerbose("LT: PeopleViewModel", "forceRequestSubaccounts: ")
        viewModelScope.launch {
            subaccountsRepository.refreshSubaccounts(userAccountId.value ?: "",true)
        }
    }

    fun forceRefreshSubaccountDocuments() {
        PvcUtils.logVerbose("LT: PeopleViewModel", "forceRequestSubaccountDocuments: ")
        viewModelScope.launch {
            // Targets the uid last set by emitSubaccountId, or the initial empty string if none
            // was set.
            subaccountsRepository.refreshSubaccountDocuments(subaccountUID.value ?: "", true)
        }
    }
    fun updateSignUpStatus(signUpStatus: UserAccountStatus) {
        PvcUtils.logVerbose("LT: PeopleViewModel", "updateSignUpStatus: ")
        viewModelScope.launch {
            accountRepository.updateSignUpStatus( signUpStatus, userAccountId.value ?: "" )
        }
    }

    fun removeSubaccount() {
        PvcUtils.logVerbose("LT: PeopleViewModel", "deleteSubaccount: ")
        viewModelScope.launch {
            // Acts on the uid currently held by subaccountUID, or the empty string if none was
            // set.
            subaccountsRepository.deleteSubaccount( subaccountUID.value ?: "" )
        }
    }

    fun clearSubaccounts() {
        subaccountsRepository.clearDeleteSubaccountStatus()
    }

    /**
     * Uses setValue, so it must be called on the main thread. Skipping an equal uid keeps
     * subaccountWithDocuments from re-running its loader, which would launch another document
     * request and swap in a new repository LiveData.
     */
    fun emitSubaccountId(uid: String) {
        if ( subaccountUID.value != uid ) {
            subaccountUID.value = uid
        }
    }
}
