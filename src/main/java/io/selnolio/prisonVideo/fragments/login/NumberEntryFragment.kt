/*
 * Lets the user pick a country dial code and type a mobile number, checks the number with
 * libphonenumber, and asks the login view model to start authorisation. The countries LiveData
 * fills the spinner, and each spinner selection writes the ISO codes into the shared
 * LoginViewModel. The Next button uses the selected region to parse the input, formats it to
 * E.164, stores it and calls getAuthorisation. The authorisationStatus observer then locks or
 * unlocks the inputs, shows errors and navigates on success. The binding exists only from
 * onCreateView to onDestroyView, and the pause and resume handlers rely on it being set.
 */
package io.selnolio.prisonVideo.fragments.login

import adapters.CountrySpinnerAdapter
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import app.binding.FragmentLoginEntryBinding
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import directions.AuthorisationDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.hideKeyboard
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.showKeyboardForEditText
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.Country
import io.selnolio.prisonVideo.viewModels.LoginViewModel
import java.util.Locale

private const val TAG = "LT: NumberEntryFragment"

class NumberEntryFragment() : Fragment() {

    private var _binding: FragmentLoginEntryBinding? = null
    /**
     * The non-null getter throws if it is used before onCreateView or after onDestroyView has
     * cleared _binding.
     */
    private val binding get() = _binding!!

    // ViewModel scoped to the login nav graph, shared by the fragments of that graph
    private val viewModel: LoginViewModel by hiltNavGraphViewModels(R.id.login_graph)


    /********************************************************************************************
     *  F U N C T I O N S
     *******************************************************************************************/
    private fun setupSpinner(countries: List<Country>) {
        AppLogger.logVerbose(TAG, "setSpinner: ")
        // A new adapter is built on every countries emission, so the spinner list and its
        // preselection are reset each time the list changes.
        val spinnerAdapter = CountrySpinnerAdapter(requireContext(), countries, true)
        binding.prefixSpinner.adapter = spinnerAdapter

        // preselect the country of the device locale (-1 if none matches)
        binding.prefixSpinner.setSelection(countries.indexOf(countries.firstOrNull { country ->
            country.isoAlpha3 == Locale.getDefault().isO3Country}))

        // Each selection overwrites both ISO codes in the view model, and Next later uses the
        // alpha-2 code as the default region for parsing.
        binding.prefixSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                AppLogger.logVerbose(TAG, "setSpinner: onItemSelected: englishName: [ ${countries[i].englishName} ]")

                // using dial-code for "hint" and not as "prefix", therefore it is not sent
                binding.mobileInputLayout.hint = "+" + countries[i].phone.callingCode
                viewModel.setIsoAlpha2(countries[i].isoAlpha2)
                viewModel.setIsoAlpha3(countries[i].isoAlpha3)
            }
            // Nothing is cleared here, so the codes from the last selection stay in the view
            // model.
            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
    }

    // disable input and button while a request is in progress
    // @param inProgress_   true while waiting for the request
    private fun toggleProgress(inProgress_: Boolean) {
        AppLogger.logVerbose(TAG, "toggleUIProgressState: inProgress: [ $inProgress_ ]")
        // Passing true disables both the input and the button; every state except WAITING and DONE
        // passes false.
        binding.mobileInput.isEnabled = ! inProgress_
        binding.nextButton.isEnabled = ! inProgress_
    }


    /********************************************************************************************
     *  L I F E C Y C L E
     *******************************************************************************************/
    override fun onCreateView(inflater_: LayoutInflater, container_: ViewGroup?, savedInstanceState_: Bundle?): View {
        _binding = FragmentLoginEntryBinding.inflate(inflater_, container_, false)

        // Bound to viewLifecycleOwner, so the observer stops at onDestroyView and is added again
        // with each new view.
        viewModel.countries.observe(viewLifecycleOwner) {
            AppLogger.logVerbose(TAG, "getCountries observed: list is empty: [ ${it == null || it.isEmpty()} ]")
            // setup spinner (prefix in dialog)
            setupSpinner(if (it.isEmpty()) listOf() else it)
        }

        viewModel.authorisationStatus.observe(viewLifecycleOwner) {
            AppLogger.logVerbose(TAG, "getAuthorisationStatus observed: state: [ ${it.state} ]")
            // Each state only changes this view; after SUCCESSFUL the fragment leaves through
            // navigation.
            when (it.state) {

                // A started request unlocks the UI; only WAITING locks it.
                RequestState.STARTED -> {
                    toggleProgress(false)
                }

                RequestState.WAITING -> {
                    // update UI for loading: disable inputs
                    toggleProgress(true)
                }

                // ERROR and FAILURE unlock the inputs so the user can retry, and show the state's
                // own message.
                RequestState.ERROR, RequestState.FAILURE -> {
                    toggleProgress(false)
                    MessageHelper.showLongSnackbar(binding.nextButton, it.message)
                }

                RequestState.SUCCESSFUL -> {
                    AppLogger.logVerbose(TAG, "getAuthorizationStatus: successful: proceed to 2fa (authorization) fragment)")
                    // navigate to 2fa fragment
                    toggleProgress(false)

                    // Inputs are re-enabled before navigating, so they are usable if the user
                    // comes back to this screen.
                    val direction = AuthorisationDirections.actionToAuthorisation()
                    findNavController().navigate(direction)
                }

                // DONE only logs and leaves the UI as the previous state set it.
                RequestState.DONE -> {
                    AppLogger.logVerbose(TAG, "getAuthorizationStatus: DONE: request complete")

                }
            }
        }

        // get text + links
        val termsConditionsPrivacyPolicyText = getString(R.string.read_agree_terms_conditions_privacy_policy)
        // The links use fixed character offsets, 29 to 49 and 54 to the end, so the string
        // resource must be at least 54 characters long and its wording must line up with those
        // ranges in every translation.
        val termsConditionsPrivacyPolicyLinks = SpannableString(termsConditionsPrivacyPolicyText)

        // set hyperlinks
        termsConditionsPrivacyPolicyLinks.setSpan(URLSpan("https://app-legal.example/terms"), 29, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        termsConditionsPrivacyPolicyLinks.setSpan(URLSpan("https://app-legal.example/privacy"), 54, termsConditionsPrivacyPolicyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.termsConditionsTextView.text = termsConditionsPrivacyPolicyLinks
        // Without LinkMovementMethod the URLSpans are drawn but do not respond to taps.
        binding.termsConditionsTextView.movementMethod = LinkMovementMethod.getInstance()
        // are terms accepted?
        binding.termsConditionsCheckBox.isChecked = viewModel.acceptedTerms.value ?: false

        // set listeners
        binding.termsConditionsCheckBox.setOnCheckedChangeListener { compoundButton, checked ->
            viewModel.setAcceptedTerms(checked)
        }

        // The checks run in order: a spinner selection exists, the terms are accepted, the number
        // parses, and the number is valid. Only if all pass is authorisation requested.
        binding.nextButton.setOnClickListener { view ->
            if (binding.prefixSpinner.selectedItemPosition > -1 ) {
                // The codes are read again from the adapter's selected item, so they match the
                // spinner even if onItemSelected has not fired yet. If the cast or the item is
                // null, an empty code is stored.
                viewModel.setIsoAlpha2((binding.prefixSpinner.adapter as? CountrySpinnerAdapter)?.getItem(binding.prefixSpinner.selectedItemPosition)?.isoAlpha2 ?: "")
                viewModel.setIsoAlpha3((binding.prefixSpinner.adapter as? CountrySpinnerAdapter)?.getItem(binding.prefixSpinner.selectedItemPosition)?.isoAlpha3 ?: "")

                // are terms of service accepted?
                if (viewModel.acceptedTerms.value == true) {

                    // check number is valid
                    val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
                    // The value is assigned only inside the try, so the code after the catch runs
                    // only with a parsed number.
                    val phoneNumberProto: PhoneNumber
                    // Every non-digit except a leading "+" is stripped. So "+44 20 7946 0000"
                    // becomes "+442079460000", and it is parsed as an international number;
                    // input without "+" is parsed as a national number of the selected country.
                    val inputDigits = binding.mobileInput.text.toString().trim().let { (if (it.startsWith("+")) "+" else "") + it.replace("[^0-9]".toRegex(), "") }
                    AppLogger.logVerbose(TAG, "nextButton: inputDigits: [ $inputDigits ]")
                    // This alpha-2 code is the region used for input without a leading "+". A
                    // number typed with "+" carries its own country code instead.
                    val countryCode = viewModel.isoAlpha2.value
                    AppLogger.logVerbose(TAG, "nextButton: iso2: [ $countryCode ]")
                    // parse throws on input it cannot read, such as an empty string. The catch
                    // shows the invalid-number message and ends the click.
                    try {
                        phoneNumberProto = phoneUtil.parse(inputDigits, countryCode)
                    } catch (e: Exception) {
                        AppLogger.logError(TAG, "nextButton: error parsing to PhoneNumber")
                        MessageHelper.showLongSnackbar(binding.nextButton, getString(R.string.login_please_enter_valid_number))
                        return@setOnClickListener
                    }
                    AppLogger.logVerbose(TAG, "nextButton: parse to PhoneNumber successful:\n\tcountryCode:    ${phoneNumberProto.countryCode}\n\tnationalNumber: ${phoneNumberProto.nationalNumber}")
                    // Parsing only splits the input into a country code and a national number, so
                    // a number of the wrong length can still parse. This check rejects it.
                    val isValidNumber = phoneUtil.isValidNumber(phoneNumberProto) // returns true only if valid length for country
                    AppLogger.logVerbose(TAG, "nextButton: phoneNumberProto is Valid: [ $isValidNumber ]")

                    if (isValidNumber) {
                        // valid number, now format to E164
                        val e164FormattedNumber: String = phoneUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164)
                        AppLogger.logVerbose(TAG, "nextButton: phoneNumber formatted to E164: [ $e164FormattedNumber ]")
                        // put back into UI
                        binding.mobileInput.setText(e164FormattedNumber)

                        // The number is stored in the view model before getAuthorisation is called
                        // with an empty string.
                        viewModel.setMobileNumber(e164FormattedNumber)
                        // get auth
                        viewModel.getAuthorisation("")

                    } else {
                        // number found to be invalid for the country selected
                        AppLogger.logWarning(TAG, "nextButton: entered phone number is not valid: [ $phoneNumberProto ]")
                        MessageHelper.showLongSnackbar(binding.nextButton, getString(R.string.login_please_enter_valid_number))
                        return@setOnClickListener
                    }

                } else {
                    MessageHelper.showLongSnackbar(binding.nextButton, getString(R.string.must_accept_terms_conditions))
                }

            } else {
                // There is no selected position, for example when the countries list is empty. The
                // stored codes and number are cleared and a generic server message is shown on the
                // bottom bar.
                viewModel.setIsoAlpha2("")
                viewModel.setMobileNumber("")
                viewModel.setIsoAlpha3("")
                MessageHelper.showLongSnackbar(this.binding.bottomBar, getString(R.string.generic_server_problem))
            }
        }

        // return view
        return binding.root
    }

    /**
     * After this, any use of binding throws until onCreateView runs again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // binding cleanup
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        AppLogger.logVerbose(TAG, "onPause: hide keyboard")
        // onPause runs before onDestroyView, so the binding is still set here.
        hideKeyboard(requireContext(), binding.mobileInput)
    }

    override fun onResume() {
        super.onResume()
        AppLogger.logVerbose(TAG, "onResume: clear & focus input, show keyboard)")
        // Every resume empties the input, so a number typed before leaving the screen, or the
        // E.164 text set by Next, is gone when the user comes back.
        binding.mobileInputLayout.editText?.setText("")
        showKeyboardForEditText(binding.mobileInput)
    }
}
