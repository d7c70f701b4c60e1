/*
 * Holds the subaccount creation form's fields as two-way LiveData, turns the typed birth date into
 * a LocalDate, and exposes a validation message for it. Text flows from dateOfBirthText into
 * dateOfBirth and then into dateOfBirthError, which is reached only through
 * dateOfBirthErrorLiveData. Because a MediatorLiveData recomputes only while it is observed, the
 * date that createSubaccount reads stays current only while dateOfBirthErrorLiveData has an active
 * observer.
 */
package io.selnolio.prisonVideo.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.getDashDateFormatter
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.getDotDateFormatter
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.getResourceString
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.getSlashDateFormatter
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logStackTrace
import io.selnolio.prisonVideo.repositories.SubaccountsRepository
import java.time.LocalDate
import kotlinx.coroutines.launch
import state.UiState

class SubaccountCreationViewModel(
    private val subaccountsRepository: SubaccountsRepository
) : ViewModel() {
    val firstName = MutableLiveData("")
    val lastName = MutableLiveData("")

    val dateOfBirthText = MutableLiveData("")
    private val dateOfBirth = MediatorLiveData<LocalDate?>().apply {
        addSource(dateOfBirthText) {
            // Empty text clears the date without raising an error, so an untouched field passes no
            // date on.
            if (it.isEmpty()) value = null
            else try {
                // Each format that fails to parse falls through to the next one
                value = runCatching { LocalDate.parse(it, getSlashDateFormatter()) }.getOrNull() ?:
                        runCatching { LocalDate.parse(it, getDashDateFormatter()) }.getOrNull() ?:
                        LocalDate.parse(it, getDotDateFormatter())
            } catch (err: Exception) {
                // This is reached only when all three formats fail, because only the final parse
                // is allowed to throw.
                logStackTrace(err)
                value = null
            }
        }
    }
    private val dateOfBirthError = MediatorLiveData<String?>().apply {
        value = null
        addSource(dateOfBirth) {
            value = if (it != null) {
                null
            }
            else {
                // A null date with non-empty text means the input was unparseable, so the message
                // is shown; for example, "31/02/2000" would fail every formatter.
                if (dateOfBirthText.value.isNullOrEmpty()) null else getResourceString(R.string.please_enter_valid_date_error)
            }
        }
    }

    val email = MutableLiveData("")

    /**
     * Each read builds a new distinctUntilChanged wrapper, so callers should observe one instance
     * rather than reading this repeatedly.
     */
    val createSubaccountStatus: LiveData<UiState>
        get() = subaccountsRepository.getCreateSubaccountStatus().distinctUntilChanged()

    val dateOfBirthErrorLiveData: LiveData<String?>
        get() = dateOfBirthError.distinctUntilChanged()

    fun createSubaccount() {
        viewModelScope.launch {
            // Missing text fields are sent as empty strings, and the date may be null when it is
            // empty, unparseable or not yet computed.
            subaccountsRepository.createSubaccount(
                firstName.value ?: "",
                lastName.value ?: "",
                dateOfBirth.value,
                email.value ?: ""
            )
        }
    }
}
