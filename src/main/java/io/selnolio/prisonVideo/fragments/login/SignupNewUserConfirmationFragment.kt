/*
 * Shows the name, prison and phone details gathered earlier in sign-up and, when Next is pressed,
 * registers the user by posting them as JSON. The name and prison come from navigation arguments,
 * while the phone number and country code come from a login view model shared across the login
 * navigation graph. The click starts a coroutine tied to the view's lifecycle. Inside it,
 * submitUser does the network call on the IO dispatcher, and submitNewUser turns the result into
 * navigation to the success screen or an error snackbar.
 */
package io.selnolio.prisonVideo.fragments.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.SignupNewUserConfirmationBinding
import help.HelpDialogBuilder
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logError
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logVerbose
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.showSnackBarAnywhere
import io.selnolio.prisonVideo.viewModels.LoginViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import navigation.SignupConfirmationArgs
import navigation.SignupSuccessDirections
import app.network.PionClient
import app.network.ApiError as PionError
import app.network.PionResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

private const val LOG_TAG_NAME = "LT: SignupNewUserConfirm"

class SignupNewUserConfirmationFragment : Fragment() {
    private var _binding: SignupNewUserConfirmationBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws,
     * because _binding is null then.
     */
    private val binding get() = _binding!!

    val navArgs: SignupConfirmationArgs by navArgs()
    /**
     * Scoped to the login graph, so this instance is shared with the graph's other destinations
     * rather than created fresh for this screen.
     */
    val loginViewModel: LoginViewModel by hiltNavGraphViewModels(R.id.login_graph)
    /**
     * The setter is private and nothing here assigns it, so every registration request sends
     * "mobile".
     */
    var phoneType = "mobile"
        private set

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SignupNewUserConfirmationBinding.inflate(layoutInflater, container, false)

        binding.firstNameText.setText(navArgs.firstName)
        binding.lastNameText.setText(navArgs.lastName)
        binding.phoneNumberText.setText(loginViewModel.mobileNumber.value)
        binding.prisonText.setText(navArgs.prison)
        binding.prisonCountryText.setText(navArgs.prisonCountry)

        // Nullable; it is only logged here and is sent as-is in the request body.
        val phoneCountryId: String? = loginViewModel.isoAlpha3.value
        val firstName = navArgs.firstName
        val lastName = navArgs.lastName
        val phoneNumber = loginViewModel.mobileNumber.value
        logVerbose(
            LOG_TAG_NAME,
            "onCreateView:\n\tFirstName: [ $firstName ]\n\tLastName: [ $lastName ]\n\tPhoneNumber: [ $phoneNumber ]\n\tPhoneType: [ $phoneType ]\n\tPhoneCountryId: [ $phoneCountryId ]"
        )

        binding.helpButton.setOnClickListener { openSupport(it) }
        binding.nextButton.setOnClickListener { onSubmitClick(it) }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun openSupport(view: View) {
        HelpDialogBuilder.create().show(requireContext())
    }

    private fun onSubmitClick(view: View) {
        // The coroutine runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed, before requireView or findNavController could fail. Each click launches its
        // own submission.
        viewLifecycleOwner.lifecycleScope.launch { submitNewUser(requireContext()) }
    }

    /**
     * Registers the new user and reacts to the result: navigates on success, shows an error otherwise.
     */
    suspend fun submitNewUser(context: Context) {
        logVerbose(LOG_TAG_NAME, "submitNewUser: ")
        val pionResult = try {
            submitUser()
        } catch (t: Exception) {
            // Any exception from the request becomes an error result that keeps only the original
            // message, so the flow below handles exceptions and responses in one place.
            PionError(Exception(t.message))
        }

        when (pionResult) {
            is PionResponse -> {
                logVerbose(LOG_TAG_NAME, "submitNewUser: PIONResponse: [ ${pionResult.code} ]")
                // Only 200 counts as success. A 500 and any other code, such as 201 or 404, both
                // log the response and show the same sign-up error.
                when (pionResult.code) {
                    500 -> {
                        logError(LOG_TAG_NAME, "submitNewUser: Response 500:\n\t[ ${pionResult.response} ]")
                        showSnackBarAnywhere(requireView(), R.string.sign_up_error)
                    }
                    200 -> {
                        logVerbose(LOG_TAG_NAME, "submitNewUser: submission successful")
                        findNavController().navigate(SignupSuccessDirections.actionSignupSuccess())
                    }
                    else -> {
                        logError(
                            LOG_TAG_NAME,
                            "submitNewUser: unhandled response code [ ${pionResult.code} ].\nresponse string:\n\t[ ${pionResult.response} ]"
                        )
                        showSnackBarAnywhere(requireView(), R.string.sign_up_error)
                    }
                }
            }
            is PionError -> {
                logError(LOG_TAG_NAME, "submitNewUser: PIONError: [ ${pionResult.exception} ]")
                showSnackBarAnywhere(requireView(), R.string.sign_up_error)
            }
            else -> {
                logError(LOG_TAG_NAME, "requestBitmap: unexpected response of type: [ ${pionResult::class.java} ]")
                showSnackBarAnywhere(requireView(), R.string.sign_up_error)
            }
        }
    }

    /**
     * withContext moves the request onto the IO dispatcher. The result comes back on the caller's
     * dispatcher, which for the lifecycle scope is the main thread, so submitNewUser can touch
     * views.
     */
    suspend fun submitUser(): PionResponse = withContext(Dispatchers.IO) {
        logVerbose(LOG_TAG_NAME, "submitUser: ")
        // The endpoint path is appended to whichever API base URL AppConfig currently selects.
        val url = AppConfig.selectedApiUrl + "/api/v2/external/registerUser"
        val json = buildJsonObject {
            put("givenName", navArgs.firstName)
            put("familyName", navArgs.lastName)
            put("phoneNumber", loginViewModel.mobileNumber.value)
            put("phoneType", phoneType)
            // When the country code is null, kotlinx.serialization writes a JSON null for this key
            // instead of leaving it out.
            put("phoneCountryId", loginViewModel.isoAlpha3.value)
        }
        // The JSON text is sent with an application/json content type.
        val requestBody = json.toString().toRequestBody("application/json".toMediaType())
        PionClient.sendSuspend(
            method = PionClient.HttpMethod.POST,
            path = url,
            body = requestBody,
            headers = AppLogger.getAuthHeaders()
        )
    }
}
