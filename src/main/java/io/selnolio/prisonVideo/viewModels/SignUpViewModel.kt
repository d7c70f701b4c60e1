/*
 * Backs a sign-up form: the stored account for the current account id fills the editable LiveData
 * fields, the date-of-birth text is parsed into a date and checked for age, and the email is
 * checked for form. Both country lists are loaded at construction, and the device's country picks
 * the initial spinner position. Every field feeds one shared AccountDetails instance in
 * accountDetailsSource, which completeSignUp hands to the sign-up repository after setting
 * required-field errors. MediatorLiveData only runs its sources while something observes it, so
 * derived values stay current only under an active observer.
 */
package io.selnolio.prisonVideo.viewModels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.`object`.AccountDetails
import io.selnolio.prisonVideo.repositories.AccountRepository
import io.selnolio.prisonVideo.repositories.CountryRepository
import io.selnolio.prisonVideo.repositories.SignUpRepository
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * accountRepository and countryRepository are used only while the properties below are
 * initialised; only signUpRepository is kept for later calls.
 */
class SignUpViewModel(
    application: Application,
    accountRepository: AccountRepository,
    countryRepository: CountryRepository,
    private val signUpRepository: SignUpRepository,
) : AndroidViewModel(application) {
    private val userAccountId: LiveData<String> = accountRepository.getAccountId()
    /**
     * Each new account id launches a refresh and switches observers to the repository's account
     * LiveData for that id; the source for the previous id is dropped.
     */
    private val userAccount = userAccountId.switchMap { userAccountIdNotNull ->
        // Refresh the stored account in the background while the cached one is observed
        viewModelScope.launch {
            accountRepository.refreshUserAccount(userAccountIdNotNull, false)
        }
        accountRepository.getUserAccount(userAccountIdNotNull)
    }
    /**
     * This and the other account-fed fields below take the matching property each time userAccount
     * emits, including when the background refresh updates the stored account.
     */
    val givenName: MediatorLiveData<String> = MediatorLiveData<String>().apply {
        addSource(userAccount) {
            value = it.givenName
        }
    }
    val familyName: MediatorLiveData<String> = MediatorLiveData<String>().apply {
        addSource(userAccount) {
            value = it.familyName
        }
    }
    val dateOfBirthText: MediatorLiveData<String> = MediatorLiveData<String>().apply {
        addSource(userAccount) {
            // An account with no date gives empty text, which dateOfBirth turns into null and
            // dateOfBirthError treats as no error.
            value = if(it.date == null) "" else PvcUtils.getSlashDateFormatter().format(it.date)
        }
    }
    /**
     * Parsed form of dateOfBirthText; null both for empty text and for text no formatter accepts,
     * and dateOfBirthError tells these apart by rereading the text.
     */
    private val dateOfBirth: MediatorLiveData<LocalDate> = MediatorLiveData<LocalDate>().apply {
        addSource(dateOfBirthText) {
            if (it.isNotEmpty()) {
                // Each format is tried in turn; text that none of them accepts gives a null
                // date.
                try {
                    val date = parseDateOrNull(it, PvcUtils.getSlashDateFormatter())
                    if(date != null) {
                        value = date
                    } else {
                        val date2 = parseDateOrNull(it, PvcUtils.getDashDateFormatter())
                        if(date2 != null) {
                            value = date2
                        } else {
                            val date3 = parseDateOrNull(it, PvcUtils.getDotDateFormatter())
                            if(date3 != null) {
                                value = date3
                            } else {
                                value = null
                            }
                        }
                    }
                } catch (e: Exception) {
                    PvcUtils.logStackTrace(e)
                    value = null
                }
            } else {
                value = null
            }
        }
    }
    /**
     * Starts with no error and has three outcomes: no error, an under-age message, or an
     * invalid-date message.
     */
    private val dateOfBirthError: MediatorLiveData<String> = MediatorLiveData<String>().apply {
        value = null
        addSource(dateOfBirth) {
            if (it != null) {
                // isAdult is reached only with a non-null date, which Period.between in isAdult
                // needs.
                if (isAdult()) {
                    value = null
                } else {
                    // 18 is passed both as the quantity that selects the plural form and as the
                    // format argument inside the message.
                    value = PvcUtils.resources.getQuantityString(
                        R.plurals.above_minimum_age_register,
                        18,
                        18
                    )
                }
            } else {
                // A null date with empty text means nothing was entered, so no error; a null date
                // with text means the text did not parse.
                if (dateOfBirthText.getValue().isNullOrEmpty()) {
                    value = null
                } else {
                    value = PvcUtils.getResourceString(R.string.please_enter_valid_date_error)
                }
            }
        }
    }
    val email: MediatorLiveData<String> = MediatorLiveData<String>().apply {
        addSource(userAccount) {
            value = it.email
        }
    }
    /**
     * Empty email is not flagged here; completeSignUp sets the required-field message instead.
     */
    private val emailError: MediatorLiveData<String> = MediatorLiveData<String>().apply {
        value = null
        addSource(email) {
            if (it.isEmpty()) {
                value = null
            } else  {
                if (PvcUtils.isValidEmail(it)) {
                    value = null
                } else {
                    value = PvcUtils.getResourceString(R.string.please_enter_valid_email)
                }
            }
        }
    }
    private val address1Error: MutableLiveData<String> = MutableLiveData<String>().apply {
        value = null
    }
    private val postCodeError: MutableLiveData<String> = MutableLiveData<String>().apply {
        value = null
    }
    private val phoneNumber: MediatorLiveData<String> = MediatorLiveData<String>().apply {
        addSource(userAccount) {
            value = it.phone
        }
    }
    val address1: MediatorLiveData<String> = MediatorLiveData<String>().apply {
        addSource(userAccount) {
            value = it.address1
        }
    }
    val address2: MediatorLiveData<String> = MediatorLiveData<String>().apply {
        addSource(userAccount) {
            value = it.address2
        }
    }
    val cityVillage: MediatorLiveData<String> = MediatorLiveData<String>().apply {
        addSource(userAccount) {
            value = it.cityOrVillage
        }
    }
    val countyRegion: MediatorLiveData<String> = MediatorLiveData<String>().apply {
        addSource(userAccount) {
            value = it.countyOrRegion
        }
    }
    /**
     * Initialisers and init blocks run in declaration order, so countries is assigned before its
     * load is launched.
     */
    val countries = countryRepository.countries
    init {
        viewModelScope.launch {
            countryRepository.loadCountries(application.applicationContext, false)
        }
    }
    val prisonCountries = countryRepository.prisonCountries
    init {
        PvcUtils.logVerbose(
            "LT: SignUpViewModel",
            "VIEW MODEL: prisonCountries: launch loadPrisonCountries"
        )
        viewModelScope.launch {
            countryRepository.loadPrisonCountries(
                application.applicationContext,
                false
            )
        }
    }
    /**
     * Example: if the device's alpha-3 country sits at index 2 of the loaded list, the position
     * becomes 2.
     */
    val countrySpinnerItemPosition = MediatorLiveData<Int>().apply {
        PvcUtils.logVerbose("LT: SignUpViewModel", "VIEW MODEL: countrySpinnerItemPosition: ")
        // Null or empty lists are ignored and the source stays attached until a non-empty list
        // arrives.
        addSource(countries) {
            if(it != null && it.isNotEmpty()) {
                // -1 when the device's country is not in the list
                value = countries.getValue()?.indexOfFirst { country ->
                    country.isoAlpha3 == Locale.getDefault().isO3Country
                }
                // Only the first loaded list sets the initial position
                removeSource(countries)
            }
        }
    }
    /**
     * A country matches the device country by its ISO alpha-3 code.
     */
    private val prisonCountrySpinnerItemPosition = MediatorLiveData<Int>().apply {
        PvcUtils.logVerbose(
            "LT: SignUpViewModel",
            "VIEW MODEL: prisonCountrySpinnerItemPosition: "
        )
        addSource(prisonCountries) {
            if(it != null && it.isNotEmpty()) {
                PvcUtils.logVerbose(
                    "LT: SignUpViewModel",
                    "prisonCountrySpinnerItemPosition: list exists"
                )
                value = prisonCountries.getValue()?.indexOfFirst { country ->
                    country.isoAlpha3 == Locale.getDefault().isO3Country
                }
                // After removal, later prison-country list updates no longer move this position.
                removeSource(prisonCountries)
            }
        }
    }
    /**
     * getOrNull turns a -1 position into a null name rather than an exception.
     */
    val countryName = MediatorLiveData<String>().apply {
        addSource(countrySpinnerItemPosition) {
            value = countries.getValue()?.getOrNull(it)?.englishName
        }
    }
    val postCode: MediatorLiveData<String> = MediatorLiveData<String>().apply {
        addSource(userAccount) {
            value = it.postcode
        }
    }
    /**
     * Holds one AccountDetails instance that every source mutates in place; value is set before
     * any source is added, so each handler finds an instance to update.
     */
    private val accountDetailsSource = MediatorLiveData<AccountDetails>().apply {
        value = AccountDetails()
        addSource(this@SignUpViewModel.givenName) { givenName ->
            val accountDetails = value
            accountDetails?.let {
                accountDetails.givenName = givenName
            }
            // Setting value, even to the same instance, dispatches it to observers again; this is
            // how a single field change reaches them.
            value = accountDetails
        }
        addSource(this@SignUpViewModel.familyName) { familyName ->
            val accountDetails = value
            accountDetails?.let {
                accountDetails.familyName = familyName
            }
            value = accountDetails
        }
        // An unparseable or cleared date text sets the details' dateOfBirth to null.
        addSource(this@SignUpViewModel.dateOfBirth) { dateOfBirth ->
            val accountDetails = value
            accountDetails?.let {
                accountDetails.dateOfBirth = dateOfBirth
            }
            value = accountDetails
        }
        addSource(this@SignUpViewModel.phoneNumber) { phoneNumber ->
            val accountDetails = value
            accountDetails?.let {
                accountDetails.phone = phoneNumber
            }
            value = accountDetails
        }
        addSource(this@SignUpViewModel.email) { email ->
            val accountDetails = value
            accountDetails?.let {
                accountDetails.email = email
            }
            value = accountDetails
        }
        addSource(this@SignUpViewModel.address1) { address1 ->
            val accountDetails = value
            accountDetails?.let {
                accountDetails.address1 = address1
            }
            value = accountDetails
        }
        addSource(this@SignUpViewModel.address2) { address2 ->
            val accountDetails = value
            accountDetails?.let {
                accountDetails.address2 = address2
            }
            value = accountDetails
        }
        addSource(this@SignUpViewModel.cityVillage) { cityVillage ->
            val accountDetails = value
            accountDetails?.let {
                accountDetails.cityOrVillage = cityVillage
            }
            value = accountDetails
        }
        addSource(this@SignUpViewModel.countyRegion) { countyRegion ->
            val accountDetails = value
            accountDetails?.let {
                accountDetails.countyOrRegion = countyRegion
            }
            value = accountDetails
        }
        addSource(this@SignUpViewModel.countrySpinnerItemPosition) { countryIndex ->
            val accountDetails = value
            accountDetails?.let {
                // The spinner reports -1 while it has nothing to select (no countries loaded, or
                // the device's country is not in the list); the country is then left as it was.
                countries.getValue()?.getOrNull(countryIndex)?.let { accountDetails.country = it.isoAlpha3 }
            }
            value = accountDetails
        }
        addSource(this@SignUpViewModel.postCode) { postCode ->
            val accountDetails = value
            accountDetails?.let {
                accountDetails.postcode = postCode
            }
            value = accountDetails
        }
    }
    /**
     * Every change to any field is passed on, since each emission is the same updated instance.
     */
    val accountDetails: LiveData<AccountDetails>
        get() = accountDetailsSource

    /**
     * Each read builds a new distinctUntilChanged LiveData, so an observer should keep the
     * instance it read once.
     */
    val completeSignUpStatus
        get() = signUpRepository.getCompleteSignUpStatus().distinctUntilChanged()

    /**
     * Logs the current details, sets a message for each required field found empty, then launches
     * the repository call with the current AccountDetails instance.
     */
    fun completeSignUp() {
        PvcUtils.logVerbose(
            "signUp",
            accountDetailsSource.value.toString()
        )
        if (email.getValue().isNullOrEmpty()) {
            emailError.value = PvcUtils.getResourceString(R.string.email_required)
        }
        if (address1.getValue().isNullOrEmpty()) {
            address1Error.value = PvcUtils.getResourceString(R.string.address_1_required)
        }
        if (postCode.getValue().isNullOrEmpty()) {
            postCodeError.value = PvcUtils.getResourceString(R.string.postcode_required)
        }
        // The check is on the raw text, so non-empty but unparseable text gets the invalid-date
        // message from dateOfBirthError rather than this one.
        if (dateOfBirthText.getValue().isNullOrEmpty()) {
            dateOfBirthError.value = PvcUtils.getResourceString(R.string.date_birth_required)
        }
        viewModelScope.launch {
            // The instance passed holds whatever field values have reached accountDetailsSource
            // through its observed sources.
            signUpRepository.completeUserSignUp(accountDetailsSource.value)
        }
    }

    private val hasErrors = MutableLiveData<Boolean>().apply {
        value = false
    }

    /**
     * Returns null only for DateTimeParseException; any other exception from LocalDate.parse
     * propagates to the caller.
     */
    private fun parseDateOrNull(text: String, formatter: DateTimeFormatter): LocalDate? =
        try {
            LocalDate.parse(text, formatter)
        } catch (e: DateTimeParseException) {
            null
        }

    /**
     * Counts whole years from the stored birth date to today; a birth date one day short of 18
     * years ago gives period.years of 17, so false, and exactly 18 years ago gives 18, so true.
     */
    private fun isAdult(): Boolean {
        val currentDate = LocalDate.now()
        // dateOfBirth must hold a non-null date here, as Period.between does not accept null.
        val period = Period.between(dateOfBirth.getValue(), currentDate)
        val age = period.years
        return (age >= 18)
    }
}
