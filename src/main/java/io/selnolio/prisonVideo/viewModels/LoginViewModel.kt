/*
 * Drives a phone-number login flow. Mobile number, ISO country codes and terms acceptance live in
 * SavedStateHandle. The country list and authorisation state come from CountryRepository and
 * LoginRepository. getAuthorisation sends the stored number and alpha-2 code with a chosen code
 * option. setAuthorisationCode passes a code to the repository, and getAuthorisationToken starts
 * the token request with no arguments from this class. Progress is seen through
 * authorisationStatus and authorisationTokenStatus.
 */
package io.selnolio.prisonVideo.viewModels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.`object`.Country
import io.selnolio.prisonVideo.repositories.CountryRepository
import io.selnolio.prisonVideo.repositories.LoginRepository
import kotlinx.coroutines.launch
import state.UiState

class LoginViewModel(
    application: Application,
    private val state: SavedStateHandle,
    private val countryRepository: CountryRepository,
    private val loginRepository: LoginRepository
) : AndroidViewModel(application) {

    // MOBILE_NUMBER_KEY
    val mobileNumber: LiveData<String>
        get() = state.getLiveData<String>("MOBILE_NUMBER_KEY")

    // ISO_ALPHA_2_KEY
    val isoAlpha2: LiveData<String>
        get() = state.getLiveData<String>("ISO_ALPHA_2_KEY")

    // ISO_ALPHA_3_KEY
    val isoAlpha3: LiveData<String>
        get() = state.getLiveData<String>("ISO_ALPHA_3_KEY")

    // ACCEPTED_TERMS_KEY
    val acceptedTerms: LiveData<Boolean>
        get() = state.getLiveData<Boolean>("ACCEPTED_TERMS_KEY")

    // countries
    val countries: LiveData<List<Country>>
        get() {
            // Each read starts another loadCountries coroutine. The LiveData is returned at once
            // and filled when loading finishes, so read it once and keep the reference.
            val data = countryRepository.countries
            viewModelScope.launch {
                countryRepository.loadCountries(getApplication<Application>(), false)
            }
            return data
        }

    // authorisationStatus
    val authorisationStatus: LiveData<UiState>
        get() {
            // The repository getter is called twice, once for the log and once for the return. The
            // log prints the LiveData object, not its current value.
            PvcUtils.logVerbose(
                "LT: LoginViewModel",
                "getAuthorisationStatus: value: " + loginRepository.getAuthorisationStatus()
            )
            return loginRepository.getAuthorisationStatus()
        }

    val authorisationTokenStatus: LiveData<UiState>
        get() {
            PvcUtils.logVerbose(
                "LT: LoginViewModel",
                "getAuthorisationTokenStatus: value: " + loginRepository.getAuthorisationTokenStatus()
            )
            return loginRepository.getAuthorisationTokenStatus()
        }

    fun getAuthorisation(codeOption: String) {
        PvcUtils.logVerbose("LT: LoginViewModel", "getAuthorisation: ")
        // Values are read synchronously before launching, so the request uses the number and
        // country at call time. Either one is sent as "" if unset.
        val mobileNumber_ = mobileNumber.value ?: ""
        val isoAlpha2_ = isoAlpha2.value ?: ""
        viewModelScope.launch {
            loginRepository.doGetAuthorisation(mobileNumber_, isoAlpha2_, codeOption)
        }
    }

    val authorisationTokenValue: LiveData<String>
        get() {
            return loginRepository.getCode()
        }

    /**
     * The key backs mobileNumber, so observers are updated and getAuthorisation reads the new
     * number.
     */
    fun setMobileNumber(mobileNumber: String) {
        state["MOBILE_NUMBER_KEY"] = mobileNumber

    }

    fun setIsoAlpha2(isoAlpha2: String) {
        state["ISO_ALPHA_2_KEY"] = isoAlpha2
    }

    fun setIsoAlpha3(isoAlpha3: String) {
        state["ISO_ALPHA_3_KEY"] = isoAlpha3
    }

    fun setAcceptedTerms(acceptedTerms: Boolean) {
        state["ACCEPTED_TERMS_KEY"] = acceptedTerms
    }

    fun setAuthorisationCode(code: String) {
        loginRepository.setCode(code)
    }

    /**
     * Only the launch happens here; the outcome is observed through authorisationTokenStatus.
     */
    fun getAuthorisationToken() {
        viewModelScope.launch {
            loginRepository.doGetAuthorisationToken()
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike the request methods, which launch
     * coroutines.
     */
    fun clearAuthRequestStatus() {
        PvcUtils.logVerbose("LT: LoginViewModel", "clearAuthRequestStatus: ")
        loginRepository.clearAuthRequestStatus()
    }

}
