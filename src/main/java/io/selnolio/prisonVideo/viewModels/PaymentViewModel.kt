/*
 * Backs the screen that pays for one scheduled call through Braintree, joining the call, its
 * billing details and the 3-D Secure request. The call shown is resolved from a uid kept in
 * SavedStateHandle by a chain of switchMaps over the account id, the account's calls, prisoners,
 * participants and a currency id, ending in combinePaymentData, which merges them into one
 * ScheduledCall. Saved card details feed one MediatorLiveData per billing field for two-way
 * binding, and every field flows back into a single PaymentCardDetails object read by
 * buildThreeDSecureRequest and updateCardDetails. The country is held as an index into display
 * names aligned with ISO codes and converted both ways. The nonce must be set, and selectedPayment
 * must hold a call, before authoriseTransaction runs.
 */
package io.selnolio.prisonVideo.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import com.braintreepayments.api.dropin.utils.PaymentMethodType
import com.braintreepayments.api.models.PaymentMethodNonce
import com.braintreepayments.api.models.ThreeDSecurePostalAddress
import com.braintreepayments.api.models.ThreeDSecureRequest

import app.account.dao.UserAccountWithScheduledCalls
import app.account.dao.UserAccountWithScheduledCallsAndParticipants
import app.account.dao.UserAccountWithScheduledCallsAndPrisoners

import app.model.ScheduledCall

import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.`object`.PaymentCardDetails
import io.selnolio.prisonVideo.repositories.AccountRepository
import io.selnolio.prisonVideo.repositories.CallsRepository
import io.selnolio.prisonVideo.repositories.ContactRepository
import io.selnolio.prisonVideo.repositories.PaymentRepository
import io.selnolio.prisonVideo.repositories.SubaccountsRepository

import kotlinx.coroutines.launch

import java.util.Locale

/**
 * accountRepository is only used to read the account id during construction, so it is not kept as
 * a property.
 */
class PaymentViewModel(
    private val state: SavedStateHandle,
    accountRepository: AccountRepository,
    private val paymentRepository: PaymentRepository,
    private val callsRepository: CallsRepository,
    private val subaccountsRepository: SubaccountsRepository,
    private val contactRepository: ContactRepository
) : ViewModel() {

    /**
     * Currency for the selected call: starts empty, takes the call's own currency while still
     * empty, and is replaced by any non-empty currency from the repository; each change re-runs
     * combinePaymentData.
     */
    private val currencyId: MediatorLiveData<String>

    /**
     * Emits the call matching the saved uid with prisoners, participants and currency filled in,
     * and stays without a value while no call with that uid is in the account's list.
     */
    val selectedPayment: LiveData<ScheduledCall>

    // Field values in the card details UI that will be continually updated and passed on to the card
    // tokenisation process. These are individual fields's to enable two-way binding in the view.
    val givenName: MediatorLiveData<String>
    val surname: MediatorLiveData<String>
    val email: MediatorLiveData<String>
    val phoneNumber: MediatorLiveData<String>
    val streetAddress: MediatorLiveData<String>
    val extendedAddress: MediatorLiveData<String>
    val locality: MediatorLiveData<String>
    val region: MediatorLiveData<String>
    val postalCode: MediatorLiveData<String>

    // Stores the payment method nonce returned by the payment UI.
    private val paymentMethodNonce = MutableLiveData<PaymentMethodNonce>()

    // As the users name, address etc. are all required information, this will be stored as a single VM item.
    private val paymentCardDetails: MediatorLiveData<PaymentCardDetails>

    // The country is selected by its display name in the UI, so the names are stored separately.
    // Each time the selection changes, we will update the stored country code on the payment card object.
    private val countryCodes: Array<String>
    /**
     * Display names in the app's locale, index-aligned with countryCodes, so position i names the
     * country whose code is countryCodes[i]; created with a value, so value is never null.
     */
    val countries: LiveData<List<String>>
    /**
     * Selected index into countries, or -1 when no entry matches.
     */
    val countryPosition: MediatorLiveData<Int>

    /**
     * Every lookup below is keyed off this id, so a new account id rebuilds the whole chain.
     */
    private val userAccountId = accountRepository.getAccountId()

    /**
     * These three restart on each account id: each launches a refresh of calls, subaccounts or
     * prisoners, then switches to that account's stored view, which the helpers further down the
     * chain read.
     */
    private val scheduledCalls = userAccountId.switchMap { accountId ->
        return@switchMap observeUserAccountWithScheduledCalls(this, accountId)
    }

    private val scheduledCallsWithParticipants = userAccountId.switchMap { accountId ->
        return@switchMap observeUserAccountWithParticipants(this, accountId)
    }

    private val scheduledCallsWithPrisoners = userAccountId.switchMap { accountId ->
        return@switchMap observeUserAccountWithPrisoners(this, accountId)
    }

    /**
     * Set with postValue, so unlike the nonce it is not readable straight after
     * setPaymentMethodType returns.
     */
    private val paymentMethodType = MutableLiveData<PaymentMethodType>()

    init {
        // Reading the uid through SavedStateHandle keeps the selected call across process
        // recreation; setCallUid writes the same key, which restarts the chain with the new uid.
        selectedPayment = state.getLiveData("CALL_UID_KEY","").switchMap { callUid ->
            return@switchMap observeScheduledCalls(this, callUid)
        }

        currencyId = MediatorLiveData()

        currencyId.value = ""
        // Worked case: currencyId is empty and the call arrives with "EUR", which is adopted; if
        // the repository then emits "USD", that replaces it and combinePaymentData writes "USD"
        // into the call, whose re-emission no longer changes currencyId since it is not empty. An
        // empty repository value is ignored.
        currencyId.addSource(selectedPayment) { setCurrencyFromPayment(currencyId, it)}
        currencyId.addSource(paymentRepository.getCurrencyId()) { updateCurrencyId(currencyId, it) }

        givenName = MediatorLiveData()
        // Each field mediator observes the same saved-details LiveData and posts its own member;
        // the posted value then reaches paymentCardDetails through the sources added below.
        givenName.addSource(paymentRepository.getSavedPaymentCardDetails()) { postGivenName(givenName, it) }

        surname = MediatorLiveData()
        surname.addSource(paymentRepository.getSavedPaymentCardDetails()) { postSurname(surname, it) }

        email = MediatorLiveData()
        email.addSource(paymentRepository.getSavedPaymentCardDetails()) { postEmail(email, it) }

        phoneNumber = MediatorLiveData()
        phoneNumber.addSource(paymentRepository.getSavedPaymentCardDetails()) { postPhoneNumber(phoneNumber, it) }

        streetAddress = MediatorLiveData()
        streetAddress.addSource(paymentRepository.getSavedPaymentCardDetails()) { postStreetAddress(streetAddress, it) }

        extendedAddress = MediatorLiveData()
        extendedAddress.addSource(paymentRepository.getSavedPaymentCardDetails()) { postExtendedAddress(extendedAddress, it) }

        locality = MediatorLiveData()
        locality.addSource(paymentRepository.getSavedPaymentCardDetails()) { postLocality(locality, it) }

        region = MediatorLiveData()
        region.addSource(paymentRepository.getSavedPaymentCardDetails()) { postRegion(region, it) }

        postalCode = MediatorLiveData()
        postalCode.addSource(paymentRepository.getSavedPaymentCardDetails()) { postPostalCode(postalCode, it) }

        countryCodes = Locale.getISOCountries()
        // Locale("", code) builds a country-only locale, so getDisplayCountry yields that
        // country's name in the app's locale.
        countries = MutableLiveData(countryCodes.map { countryCode ->
            Locale("", countryCode).getDisplayCountry(AppLogger.getLocale())
        }.toList())

        // Set the country based on the device's default locale.
        countryPosition = MediatorLiveData()
        // Gives -1 when the default locale's country name is not in the list; updateCountry then
        // finds no entry and leaves the country code as it was.
        countryPosition.value = countries.value!!.indexOf(Locale.getDefault().getDisplayCountry(AppLogger.getLocale()))

        // Update the currently selected country by it's ISO 3166 alpha-2 representation if one exists.
        countryPosition.addSource(paymentRepository.getSavedPaymentCardDetails()) { updateCountryIndex(countryPosition, this, it) }

        // Initialise the card details object with empty values, and updated each time a field is updated.
        paymentCardDetails = MediatorLiveData()
        // Starts non-null so the ?. writes in the update helpers always reach an object; they all
        // mutate this one instance and then reassign it to notify observers.
        paymentCardDetails.value = PaymentCardDetails()

        paymentCardDetails.addSource(givenName) { updateGivenName(paymentCardDetails, it) }
        paymentCardDetails.addSource(surname) { updateSurname(paymentCardDetails, it) }
        paymentCardDetails.addSource(email) { updateEmail(paymentCardDetails, it) }
        paymentCardDetails.addSource(phoneNumber) { updatePhoneNumber(paymentCardDetails, it) }
        paymentCardDetails.addSource(streetAddress) { updateStreetAddress(paymentCardDetails, it) }
        paymentCardDetails.addSource(extendedAddress) { updateExtendedAddress(paymentCardDetails, it) }
        paymentCardDetails.addSource(locality) { updateLocality(paymentCardDetails, it) }
        paymentCardDetails.addSource(region) { updateRegion(paymentCardDetails, it) }
        paymentCardDetails.addSource(postalCode) { updatePostalCode(paymentCardDetails, it) }
        // updateCountry turns the index back into an ISO code, so saved details round-trip: code
        // to index via updateCountryIndex, then index to code here.
        paymentCardDetails.addSource(countryPosition) { updateCountry(paymentCardDetails, this, it) }

        viewModelScope.launch {
            // Starts the card-details fetch once per view model instance.
            paymentRepository.getCardDetails()
        }
    }

    fun acquireClientToken() {
        viewModelScope.launch {
            paymentRepository.acquireClientToken()
        }
    }

    fun setCallUid(callUID: String) {
        // Writing the key makes the saved-state LiveData emit, so selectedPayment switches to the
        // new call.
        state.set("CALL_UID_KEY", callUID)
    }

    // Authorises the payment for the selected call using the tokenised payment method.
    fun authoriseTransaction(deviceData: String) {
        viewModelScope.launch {
            // A missing uid or nonce is sent as an empty string.
            val selectedCallUid = state.get<String>("CALL_UID_KEY")
            val tokenisedMethod = paymentMethodNonce.value?.nonce ?: ""
            // Needs selectedPayment to already hold a call, or the !! throws inside the coroutine;
            // the amount is amountPayable as read at this moment.
            val callCost = selectedPayment.value!!.payment.amountPayable

            paymentRepository.authoriseTransactionForCall(selectedCallUid ?: "", tokenisedMethod, callCost, deviceData)
        }
    }

    // Passively attempts to update the payment card details as they may have changed.
    fun updateCardDetails() {
        viewModelScope.launch {
            // paymentCardDetails has held an object since init, so the fields as they stand now
            // are sent.
            paymentRepository.updateUserCardDetails(paymentCardDetails.value)
        }
    }

    /**
     * Set at once on the main thread, where the payment UI's result arrives: authoriseTransaction,
     * called right after, reads it (a posted value would arrive after the request was sent).
     */
    fun setPaymentMethodNonce(paymentMethodNonce: PaymentMethodNonce?) {
        this.paymentMethodNonce.value = paymentMethodNonce
    }

    fun setPaymentMethodType(paymentMethodType: PaymentMethodType?) {
        this.paymentMethodType.postValue(paymentMethodType)
    }

    /**
     * distinctUntilChanged drops repeats of an equal value, so observers of these status getters
     * react once per change.
     */
    fun getAuthorisePaymentStatus() = paymentRepository.getAuthorisePaymentStatus().distinctUntilChanged()

    fun getClientToken(): LiveData<String> {
        // Each call starts a new token request before handing back the repository's token
        // LiveData.
        acquireClientToken()

        return paymentRepository.getClientToken().distinctUntilChanged()
    }

    fun getClientTokenStatus() = paymentRepository.getClientTokenStatus().distinctUntilChanged()

    fun getPaymentCardDetails() = paymentCardDetails.distinctUntilChanged()

    fun getPaymentCardDetailsStatus() = paymentRepository.getPaymentCardDetailsStatus().distinctUntilChanged()

    fun getPaymentMethodNonce() = paymentMethodNonce.distinctUntilChanged()

    fun getPaymentMethodType() = paymentMethodType.distinctUntilChanged()

    fun buildThreeDSecureRequest(): ThreeDSecureRequest {
        // Reads the card fields at call time and does not follow later edits, so the request
        // reflects only what was entered before it was built.
        val postalAddress = ThreeDSecurePostalAddress()
            .givenName(paymentCardDetails.value?.givenName)
            .surname(paymentCardDetails.value?.surname)
            .phoneNumber(paymentCardDetails.value?.phoneNumber)
            .streetAddress(paymentCardDetails.value?.streetAddress)
            .extendedAddress(paymentCardDetails.value?.extendedAddress)
            .locality(paymentCardDetails.value?.locality)
            .region(paymentCardDetails.value?.region)
            .postalCode(paymentCardDetails.value?.postalCode)
            .countryCodeAlpha2(paymentCardDetails.value?.countryCodeAlpha2)

        // With no call selected the null amount becomes the text "null" through toString;
        // versionRequested("2") asks for 3-D Secure version 2.
        return ThreeDSecureRequest()
            .amount(selectedPayment.value?.payment?.amountPayable.toString())
            .email(paymentCardDetails.value?.email)
            .billingAddress(postalAddress)
            .versionRequested("2")
    }

    fun getThreeDSecureStatus() = paymentRepository.getUpdateCardDetailsStatus().distinctUntilChanged()

    // Retrieves the ISO country code by matching names.
    private fun toCountryCode(countryName: String) : String {
        // Linear scan that rebuilds each display name the same way countries did, so any name from
        // that list maps back; e.g. the name at index 5 returns countryCodes[5] unless an earlier
        // code has the same name.
        countryCodes.forEach { countryCode ->
            if (Locale("", countryCode).getDisplayCountry(AppLogger.getLocale()) == countryName) {
                return countryCode
            }
        }

        // No country matched the name.
        return ""
    }

    /**
     * The helpers take the view model as a parameter because companion functions have no instance
     * to reach its repositories.
     */
    companion object {
        // Loads the user account with latest list of scheduled calls.
        private fun observeUserAccountWithScheduledCalls(viewModel: PaymentViewModel, accountId: String ): LiveData<UserAccountWithScheduledCalls> {
            // The refresh runs in the background while the stored LiveData is returned at once,
            // without waiting for it.
            viewModel.viewModelScope.launch {
                viewModel.callsRepository.refreshScheduledCalls(accountId, false)
            }

            return viewModel.callsRepository.getUserAccountWithScheduledCalls(accountId) as LiveData<UserAccountWithScheduledCalls>
        }

        private fun observeUserAccountWithParticipants(viewModel: PaymentViewModel, accountId: String ): LiveData<UserAccountWithScheduledCallsAndParticipants> {
            viewModel.viewModelScope.launch {
                viewModel.subaccountsRepository.refreshSubaccounts(accountId, false)
            }

            return viewModel.callsRepository.getUserAccountWithScheduledCallsAndParticipants(accountId) as LiveData<UserAccountWithScheduledCallsAndParticipants>
        }

        private fun observeUserAccountWithPrisoners(viewModel: PaymentViewModel, accountId: String ): LiveData<UserAccountWithScheduledCallsAndPrisoners> {
            viewModel.viewModelScope.launch {
                viewModel.contactRepository.refreshPrisonerList(accountId, false)
            }

            return viewModel.callsRepository.getUserAccountWithScheduledCallsAndPrisoners(accountId) as LiveData<UserAccountWithScheduledCallsAndPrisoners>
        }

        private fun observeScheduledCalls(viewModel: PaymentViewModel, callUid: String): LiveData<ScheduledCall> {
            // Runs for each uid, and a new account id with the same uid rebuilds everything from
            // here down.
            return viewModel.userAccountId.switchMap { accountId ->
                return@switchMap loadScheduledCall(viewModel, callUid, accountId)
            }
        }

        private fun loadScheduledCall(viewModel: PaymentViewModel, callUid: String, accountId: String, ): LiveData<ScheduledCall> {
            viewModel.viewModelScope.launch {
                // Each uid and account pair also starts its own refresh of the account's calls.
                viewModel.callsRepository.refreshScheduledCalls(accountId, false)
            }

            // From here each level captures the value of the level above in its lambda; a later
            // emission of an inner source re-runs only the levels beneath it, reusing the captured
            // outer values.
            return viewModel.scheduledCalls.switchMap { scheduledCalls ->
                return@switchMap observePaymentCalls(viewModel, callUid, scheduledCalls)
            }
        }

        private fun observePaymentCalls(viewModel: PaymentViewModel, callUid: String, scheduledCalls: UserAccountWithScheduledCalls): LiveData<ScheduledCall> {
            // Logs the whole call list at verbose level each time this level runs.
            AppLogger.logVerbose("Payment", scheduledCalls.scheduledCalls.toString())

            return viewModel.scheduledCallsWithPrisoners.switchMap { prisoners ->
                return@switchMap observeParticipants(viewModel, scheduledCalls, callUid, prisoners)
            }
        }

        private fun observeParticipants(viewModel: PaymentViewModel, scheduledCalls: UserAccountWithScheduledCalls, callUid: String, prisoners: UserAccountWithScheduledCallsAndPrisoners ): LiveData<ScheduledCall> {
            return viewModel.scheduledCallsWithParticipants.switchMap { participants ->
                return@switchMap observeSubaccounts(viewModel, scheduledCalls, prisoners, callUid, participants)
            }
        }

        private fun observeSubaccounts(viewModel: PaymentViewModel, scheduledCalls: UserAccountWithScheduledCalls, prisoners: UserAccountWithScheduledCallsAndPrisoners, callUid: String, participants: UserAccountWithScheduledCallsAndParticipants ): LiveData<ScheduledCall> {
            // Innermost switch: a currency change re-runs only combinePaymentData, with the lists
            // captured by the outer levels.
            return viewModel.currencyId.switchMap { currencyId ->
                return@switchMap combinePaymentData(scheduledCalls, prisoners, participants, callUid, currencyId)
            }
        }

        private fun combinePaymentData(scheduledCalls: UserAccountWithScheduledCalls, prisoners: UserAccountWithScheduledCallsAndPrisoners, participants: UserAccountWithScheduledCallsAndParticipants, callUid: String, currencyId: String): LiveData<ScheduledCall> {
            val liveData = MutableLiveData<ScheduledCall>()

            // With no matching call a LiveData that never gets a value is returned, so
            // selectedPayment stays silent rather than emitting null.
            val scheduledCall = scheduledCalls.scheduledCalls.firstOrNull { it.uid == callUid } ?: return liveData
            // Missing prisoners or participants for the call become empty lists.
            val scheduledCallPrisoners = prisoners.scheduledCalls.firstOrNull { it.scheduledCall.uid == callUid }?.prisoners ?: listOf()

            scheduledCall.participants =
                participants.scheduledCalls.firstOrNull { it.scheduledCall.uid == callUid }?.participants ?: listOf()

            // These assignments mutate the call object held in the account's list itself, so other
            // holders of that object see the filled-in fields too.
            scheduledCall.prisoners = scheduledCallPrisoners
            // An empty currency id keeps the call's own currency.
            if (currencyId.isNotEmpty()) scheduledCall.payment.currencyId = currencyId
            // postValue delivers on a later main-thread pass, after this LiveData has been
            // returned and attached by switchMap.
            liveData.postValue(scheduledCall)

            return liveData
        }

        private fun setCurrencyFromPayment(currencyId: MediatorLiveData<String>, payment: ScheduledCall) {
            if (currencyId.value.isNullOrEmpty()) {
                currencyId.postValue(payment.payment.currencyId)
            }
        }

        private fun updateCurrencyId(currencyId: MediatorLiveData<String>, value: String) {
            if (value.isNotEmpty()) {
                // If the user's account already has a currency mapped, prefer that instead.
                currencyId.postValue(value)
            }
        }

        /**
         * Each post helper copies one member of the saved details into its field mediator,
         * replacing whatever the user typed there whenever the saved details emit.
         */
        private fun postGivenName(mediator: MediatorLiveData<String>, value: PaymentCardDetails) {
            mediator.postValue(value.givenName)
        }

        private fun postSurname(mediator: MediatorLiveData<String>, value: PaymentCardDetails) {
            mediator.postValue(value.surname)
        }

        private fun postEmail(mediator: MediatorLiveData<String>, value: PaymentCardDetails) {
            mediator.postValue(value.email)
        }

        private fun postPhoneNumber(mediator: MediatorLiveData<String>, value: PaymentCardDetails) {
            mediator.postValue(value.phoneNumber)
        }

        private fun postStreetAddress(mediator: MediatorLiveData<String>, value: PaymentCardDetails) {
            mediator.postValue(value.streetAddress)
        }

        private fun postExtendedAddress(mediator: MediatorLiveData<String>, value: PaymentCardDetails) {
            mediator.postValue(value.extendedAddress)
        }

        private fun postLocality(mediator: MediatorLiveData<String>, value: PaymentCardDetails) {
            mediator.postValue(value.locality)
        }

        private fun postRegion(mediator: MediatorLiveData<String>, value: PaymentCardDetails) {
            mediator.postValue(value.region)
        }

        private fun postPostalCode(mediator: MediatorLiveData<String>, value: PaymentCardDetails) {
            mediator.postValue(value.postalCode)
        }

        private fun updatePhoneNumber(mediator: MediatorLiveData<PaymentCardDetails>, value: String) {
            mediator.value?.phoneNumber = value
            // Mutating the member alone notifies no one; setting the same instance back is what
            // pushes the change to paymentCardDetails' observers.
            mediator.value = mediator.value
        }

        private fun updateStreetAddress(mediator: MediatorLiveData<PaymentCardDetails>, value: String) {
            mediator.value?.streetAddress = value
            mediator.value = mediator.value
        }

        private fun updateExtendedAddress(mediator: MediatorLiveData<PaymentCardDetails>, value: String) {
            mediator.value?.extendedAddress = value
            mediator.value = mediator.value
        }

        private fun updateLocality(mediator: MediatorLiveData<PaymentCardDetails>, value: String) {
            mediator.value?.locality = value
            mediator.value = mediator.value
        }

        private fun updateRegion(mediator: MediatorLiveData<PaymentCardDetails>, value: String) {
            mediator.value?.region = value
            mediator.value = mediator.value
        }

        private fun updatePostalCode(mediator: MediatorLiveData<PaymentCardDetails>, value: String) {
            mediator.value?.postalCode = value
            mediator.value = mediator.value
        }

        private fun updateGivenName(mediator: MediatorLiveData<PaymentCardDetails>, value: String) {
            // Do NPE check on the value to see if the card exists or no.
            mediator.value?.givenName = value
            mediator.value = mediator.value
        }

        private fun updateSurname(mediator: MediatorLiveData<PaymentCardDetails>, value: String) {
            mediator.value?.surname = value
            mediator.value = mediator.value
        }

        private fun updateEmail(mediator: MediatorLiveData<PaymentCardDetails>, value: String) {
            mediator.value?.email = value
            mediator.value = mediator.value
        }

        // Countries are selected in the UI by the name, however this requires converting to the ISO
        // country code.
        private fun updateCountry(mediator: MediatorLiveData<PaymentCardDetails>, viewModel: PaymentViewModel, value: Int) {
            // Do NPE check on the value to see if the card exists or no.
            mediator.value?.let { cardDetails ->
                val selectedCountryName = viewModel.countries.value!!.getOrNull(value) ?: return@let
                // An index out of range, such as -1 from the initial lookup, returns from let
                // before this line and leaves the previous code.
                cardDetails.countryCodeAlpha2 = viewModel.toCountryCode(selectedCountryName)
            }
            // Reassigns even when nothing changed, so observers are notified either way.
            mediator.value = mediator.value
        }

        // Reverse shim where the country is represented by the ISO3166 alpha-2 format.
        private fun updateCountryIndex(mediator: MediatorLiveData<Int>, viewModel: PaymentViewModel, value: PaymentCardDetails?) {
            if (value != null) {
                // An empty saved code keeps the position derived from the device locale.
                if (value.countryCodeAlpha2.isNotEmpty()) {
                    // Maps each name back through toCountryCode and takes the first whose code
                    // equals the saved one; a saved code equal to countryCodes[7] gives 7, an
                    // unknown code gives -1.
                    val position = viewModel.countries.value?.indexOfFirst { countryName ->
                        viewModel.toCountryCode(countryName) == value.countryCodeAlpha2
                    }
                    // Setting value directly triggers updateCountry at once, which converts the
                    // index back into the same code on the card details.
                    mediator.value = position
                }
            }
        }
    }
}
