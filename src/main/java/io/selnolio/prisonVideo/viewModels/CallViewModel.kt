/*
 * Holds one account's call data for the UI and exposes it as LiveData built from repository
 * sources. The account id is read once, synchronously, at construction, and the call-list queries
 * and most refreshes use it. Scheduled calls and two groups of pending calls each come from a
 * nested switchMap chain. In each chain a call-list source switches to a prisoners source, which
 * switches to a participants source, and the innermost step matches entries by call uid and copies
 * prisoners and participants onto the call objects. The scheduled and cancelled lists are narrowed
 * to the day stored under one SavedStateHandle key, which setSelectedDay writes, while refresh and
 * cancel methods start viewModelScope coroutines that call the repositories.
 */
package io.selnolio.prisonVideo.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.account.dao.UserAccountWithCancelledCalls
import app.account.dao.UserAccountWithPendingCallsAndPrisoners as UserAccountWithPendingCalls
import app.account.dao.UserAccountWithPendingCalls as UserAccountWithPendingCalls2
import app.account.dao.UserAccountWithPendingCallsAndParticipants
import app.account.dao.UserAccountWithScheduledCalls
import app.account.dao.UserAccountWithScheduledCallsAndParticipants
import app.account.dao.UserAccountWithScheduledCallsAndPrisoners
import app.model.CancelledCall
import app.model.PendingCall
import app.model.ScheduledCall
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.`object`.CancelledCallDetails
import io.selnolio.prisonVideo.repositories.AccountRepository
import io.selnolio.prisonVideo.repositories.CallsRepository
import io.selnolio.prisonVideo.repositories.ContactRepository
import io.selnolio.prisonVideo.repositories.SubaccountsRepository
import java.time.LocalDate
import java.time.ZonedDateTime
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import state.UiState

/**
 * Property initializers below run in declaration order at construction, so any field a later
 * initializer reads must be declared above it.
 */
class CallViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val accountRepository: AccountRepository,
    private val callsRepository: CallsRepository,
    private val subaccountsRepository: SubaccountsRepository,
    private val contactRepository: ContactRepository
): ViewModel() {

    /**
     * Declared first because every repository query below is made with it; placed after them,
     * those queries would receive null.
     */
    private val userAccountId: String = syncUserAccountId()
    private var _cancelledCallsLiveData: LiveData<List<CancelledCallDetails>> = callsRepository.cancelledCalls
    private val _userAccountId: LiveData<String> = accountRepository.getAccountId()
    /**
     * Each query runs once here with the id fixed at construction, so these sources follow that
     * account for the ViewModel's lifetime even if the account-id LiveData later changes.
     */
    private val _userAccountWithScheduledCalls: LiveData<UserAccountWithScheduledCalls> =
        callsRepository.getUserAccountWithScheduledCalls(userAccountId) as LiveData<UserAccountWithScheduledCalls>
    private val _userAccountWithSubaccounts: LiveData<UserAccountWithScheduledCallsAndParticipants> =
        callsRepository.getUserAccountWithScheduledCallsAndParticipants(userAccountId) as LiveData<UserAccountWithScheduledCallsAndParticipants>
    private val _userAccountWithRequestedCalls: LiveData<UserAccountWithScheduledCallsAndPrisoners> =
        callsRepository.getUserAccountWithScheduledCallsAndPrisoners(userAccountId) as LiveData<UserAccountWithScheduledCallsAndPrisoners>
    private val _userAccountWithPendingCallsRequiringResponse: LiveData<UserAccountWithPendingCalls2> =
        callsRepository.getUserAccountWithPendingCallsRequiringResponse(userAccountId) as LiveData<UserAccountWithPendingCalls2>
    private val _pendingVisitAccounts: LiveData<UserAccountWithPendingCalls> =
        callsRepository.getUserAccountWithPendingCallsRequiringResponseAndPrisoners(userAccountId) as LiveData<UserAccountWithPendingCalls>
    private val _pendingVisitSubaccounts: LiveData<UserAccountWithPendingCallsAndParticipants> =
        callsRepository.getUserAccountWithPendingCallsRequiringResponseAndParticipants(userAccountId) as LiveData<UserAccountWithPendingCallsAndParticipants>
    private val _scheduledVisitAccounts: LiveData<UserAccountWithPendingCalls2> =
        callsRepository.getUserAccountWithRequestedPendingCalls(userAccountId) as LiveData<UserAccountWithPendingCalls2>
    private val _scheduledVisitAccountsList: LiveData<UserAccountWithPendingCalls> =
        callsRepository.getUserAccountWithRequestedPendingCallsAndPrisoners(userAccountId) as LiveData<UserAccountWithPendingCalls>
    private val _scheduledVisitSubaccounts: LiveData<UserAccountWithPendingCallsAndParticipants> =
        callsRepository.getUserAccountWithRequestedPendingCallsAndParticipants(userAccountId) as LiveData<UserAccountWithPendingCallsAndParticipants>

    /**
     * Recomputes whenever the scheduled-call, prisoner or participant source emits, through the
     * nested switchMaps in attachUserAccountSubaccounts and attachRequestedCalls.
     */
    private val _requestedCallsLiveData: LiveData<List<ScheduledCall>> = _userAccountWithScheduledCalls.switchMap {
        attachUserAccountSubaccounts(it)
    }
    /**
     * Reads the cancelledCalls getter, which wraps _cancelledCallsLiveData; that field is
     * initialized above, so it is ready when this line runs.
     */
    private val _cancelledCalls: LiveData<List<CancelledCall>> = cancelledCalls.switchMap {
        mapCancelledCalls(it)
    }
    /**
     * Re-evaluated only when a new combined list arrives, not as the clock moves, so a call that
     * ends while nothing emits stays the next call until the list changes.
     */
    private val _nextScheduledCall: LiveData<ScheduledCall?> = _requestedCallsLiveData.map {
        findNextScheduledCallOrNull(it)
    }.distinctUntilChanged()
    val nextScheduledCall: LiveData<ScheduledCall?>
        get() = _nextScheduledCall
    /**
     * A new combined list is refiltered against the selected day, and a change of the selected day
     * also reruns the filter on the latest list.
     */
    private val _scheduledCalls: LiveData<List<ScheduledCall>> = _requestedCallsLiveData.switchMap {
        filterScheduledCallsByDay(it)
    }
    /**
     * Same day filtering as _scheduledCalls, applied to the mapped cancelled calls.
     */
    private val _cancelledCallsForDay: LiveData<List<CancelledCall>> = _cancelledCalls.switchMap {
        filterCancelledCallsByDay(it)
    }
    /**
     * Requiring-response pending calls with prisoners and participants joined on through
     * attachPendingVisitAccounts.
     */
    private val _pendingCallsRequiringResponse: LiveData<List<PendingCall>> =
        _userAccountWithPendingCallsRequiringResponse.switchMap {
        attachPendingVisitAccounts(it)
    }
    /**
     * Built from the requested pending-call sources rather than the requiring-response ones,
     * joined through attachAccountSubaccounts.
     */
    private val _scheduledCallsWithPrisoners: LiveData<List<PendingCall>> =
        _scheduledVisitAccounts.switchMap {
        attachAccountSubaccounts(it)
    }
    init {
        _userAccountId.switchMap {
            loadCancelledCallsForAccount(it)
        }
    }

    /**
     * Each call wraps the already distinct LiveData in a further distinctUntilChanged, so callers
     * get a separate instance per call that emits the same values as nextScheduledCall.
     */
    fun observeNextScheduledCall(): LiveData<ScheduledCall?> {
        return _nextScheduledCall.distinctUntilChanged()
    }
    /**
     * Every read of these getters builds a new distinctUntilChanged wrapper around the repository
     * LiveData, so an observer should keep the instance it subscribed to.
     */
    val cancelledCalls: LiveData<List<CancelledCallDetails>>
        get() = _cancelledCallsLiveData.distinctUntilChanged()
    /**
     * Repository UI state for cancelling a pending visit, with consecutive equal states dropped;
     * the four getters below do the same for their own repository states.
     */
    val pendingCancelledCallStatus: LiveData<UiState>
        get() = callsRepository.getCancelPendingVisitStatus.distinctUntilChanged()
    val scheduledVisitStatus: LiveData<UiState>
        get() = callsRepository.getCancelScheduledVisitStatus.distinctUntilChanged()
    val pendingResponseRequiredStatus: LiveData<UiState>
        get() = callsRepository.getRefreshPendingCallsResponseRequiredStatus.distinctUntilChanged()
    val pendingCallRequestedStatus: LiveData<UiState>
        get() = callsRepository.getRefreshPendingCallRequestedStatus.distinctUntilChanged()
    val scheduledCallsStatus: LiveData<UiState>
        get() = callsRepository.getRefreshScheduledCallsStatus.distinctUntilChanged()

    /**
     * Uses the same key as the day filters; SavedStateHandle keeps only the first initial value
     * given for a key, so whichever of this getter and the filters creates it first decides
     * whether it starts as null or LocalDate.MIN.
     */
    val selectedDay: LiveData<LocalDate?>
        get() = savedStateHandle.getLiveData<LocalDate?>(SELECTED_DAY_KEY, null).distinctUntilChanged()

    /**
     * Cancelled calls whose start date equals the selected day.
     */
    fun getCancelledCallsByDay(): LiveData<List<CancelledCall>> {
        return _cancelledCallsForDay
    }
    /**
     * Scheduled calls, in start-time order, whose start date equals the selected day.
     */
    fun getScheduledCallsByDay(): LiveData<List<ScheduledCall>> {
        return _scheduledCalls

    }
    /**
     * Raw scheduled-call source, without the prisoners and participants that the combined lists
     * attach.
     */
    fun getUserAccountWithScheduledCalls(): LiveData<UserAccountWithScheduledCalls> {
        AppLogger.logVerbose(TAG, "getUserAccountWithScheduledCall: ")
        return _userAccountWithScheduledCalls.distinctUntilChanged()
    }
    fun getScheduledCallsWithPrisoners(): LiveData<List<PendingCall>> {
        return _scheduledCallsWithPrisoners

    }
    fun getPendingCallsRequiringResponse(): LiveData<List<PendingCall>> {
        // Every emission passes: the prisoners are attached to the same PendingCall objects in
        // place, so a later attach compares equal to the earlier list and would be dropped.
        return _pendingCallsRequiringResponse
    }
    /**
     * All call and prisoner refreshes except requestCancelledCalls use the value returned here.
     */
    private fun syncUserAccountId(): String {

        // Blocks until the account id has been read on the IO dispatcher.
        return runBlocking {
                // withContext returns only after the async child inside it completes, so the await
                // below receives an already finished result.
                val deferredResult: Deferred<String> = withContext(Dispatchers.IO){
                    async {
                        accountRepository.getAccountIdString()
                    }
                }
                deferredResult.await()

        }

    }
    /**
     * Returns the repository LiveData of the account's cancelled calls; the init block is its only
     * caller.
     */
    private fun loadCancelledCallsForAccount(accountId: String): LiveData<UserAccountWithCancelledCalls?> {
        return callsRepository.getUserAccountWithCancelledCalls(accountId)
    }
    /**
     * Converts each cancelled-call detail into a CancelledCall, carrying uid, reason, dates and
     * contact uid across, and returns a LiveData whose value is already set; null or empty input
     * yields an empty list.
     */
    private fun mapCancelledCalls(originalList: List<CancelledCallDetails>?): LiveData<List<CancelledCall>> {

        val mapResults: MutableLiveData<List<CancelledCall>> = MutableLiveData()
        val newCallList: MutableList<CancelledCall> = mutableListOf()

        if(!originalList.isNullOrEmpty()){
            originalList.forEach {
                // The prisoner argument starts as null and is filled in after construction.
                val cancelledCall = CancelledCall(
                    it.uid,
                    it.cancelReason,
                    it.cancelDate,
                    it.startDate,
                    it.contactUid,
                    null,
                    it.endDate
                )
                val prisonerName: String? = contactRepository.getPrisoner(it.contactUid).value?.name
                AppLogger.logVerbose(TAG, "prisonerName: [ $prisonerName ] ")
                // Reads the prisoner LiveData's current value without observing it, so the call
                // gets whatever that LiveData already holds, which may be null.
                cancelledCall.prisoner = contactRepository.getPrisoner(it.contactUid).value
                newCallList.add(cancelledCall)
            }
            mapResults.value = newCallList
        } else {
            mapResults.value = listOf()
        }

        return mapResults

    }
    /**
     * Null or empty input yields null without scanning.
     */
    private fun findNextScheduledCallOrNull(originalList: List<ScheduledCall>?): ScheduledCall? {

        return if(!originalList.isNullOrEmpty()){

            findNextScheduledCall(originalList)

        } else null
    }
    /**
     * Returns the first call whose end time is not before now; the combined list is sorted by
     * start time, so that is the earliest-starting call not yet ended. Example: at 11:00 with
     * calls 09:00–10:00 and 10:30–11:30, the first is skipped and the running second is returned;
     * a call ending exactly at 11:00 also counts.
     */
    private fun findNextScheduledCall(originalList: List<ScheduledCall>): ScheduledCall? {

        AppLogger.logVerbose(TAG, "findNextScheduledCall: scheduled calls list:\n\t$originalList")
        originalList.forEach{
            if(!it.endTime.isBefore(ZonedDateTime.now())){

                AppLogger.logVerbose(TAG, "findNextScheduledCall: using: [ $it ]")
                return it
            }
        }

        AppLogger.logVerbose(TAG, "findNextScheduledCall: no valid upcoming scheduledCall")
        return null
    }

    /**
     * Outer step of the requested pending-call chain: each new call list switches to the prisoners
     * source, so an emission from either source rebuilds the result.
     */
    private fun attachAccountSubaccounts(
        accountWithCalls: UserAccountWithPendingCalls2?
    ): LiveData<List<PendingCall>> = _scheduledVisitAccountsList.switchMap {
        attachSubaccountsToPendingVisits(accountWithCalls, it)
    }

    /**
     * Middle step: switches to the participants source, so the combine below reruns when any of
     * the three sources emits.
     */
    private fun attachSubaccountsToPendingVisits(
        accountWithCalls: UserAccountWithPendingCalls2?,
        accountWithPrisoners: UserAccountWithPendingCalls
    ): LiveData<List<PendingCall>> = _scheduledVisitSubaccounts.switchMap {
        combinePendingVisitPrisoners(
            accountWithCalls,
            accountWithPrisoners,
            it
        )
    }
    /**
     * Joins by call uid, giving each call the prisoners and participants of its matching entries
     * and empty lists when no entry matches. Calls are changed in place and returned in source
     * order without sorting; a null or empty call list yields an empty list.
     */
    private fun combinePendingVisitPrisoners(
        accountWithCalls: UserAccountWithPendingCalls2?,
        accountWithPrisoners: UserAccountWithPendingCalls,
        accountWithParticipants: UserAccountWithPendingCallsAndParticipants
    ): LiveData<List<PendingCall>> {
        val combinedResults: MutableLiveData<List<PendingCall>> = MutableLiveData()
        val mappedList: List<PendingCall>? = accountWithCalls?.pendingCalls

        if(mappedList?.isNotEmpty() == true){
            mappedList.forEach { eachCall ->

                val pendingCallWithPrisoner =
                    accountWithPrisoners.pendingCalls.find { it.pendingCall.uid == eachCall.uid }

                val pendingCallWithSubaccount =
                    accountWithParticipants.pendingCalls.find { it.pendingCall.uid == eachCall.uid }

                eachCall.prisoners = pendingCallWithPrisoner?.prisoners ?: listOf()
                eachCall.participants = pendingCallWithSubaccount?.participants ?: listOf()
            }

            combinedResults.value = mappedList

        } else {
            combinedResults.value = listOf()
        }

        return combinedResults
    }
    /**
     * Same three-level chain as attachAccountSubaccounts, but over the requiring-response sources.
     */
    private fun attachPendingVisitAccounts(
        accountWithCalls: UserAccountWithPendingCalls2?
    ): LiveData<List<PendingCall>> = _pendingVisitAccounts.switchMap {
        attachPendingVisitSubaccounts(accountWithCalls, it)
    }
    private fun attachPendingVisitSubaccounts(
        accountWithCalls: UserAccountWithPendingCalls2?,
        accountWithPrisoners: UserAccountWithPendingCalls
    ): LiveData<List<PendingCall>> = _pendingVisitSubaccounts.switchMap {
        combinePendingVisitSubaccounts(
            accountWithCalls,
            accountWithPrisoners,
            it
        )
    }
    /**
     * Performs the same uid join as combinePendingVisitPrisoners for the requiring-response chain,
     * also changing the call objects in place.
     */
    private fun combinePendingVisitSubaccounts(
        accountWithCalls: UserAccountWithPendingCalls2?,
        accountWithPrisoners: UserAccountWithPendingCalls,
        accountWithParticipants: UserAccountWithPendingCallsAndParticipants
    ): LiveData<List<PendingCall>> {
        val combinedResults: MutableLiveData<List<PendingCall>> = MutableLiveData()
        val mappedList: List<PendingCall>? = accountWithCalls?.pendingCalls

        if(mappedList?.isNotEmpty() == true){
            mappedList.forEach { eachCall ->

                val pendingCallWithPrisoner =
                    accountWithPrisoners.pendingCalls.find { it.pendingCall.uid == eachCall.uid }

                val pendingCallWithSubaccount =
                    accountWithParticipants.pendingCalls.find { it.pendingCall.uid == eachCall.uid }

                eachCall.prisoners = pendingCallWithPrisoner?.prisoners ?: listOf()
                eachCall.participants = pendingCallWithSubaccount?.participants ?: listOf()
            }

            combinedResults.value = mappedList

        } else {
            combinedResults.value = listOf()
        }

        return combinedResults
    }
    /**
     * Outer step of the scheduled-call chain, switching from the call list to the prisoners
     * source.
     */
    private fun attachUserAccountSubaccounts(
        accountWithScheduledCalls: UserAccountWithScheduledCalls?
    ): LiveData<List<ScheduledCall>> = _userAccountWithRequestedCalls.switchMap {
        attachRequestedCalls(accountWithScheduledCalls, it)
    }
    /**
     * Middle step, switching to the participants source so the combine reruns when any of the
     * three sources emits.
     */
    private fun attachRequestedCalls(
        accountWithScheduledCalls: UserAccountWithScheduledCalls?,
        accountWithRequestedCalls: UserAccountWithScheduledCallsAndPrisoners
    ): LiveData<List<ScheduledCall>> = _userAccountWithSubaccounts.switchMap {
        combineScheduledCallDetails(
            accountWithScheduledCalls,
            accountWithRequestedCalls,
            it
        )
    }
    /**
     * Sorts by start time, then joins each call by uid with its prisoner and participant entries;
     * unmatched calls get empty lists. Example: calls B at 10:00 and A at 09:00 come out as A, B,
     * and if only B has a prisoner entry, A gets an empty prisoner list.
     */
    private fun combineScheduledCallDetails(
        accountWithScheduledCalls: UserAccountWithScheduledCalls?,
        accountWithRequestedCalls: UserAccountWithScheduledCallsAndPrisoners,
        accountWithSubaccounts: UserAccountWithScheduledCallsAndParticipants
    ): LiveData<List<ScheduledCall>> {
        val combinedResults: MutableLiveData<List<ScheduledCall>> = MutableLiveData()
        val mappedList: List<ScheduledCall>? = accountWithScheduledCalls?.scheduledCalls

        if(mappedList?.isNotEmpty() == true){
            // sortedBy returns a new list holding the same call objects, so the assignments below
            // also change the calls held by the source.
            val sortedList = mappedList.sortedBy { it.startTime }

            sortedList.forEach { eachCall ->
                val eachScheduledCallWithPrisoner =
                    accountWithRequestedCalls.scheduledCalls.find { it.scheduledCall.uid == eachCall.uid }

                val eachScheduledCallWithSubaccount =
                    accountWithSubaccounts.scheduledCalls.find { it.scheduledCall.uid == eachCall.uid }

                eachCall.prisoners = eachScheduledCallWithPrisoner?.prisoners ?: listOf()
                eachCall.participants = eachScheduledCallWithSubaccount?.participants ?: listOf()
            }

            combinedResults.value = sortedList

        } else {
            combinedResults.value = listOf()
        }


        return combinedResults

    }
    /**
     * Switches to the selected-day LiveData, so changing the day reruns the filter on the latest
     * cancelled list; if the key holds nothing yet, it starts at LocalDate.MIN.
     */
    private fun filterCancelledCallsByDay(cancelledCalls: List<CancelledCall>):
            LiveData<List<CancelledCall>> = savedStateHandle
        .getLiveData(SELECTED_DAY_KEY, LocalDate.MIN)
        .switchMap(selectCancelledCallsForDay(cancelledCalls))

    /**
     * Builds the switchMap function: keeps calls whose start date equals the day and wraps them in
     * a LiveData whose value is already set.
     */
    private fun selectCancelledCallsForDay(dayToQuery: List<CancelledCall>):
                (LocalDate) -> LiveData<List<CancelledCall>> = { day ->

        val restrictedCalls = dayToQuery.filter {
            it.startTime.toLocalDate() == day
        }

        MutableLiveData(restrictedCalls)
    }
    /**
     * Same selected-day filtering for scheduled calls; filter keeps the input's start-time order.
     */
    private fun filterScheduledCallsByDay(dayToQuery: List<ScheduledCall>):
            LiveData<List<ScheduledCall>> = savedStateHandle
            .getLiveData(SELECTED_DAY_KEY, LocalDate.MIN)
            .switchMap(selectScheduledCallsForDay(dayToQuery))

    private fun selectScheduledCallsForDay(dayToQuery: List<ScheduledCall>):
                (LocalDate) -> LiveData<List<ScheduledCall>> = { day ->

        val restrictedCalls = dayToQuery.filter {
            it.startTime.toLocalDate() == day
        }

        MutableLiveData(restrictedCalls)
    }
    /**
     * Cancels in a viewModelScope coroutine; a null contact uid is sent as an empty string.
     */
    fun cancelPendingVisit(callUID: String, contactUID: String?){

        viewModelScope.launch {
            callsRepository.doCancelPendingVisit(callUID, contactUID ?: "")
        }

    }
    /**
     * Same as cancelPendingVisit, for a scheduled visit.
     */
    fun cancelScheduledVisit(callUID: String, contactUID: String?){

        viewModelScope.launch {
            callsRepository.doCancelScheduledVisit(callUID, contactUID ?: "")
        }

    }
    /**
     * Its only action is clearing the repository's cancel-scheduled-visit status.
     */
    fun refreshCallData(){

        callsRepository.clearCancelScheduledVisitStatus()

    }

    /**
     * Always forces the prisoner refresh, for the account id read at construction.
     */
    fun forceRefreshContactDetails() {

        AppLogger.logVerbose(TAG, "forceRefreshContactDetails: ")
        viewModelScope.launch {
            contactRepository.refreshPrisonerList(userAccountId, true)
        }

    }
    /**
     * This and the next two methods each start one coroutine that passes forceRefresh unchanged to
     * a single repository refresh for the account id read at construction.
     */
    fun forceRequestPendingResponseCalls(forceRefresh: Boolean){

        viewModelScope.launch {
            callsRepository.refreshCallsRequiringResponse(userAccountId, forceRefresh)
        }

    }
    fun forceRequestRequestedCalls(forceRefresh: Boolean){

        viewModelScope.launch {
            callsRepository.refreshRequestedCalls(userAccountId, forceRefresh)
        }

    }
    fun forceRequestScheduledCalls(forceRefresh: Boolean){

        viewModelScope.launch {
            callsRepository.refreshScheduledCalls(userAccountId, forceRefresh)
        }

    }
    /**
     * Runs five refreshes in one coroutine, in the order written; each is forced only when its
     * RefreshScope is among the arguments. Example: refreshAll(SCHEDULED, PRISONER) forces the
     * scheduled-call and prisoner refreshes and passes false to the other three; with no arguments
     * none is forced.
     */
    fun refreshAll(vararg forcedRefresh: RefreshScope){

        AppLogger.logVerbose(TAG, "refreshAll: forcedRefresh:\n\t${AppLogger.describeList(forcedRefresh.toList())}")

        viewModelScope.launch {
            callsRepository.refreshCallsRequiringResponse(userAccountId, forcedRefresh.contains(
                RefreshScope.REQUIRING_RESPONSE))
            callsRepository.refreshRequestedCalls(userAccountId, forcedRefresh.contains(
                RefreshScope.REQUESTED))
            callsRepository.refreshScheduledCalls(userAccountId, forcedRefresh.contains(
                RefreshScope.SCHEDULED))
            contactRepository.refreshPrisonerList(userAccountId, forcedRefresh.contains(
                RefreshScope.PRISONER))
            subaccountsRepository.refreshSubaccounts(userAccountId, forcedRefresh.contains(
                RefreshScope.SUBACCOUNT))
        }
    }
    /**
     * Uses the account-id LiveData's current value rather than the id read at construction,
     * sending an empty string while that LiveData holds no value.
     */
    fun requestCancelledCalls(){
        viewModelScope.launch {
            callsRepository.refreshCancelledCalls(_userAccountId.value ?: "")
        }
    }
    /**
     * Passes the given string straight to the repository's refresh-status reset.
     */
    fun setSelectedLdSelection(tempStringOfLdSelection: String){

        callsRepository.resetRefreshStatus(tempStringOfLdSelection)
    }
    /**
     * Writing the key makes selectedDay and both day filters emit, so the per-day lists recompute;
     * null is stored as given.
     */
    fun setSelectedDay(date: LocalDate?){
        savedStateHandle.set(SELECTED_DAY_KEY, date)
    }
    /**
     * Each value names one refresh in refreshAll to be forced.
     */
    enum class RefreshScope{
        REQUIRING_RESPONSE,
        REQUESTED,
        SCHEDULED,
        PRISONER,
        SUBACCOUNT
    }
    companion object{

        private const val TAG = "LT: CallViewModel"
        /**
         * Shared by selectedDay, setSelectedDay and both day filters, so they all read and write
         * the same saved value.
         */
        private const val SELECTED_DAY_KEY = "SELECTED_DAY_KEY"
    }

}
