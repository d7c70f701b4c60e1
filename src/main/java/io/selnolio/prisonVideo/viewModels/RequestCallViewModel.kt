/*
 * Backs a screen for requesting a call with a contact, keeping the chosen contact, subaccounts,
 * dates and time slots in a SavedStateHandle or in LiveData. The contact UID key drives the
 * contact and time slot streams, which launch a repository refresh and then return the
 * repository's LiveData. The selected dates filter those time slots per date, and stored slot
 * selections are edited through copy-and-write helpers. createPendingVisit reads the saved keys
 * and hands them to the scheduling repository; its outcome is observed through the status
 * LiveData.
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
import io.selnolio.prisonVideo.repositories.ContactRepository
import io.selnolio.prisonVideo.repositories.SchedulingRepository
import io.selnolio.prisonVideo.repositories.SubaccountsRepository
import state.UiState
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.launch

/**
 * Most state lives under the companion keys, so values written through the update methods persist
 * in the SavedStateHandle, while selectedDates is held only in memory.
 */
class RequestCallViewModel(
    private val state: SavedStateHandle,
    accountRepository: AccountRepository,
    private val contactRepository: ContactRepository,
    private val subaccountsRepository: SubaccountsRepository,
    private val schedulingRepository: SchedulingRepository,
) : ViewModel() {
    /**
     * Its current value is read directly in subaccounts and forceRefreshSubaccounts, and changes
     * to it re-run both userAccountWith streams.
     */
    private val userAccountId = accountRepository.getAccountId()
    private val selectedDates: MutableLiveData<List<LocalDate>> by lazy {
        MutableLiveData<List<LocalDate>>().apply {
            value = emptyList()
        }
    }

    val contact: LiveData<Prisoner> by lazy {
        // The default of "" means this runs once with an empty UID before updateContactUid is
        // called; each new UID starts a non-forced settings refresh and switches to that
        // prisoner's LiveData.
        state.getLiveData(CONTACT_UID_KEY, "").switchMap { contactUID ->
            viewModelScope.launch {
                contactRepository.refreshPrisonerSettings(contactUID, false)
            }
            AppLogger.logVerbose("LT: RequestCallViewModel", "IT: [ $contactUID ]")
            return@switchMap contactRepository.getPrisoner(contactUID)
        }
    }
    private val timeSlots: LiveData<List<TimeSlot>> by lazy {
        // Shares the contact UID source with contact, so a UID change refreshes visit slots for
        // that contact and switches to the repository's slot list.
        state.getLiveData(CONTACT_UID_KEY, "").switchMap { contactUID ->
            viewModelScope.launch {
                schedulingRepository.refreshVisitTimeSlots(contactUID)
            }
            schedulingRepository.getTimeSlots()
        }
    }

    /**
     * Recomputed whenever the slot list changes; per-day counts come from countSlotsPerDate.
     */
    val timeSlotCounts: LiveData<Set<Pair<LocalDate, Int>>> = timeSlots.map { times ->
        countSlotsPerDate(times)
    }

    // Selected dates with their time slots rounded to whole hours
    private val roundedTimeSlotsByDate = selectedDates.switchMap { onlyDates ->
        getRoundedTimeSlotsByDate(onlyDates)
    }

    /**
     * Re-filters the current slots each time updateSelectedDates posts a new list.
     */
    val selectedTimeSlotsByDate: LiveData<Set<Pair<LocalDate, List<TimeSlot>>>> = selectedDates.switchMap { onlyDates ->
        getSelectedTimeSlotsByDate(onlyDates)
    }
    /**
     * When userAccountId has no value the lambda yields null, so this stream emits nothing until
     * the account ID is known.
     */
    val subaccounts: LiveData<List<Subaccount>> by lazy {
        state.getLiveData(SUBACCOUNTS_KEY, emptyList<String>())
            .switchMap { subaccounts ->
                userAccountId.value?.let { userAccountId ->
                    viewModelScope.launch {
                        subaccountsRepository.refreshSubaccounts(userAccountId, false)
                    }
                    subaccountsRepository.getSubaccounts(subaccounts)
                }
            }
    }
    val userAccountWithPrisoners: LiveData<UserAccountWithPrisoners> = userAccountId.switchMap {
        viewModelScope.launch {
            contactRepository.refreshPrisonerList(it, false)
        }
        contactRepository.getUserAccountWithPrisoners(it)
    }
    val contactStatus: LiveData<UiState> = contactRepository.getSubmitPendingPrisonerStatus()
    val refreshPendingVisitsStatus: LiveData<UiState> = contactRepository.getRefreshPendingListStatus()
    val userAccountWithSubaccounts: LiveData<UserAccountWithSubaccounts> = userAccountId.switchMap {
        viewModelScope.launch {
            subaccountsRepository.refreshSubaccounts(it, false)
        }
        subaccountsRepository.getUserAccountWithSubaccounts(it)
    }

    /**
     * Each read of these getters builds a new distinctUntilChanged wrapper, so observers should
     * read the property once and keep the result.
     */
    val subaccountsStatus: LiveData<UiState>
        get() = subaccountsRepository.getRefreshSubaccountStatus().distinctUntilChanged()
    val timeSlotsStatus: LiveData<UiState>
        get() = schedulingRepository.getRefreshVisitTimeSlotsStatus().distinctUntilChanged()
    val createPendingVisitStatus: LiveData<UiState>
        get() {
            AppLogger.logVerbose(TAG, "getCreatePendingVisitStatus: ")
            return schedulingRepository.getCreatePendingVisitStatus().distinctUntilChanged()
        }

    val selectedDatesDistinct: LiveData<List<LocalDate>>
        get() = selectedDates.distinctUntilChanged()
    /**
     * Read from SELECTED_SLOT_KEY, the key updateStoredTimeSlots writes.
     */
    val timeSlotLiveData: LiveData<List<TimeSlot>>
        get() = state.getLiveData<List<TimeSlot>>(
            SELECTED_SLOT_KEY).distinctUntilChanged()

    init {
        // Progress value derived from the stored time slots, the selected dates and the available time slots
        MediatorLiveData<Int>().apply {
            value = 1
            addSource(timeSlotLiveData) { value = if (it.isNullOrEmpty()) 3 else 5 }
            addSource(selectedDates) { value = if (it.isNullOrEmpty()) 2 else 3 }
            addSource(timeSlots) { value = if (it.isNullOrEmpty()) 1 else 2 }
        }
    }

    /**
    * Force refresh subaccounts
    */
    fun forceRefreshSubaccounts() {
        // Falls back to an empty account ID when none is loaded yet.
        viewModelScope.launch {
            subaccountsRepository.refreshSubaccounts(userAccountId.value ?: "", forceRefresh = true)
        }
    }

    fun getStoredDate(): LocalDate? {
        AppLogger.logVerbose(TAG, "getStoredDate: ")
        return state.get<LocalDate?>(SELECTED_DATE_KEY)
    }

    fun getStoredTimeSlots(): MutableList<TimeSlot>? {
        AppLogger.logVerbose(TAG, "getStoredTimeSlots: ")
        return state[SELECTED_SLOT_KEY]
    }

    fun refreshSlots() {
        viewModelScope.launch {
            // An unset contact UID is sent as an empty string.
            schedulingRepository.refreshVisitTimeSlots(
                state.get<String>(CONTACT_UID_KEY) ?: "", "")
        }
    }

    fun updateContactUid(contactUID: String) {
        AppLogger.logVerbose(TAG, "updateContactUID: contactUID: [ $contactUID ]")
        state[CONTACT_UID_KEY] = contactUID
    }

    fun updateSelectedDates(dates: List<LocalDate>) {
        // postValue delivers on the main thread later, so observers see the change asynchronously,
        // and if several posts happen before delivery only the last one is kept.
        selectedDates.postValue(dates)
    }

    fun updateSubaccounts(subaccountUIDs: List<String>) {
        state[SUBACCOUNTS_KEY] = subaccountUIDs
    }

    fun updateStoredDate(date: LocalDate?) {
        AppLogger.logVerbose(TAG, "updateStoredDate: date: [ $date ]")
        state[SELECTED_DATE_KEY] = date
    }

    /**
     * A null slot only logs a warning and leaves the stored selection unchanged.
     */
    fun updateStoredTimeSlots(slot: TimeSlot?, selected: Boolean) {
        AppLogger.logVerbose(
            TAG, "updateStoredTimeSlots: " +
                    "\n\tslot     : [ $slot ]" +
                    "\n\tselected : [ $selected ]"
        )
        if (slot != null) {
            // Works on a copy and writes it back, so the handle stores a new list and
            // timeSlotLiveData observers are notified.
            val newTimes = getStoredTimeSlots()?.toMutableList() ?: arrayListOf()

            if (selected) {
                // Prevents the same slot from being stored twice when it is selected again.
                if (!newTimes.contains(slot)) {
                    newTimes.add(slot)
                }
            } else {
                // Removes the first stored slot that compares equal, if there is one.
                newTimes.remove(slot)
            }

            state[SELECTED_SLOT_KEY] = newTimes
        } else {
            AppLogger.logWarning(TAG, "updateStoredTimeSlots: slot is null")
        }
    }

    fun clearStoredSelections() {
        AppLogger.logVerbose(TAG, "clearStoredSelections: ")

        // After this, getStoredDate and getStoredTimeSlots return null and timeSlotLiveData emits
        // null.
        state[SELECTED_DATE_KEY] = null
        state[SELECTED_SLOT_KEY] = null

        AppLogger.logVerbose(TAG, "clearStoredSelections:" +
                "\n\tdate: [ ${getStoredDate()} ]" +
                "\n\ttimes: [ ${getStoredTimeSlots()} ]")
    }

    fun createPendingVisit() {
        // Unset keys fall back to an empty UID or empty lists, so the request is still sent.
        val contactUID: String = state[CONTACT_UID_KEY] ?: ""
        val timeSlots: List<TimeSlot> = state[SELECTED_SLOT_KEY] ?: emptyList()
        val subaccounts: List<String> = state[SUBACCOUNTS_KEY] ?: emptyList()
        AppLogger.logVerbose(TAG, "createPendingVisit:" +
                "\n\tcontactUID     : [ $contactUID ]" +
                "\n\ttimeSlots      : [ $timeSlots ]" +
                "\n\tsubaccounts    : [ $subaccounts ]")
        viewModelScope.launch {
            schedulingRepository.createNewPendingVisit(contactUID, timeSlots, subaccounts)
        }
    }

    /**
     * Counts by scanning the whole list once per slot; e.g., two slots on day A and one on day B
     * map to (A,2),(A,2),(B,1), which toSet reduces to {(A,2),(B,1)}.
     */
    private fun countSlotsPerDate(times: List<TimeSlot>): Set<Pair<LocalDate, Int>> {
        return times.map { date -> Pair(
            first = date.startDate.toLocalDate(),
            second = times.count { it.startDate.toLocalDate() == date.startDate.toLocalDate() }
        )
        }.toSet()
    }

    private fun getRoundedTimeSlotsByDate(onlyDates: List<LocalDate>): LiveData<Set<Pair<LocalDate, List<TimeSlot>>>> {
        // For each selected date, gathers that date's slots, truncates each start to the hour and
        // gives it a one-hour end; e.g., a slot starting at 10:30 becomes 10:00–11:00.
        return timeSlots.map { fullTimeSlots ->
            val slotsForDate = fullTimeSlots.filter { onlyDates.contains(it.startDate.toLocalDate()) }

            onlyDates.map { date ->
                val setA = slotsForDate.filter {
                    date == it.startDate.toLocalDate()
                }

                val setB = setA.map {
                    val roundedStartTime = it.startDate.truncatedTo(ChronoUnit.HOURS)
                    val roundedEndTime = roundedStartTime.plusHours(1)
                    TimeSlot(roundedStartTime, roundedEndTime)
                }
                // Slots that compare equal after rounding are kept only once, and a selected date
                // without slots maps to an empty list.
                date to setB.toSet().toList()
            }.toSet()
        }
    }

    private fun getSelectedTimeSlotsByDate(onlyDates: List<LocalDate>): LiveData<Set<Pair<LocalDate, List<TimeSlot>>>> {
        // Works like the rounding variant but keeps each slot's original start and end, producing
        // new TimeSlot instances.
        return timeSlots.map { fullTimeSlots ->
            val slotsForDate = fullTimeSlots.filter { onlyDates.contains(it.startDate.toLocalDate()) }

            onlyDates.map { date ->
                val setA = slotsForDate.filter {
                    date == it.startDate.toLocalDate()
                }

                val setB = setA.map {
                    TimeSlot(it.startDate, it.endDate)
                }
                // Because the result is a set, a date selected twice yields equal pairs that
                // collapse into one entry.
                date to setB.toSet().toList()
            }.toSet()
        }
    }

    /**
     * These keys connect the SavedStateHandle writers to the readers, so renaming one side alone
     * breaks restored state.
     */
    companion object {
        private const val TAG = "LT: RequestCallViewModel"
        private const val CONTACT_UID_KEY = "CONTACT_UID_KEY"
        private const val SUBACCOUNTS_KEY = "SUBACCOUNTS_KEY"
        private const val TIME_SLOT_KEY = "TIME_SLOT_KEY"
        private const val SELECTED_DATE_KEY = "SELECTED_DATE_KEY"
        private const val SELECTED_SLOT_KEY = "SELECTED_SLOT_KEY"
    }
}
