/*
 * Drives a screen that confirms a pending call. It starts from the account id and loads the
 * account's subaccounts and prisoners, then narrows them to those linked to the call uid kept in
 * SavedStateHandle. It then fetches visit time slots for the resolved prisoner and call. Every
 * value is a switchMap/map chain, so a new account id or call uid re-runs the lookups and launches
 * repository refreshes in viewModelScope. Chosen dates live only in memory, while the call uid and
 * chosen slots sit in saved state; confirmPendingVisit reads those current values and passes them
 * to the scheduling repository.
 */
package io.selnolio.prisonVideo.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.account.dao.UserAccountWithPrisoners
import app.account.dao.UserAccountWithSubaccounts
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.`object`.TimeSlot
import io.selnolio.prisonVideo.repositories.AccountRepository
import io.selnolio.prisonVideo.repositories.CallsRepository
import io.selnolio.prisonVideo.repositories.ContactRepository
import io.selnolio.prisonVideo.repositories.SchedulingRepository
import io.selnolio.prisonVideo.repositories.SubaccountsRepository
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.launch
import state.UiState

/**
 * Each repository supplies both a refresh suspend call and cached LiveData; this ViewModel
 * launches the refreshes and combines the LiveData.
 */
class ConfirmCallViewModel(
    private val savedState: SavedStateHandle,
    accountRepository: AccountRepository,
    private val contactRepository: ContactRepository,
    private val callsRepository: CallsRepository,
    private val subaccountsRepository: SubaccountsRepository,
    private val schedulingRepository: SchedulingRepository
) : ViewModel() {

    /**
     * Root of the account-based chains: each new id re-runs the four switchMaps below, and with
     * them their refresh launches.
     */
    private val userAccountId: LiveData<String> = accountRepository.getAccountId()

    private val userAccountWithSubaccounts: LiveData<UserAccountWithSubaccounts> =
        userAccountId.switchMap { accountId -> loadSubaccounts(accountId) }

    private val userAccountWithPrisoners: LiveData<UserAccountWithPrisoners> =
        userAccountId.switchMap { accountId -> loadPrisoners(accountId) }

    private val subaccountUidList: LiveData<List<String>> =
        userAccountId.switchMap { accountId -> retrieveSubaccounts(accountId) }

    private val prisonerUidList: LiveData<List<String>> =
        userAccountId.switchMap { accountId -> retrievePrisoner(accountId) }

    /**
     * Keeps only the account's subaccounts whose uid is in the call's list; e.g. subaccounts A, B,
     * C with call list [B] yields [B]. The inner map is rebuilt whenever the account entity emits.
     */
    private val subaccounts: LiveData<List<Subaccount>> =
        userAccountWithSubaccounts.switchMap { b ->
            subaccountUidList.map { subaccountUids ->
                b.subaccounts.filter {
                    subaccountUids.contains(it.uid)
                }
            }
        }

    /**
     * Takes the first of the account's prisoners whose uid is in the call's prisoner list. It
     * launches a settings refresh for that prisoner and switches to the repository's own LiveData
     * for it, so the exposed Prisoner comes from that source. A refresh is launched on every
     * emission of the match.
     */
    private val prisoner: LiveData<Prisoner> =
        userAccountWithPrisoners.switchMap { b ->
            prisonerUidList.map { prisonerUids ->
                b.prisoners.find {
                    prisonerUids.contains(it.uid)
                }
            }.switchMap { prisoner ->
                viewModelScope.launch {
                    contactRepository.refreshPrisonerSettings(prisoner?.uid ?: "", false)
                }
                contactRepository.getPrisoner(prisoner?.uid ?: "")
            }
        }

    // first = contact uid, second = call uid
    private val callUidAndContact: MediatorLiveData<Pair<String, String>> =
        MediatorLiveData<Pair<String, String>>().apply {
            // Seeding the pair keeps the value!! reads in both sources from meeting null; each
            // source then replaces only its own half.
            value = Pair("", "")
            addSource(
                savedState.getLiveData("CALL_UID_KEY", "")
            ) { value = Pair(value!!.first, it) }
            // A prisoner emission keeps the current call uid, e.g. ("", "c1") becomes ("p7",
            // "c1").
            addSource(getPrisoner()) { value = Pair(it?.uid ?: "", value!!.second) }
        }

    /**
     * slotCounts reads this in its initializer, so it is created during construction. Each change
     * of either uid launches a slot refresh and returns the repository's slot LiveData.
     */
    private val timeSlots by lazy {
        callUidAndContact.switchMap { uids -> retrieveRefreshedSlots(uids) }
    }

    /**
     * Starts as an empty list so the date filters below see no selection rather than null.
     */
    private val selectedDates by lazy { MutableLiveData<List<LocalDate>>().apply { value = listOf() } }

    /**
     * Pairs each slot's date with how many slots share that date, and the set drops the repeats:
     * slots at 9:00 and 10:00 on 3 May plus one on 4 May give {(3 May, 2), (4 May, 1)}.
     */
    private val slotCounts: LiveData<Set<Pair<LocalDate, Int>>> =
        timeSlots.map { slots ->
            slots.map { slot ->
                val slotDate: LocalDate = slot.startDate.toLocalDate()
                Pair(slotDate, slots.count { it.startDate.toLocalDate() == slotDate })
            }.toSet()
        }

    private val slotsByDate: LiveData<Set<Pair<LocalDate, List<TimeSlot>>>> =
        selectedDates.switchMap { selected ->
            timeSlots.map { timeslots ->
                val filteredSlots = timeslots.filter { selected.contains(it.startDate.toLocalDate()) }
                // Walks the dates in selection order, so a selected date with no slots still
                // appears with an empty list. The result is rebuilt when either the selection or
                // the slots change.
                selected.map { d ->
                    Pair(
                        d,
                        filteredSlots.filter { d == it.startDate.toLocalDate() }
                            .map {
                                // A fresh TimeSlot carries only start and end, so the toSet below
                                // merges entries only as far as TimeSlot equality over these two
                                // values allows.
                                TimeSlot(it.startDate, it.endDate)
                            }
                            .toSet().toList()
                    )
                }
                    .toSet()
            }
        }

    init {
        val hourlySlotsByDate =
            selectedDates.switchMap { selected ->
                timeSlots.map { timeslots ->
                    val filteredSlots = timeslots.filter { selected.contains(it.startDate.toLocalDate()) }
                    selected.map { d ->
                        Pair(
                            d,
                            filteredSlots.filter { d == it.startDate.toLocalDate() }
                                .map {
                                    TimeSlot(it.startDate.truncatedTo(ChronoUnit.HOURS), it.startDate.truncatedTo(ChronoUnit.HOURS).plusHours(1))
                                }
                                .toSet().toList()
                        )
                    }
                        .toSet()
                }
            }

        val slotCountStatus = MediatorLiveData<Int>().apply {
            value = 0
            addSource(getTimeSlotsLive()) { value = if (it.isNullOrEmpty()) 2 else 3 }
            addSource(selectedDates) { value = if (it.isNullOrEmpty()) 1 else 2 }
            addSource(timeSlots) { value = if (it.isNullOrEmpty()) 0 else 1 }
        }
    }

    fun refreshSlots() {
        viewModelScope.launch {
            // Uses the prisoner and call uid current at call time; callUidAndContact is not
            // touched, so no new slot LiveData is chosen.
            schedulingRepository.refreshVisitTimeSlots(prisoner.value?.uid ?: "", savedState.get<String>("CALL_UID_KEY") ?: "")
        }
    }

    fun setSelectedDate(date: LocalDate?) {
        savedState.set("SELECTED_DATE_KEY", date)
    }

    fun setCallUid(callUID: String) {
        // Writing this key re-drives callUidAndContact and both uid-list lookups, which all
        // observe the same saved-state LiveData.
        savedState.set("CALL_UID_KEY", callUID)
    }

    fun setTimeSlots(slots: List<TimeSlot>) {
        savedState.set("SELECTED_SLOT_KEY", slots)
    }

    fun toggleSlot(
        slot: TimeSlot?,
        append: Boolean
    ) {
        // A null slot leaves the saved selection unchanged.
        if (slot != null) {
            val slots: MutableList<TimeSlot> =
                if (getSelectedSlots() == null) mutableListOf() else getSelectedSlots()!!.toMutableList()
            if (append) {
                // Appending a slot already present does nothing, so the list holds no duplicates;
                // removing a slot that is absent also does nothing.
                if (!slots.contains(slot)) slots.add(slot)
            } else {
                slots.remove(slot)
            }
            // Assigning the key emits the new list to getTimeSlotsLive observers.
            savedState["SELECTED_SLOT_KEY"] = slots
        }
    }

    fun setSelectedDates(dates: List<LocalDate>) {
        // postValue delivers later on the main thread, so a read straight after this call may
        // still return the old list.
        selectedDates.postValue(dates)
    }

    fun getTimeSlotsLive(): LiveData<List<TimeSlot>?> =
        savedState.getLiveData<List<TimeSlot>?>("SELECTED_SLOT_KEY").distinctUntilChanged()

    fun getSelectedSlots(): List<TimeSlot>? = savedState["SELECTED_SLOT_KEY"]

    fun getSelectedDatesLive(): LiveData<List<LocalDate>> = selectedDates.distinctUntilChanged()

    fun getPendingConfirmStatus(): LiveData<UiState> =
        schedulingRepository.getConfirmPendingVisitStatus().distinctUntilChanged()

    fun getSubaccounts(): LiveData<List<Subaccount>> = subaccounts

    fun getVisitTimeSlotsStatus(): LiveData<UiState> =
        schedulingRepository.getRefreshVisitTimeSlotsStatus().distinctUntilChanged()

    fun confirmPendingVisit() {
        // These three reads are snapshots taken now; nothing waits for pending loads to finish.
        val callUid = savedState.get<String>("CALL_UID_KEY") ?: ""
        val contactUid = prisoner.value?.uid ?: ""
        val timeslots = getSelectedSlots() ?: listOf()
        AppLogger.logVerbose(
            "LT: ConfirmCallViewModel",
            "confirmPendingVisit: " +
                    "\n\tcallUID: [ $callUid ]" +
                    "\n\tcontactUID: [ $contactUid ]" +
                    "\n\ttimeslots: ${AppLogger.describeList(timeslots)}"
        )

        // The launch is cancelled if the ViewModel is cleared; the outcome is reported through
        // getPendingConfirmStatus.
        viewModelScope.launch {
            schedulingRepository.confirmNewPendingVisit(
                callUid,
                contactUid,
                timeslots
            )
        }
    }

    fun clearConfirmPendingVisitStatus() {
        AppLogger.logVerbose("LT: ConfirmCallViewModel", "clearConfirmPendingVisitStatus: ")
        schedulingRepository.clearConfirmPendingVisitStatus()
    }

    fun getSlotCounts(): LiveData<Set<Pair<LocalDate, Int>>> = slotCounts

    fun getSlotsByDate(): LiveData<Set<Pair<LocalDate, List<TimeSlot>>>> = slotsByDate

    fun getPrisoner(): LiveData<Prisoner> = prisoner

    /**
     * Launches a refresh of calls requiring a response, then returns the subaccount ids linked to
     * the saved call uid.
     */
    private fun retrieveSubaccounts(accountUid: String): LiveData<List<String>> {
        viewModelScope.launch {
            callsRepository.refreshCallsRequiringResponse(accountUid, false)
        }

        // A call uid change re-queries here without relaunching the refresh, which repeats only
        // when the account id changes.
        return savedState.getLiveData("CALL_UID_KEY", "").switchMap {
            callsRepository.listSubaccountIdsForCall(
                it
            )
        }
    }

    /**
     * Returns the same repository LiveData for every pair; only the launched refresh uses the
     * uids.
     */
    private fun retrieveRefreshedSlots(kvp: Pair<String, String>): LiveData<List<TimeSlot>> {
        AppLogger.logVerbose("CallViewModel", kvp.toString())
        viewModelScope.launch {
            schedulingRepository.refreshVisitTimeSlots(
                kvp.first,
                kvp.second
            )
        }
        return schedulingRepository.getTimeSlots()
    }


    /**
     * Returns the cached account-with-subaccounts at once while a refresh runs in the background.
     */
    private fun loadSubaccounts(accountUid: String): LiveData<UserAccountWithSubaccounts> {
        viewModelScope.launch { subaccountsRepository.refreshSubaccounts(accountUid, false) }

        return subaccountsRepository
            .getUserAccountWithSubaccounts(accountUid)
    }


    /**
     * Returns the cached account-with-prisoners at once while the prisoner list refreshes in the
     * background.
     */
    private fun loadPrisoners(accountUid: String): LiveData<UserAccountWithPrisoners> {
        viewModelScope.launch { contactRepository.refreshPrisonerList(accountUid, false) }

        return contactRepository
            .getUserAccountWithPrisoners(accountUid)
    }

    /**
     * Same pattern as retrieveSubaccounts but yields prisoner ids, so one account id change
     * launches the calls refresh twice.
     */
    private fun retrievePrisoner(accountUid: String): LiveData<List<String>> {
        viewModelScope.launch {
            callsRepository.refreshCallsRequiringResponse(accountUid, false)
        }
        return savedState.getLiveData("CALL_UID_KEY", "").switchMap {
            callsRepository.listPrisonerIdsForCall(it)
        }
    }

}
