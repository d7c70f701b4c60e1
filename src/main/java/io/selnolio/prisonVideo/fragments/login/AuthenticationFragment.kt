/*
 * Runs the verification-code step of a login flow. The user types a code, which is pushed into the
 * nav-graph-scoped LoginViewModel, and the login button asks that view model for a token. Two
 * LiveData streams then drive the screen. authorisationTokenStatus locks or unlocks the inputs
 * and, on success, either marks LOGIN_SUCCESSFUL in the previous back stack entry's
 * SavedStateHandle and pops to entryFragment, or navigates home. authorisationStatus starts a
 * 20-second cooldown on the resend button. The binding, savedStateHandle and timer are tied to the
 * view, from onCreateView/onViewCreated until onDestroyView.
 */
package io.selnolio.prisonVideo.fragments.login

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.binding.LoginAuthenticationBinding as AuthenticationBinding
import directions.AuthenticationDirections
import help.HelpDialogBuilder
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.viewModels.LoginViewModel
import io.selnolio.prisonVideo.viewModels.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**Login : Authentication
 *
 * Text inputs:
 *  - Authentication code from user input
 *
 * Uses [loginViewModel] scoped to the login navigation graph
 *
 */
class AuthenticationFragment : Fragment() {

    // This property is only valid between onCreateView and onDestroyView
    private var binding: AuthenticationBinding? = null
    /**
     * Throws a NullPointerException if called outside the view lifecycle, for example from a
     * callback that fires after onDestroyView has cleared the binding.
     */
    private fun getBinding(): AuthenticationBinding = binding!!

    /**
     * One instance per login_graph back stack entry, shared with any other fragment that requests
     * it with the same graph id.
     */
    private val loginViewModel: LoginViewModel by hiltNavGraphViewModels(R.id.login_graph)
    /**
     * Activity-scoped and used here only to publish LoginState.LOGGED_IN after a successful token
     * with permissions granted.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    // CountDownTimer
    private var buttonTimer: CountDownTimer? = null

    /**
     * Belongs to the destination below this one, so values written here stay visible to that
     * destination after this fragment is popped.
     */
    private lateinit var savedStateHandle: SavedStateHandle


    // ///////////////////////////////////////////
    // Lifecycle
    // ///////////////////////////////////////////


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AuthenticationBinding.inflate(inflater, container, false)
        PvcUtils.logVerbose(DEBUG_TAG, "onCreateView: ")
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        PvcUtils.logVerbose(DEBUG_TAG, "onDestroyView:")
        // The binding is cleared before the timer is cancelled, but both run on the main thread,
        // so no onTick or onFinish can slip between them. Cancelling matters because those
        // callbacks call getBinding() and would throw once the binding is null.
        binding = null
        buttonTimer?.cancel()
    }

    override fun onPause() {
        PvcUtils.logVerbose(DEBUG_TAG, "onPause: ")
        super.onPause()
        // The timer keeps running while the fragment is paused, so its onFinish restores the
        // resend button; onDestroyView cancels it with the view.
    }

    override fun onResume() {
        super.onResume()
        PvcUtils.logVerbose(DEBUG_TAG, "onResume: (focus input and show keyboard)")
        // Runs on every resume, so coming back to this screen refocuses the code field.
        PvcUtils.showKeyboardForEditText(getBinding().codeEditText)
    }


    // ///////////////////////////////////////////
    // 9.   OnViewCreated
    // ///////////////////////////////////////////


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        PvcUtils.logVerbose(DEBUG_TAG, "onViewCreated: obtain savedStateHandle from nav previousBackstackEntry")
        // The !! requires a destination below this one on the back stack; showing this fragment as
        // the graph's start destination would throw here.
        savedStateHandle = findNavController().previousBackStackEntry!!.savedStateHandle

        PvcUtils.logVerbose(DEBUG_TAG, "onViewCreated: set savedStateHandle : LOGIN_SUCCESSFUL = false")
        // Reset on each view creation, so a true from an earlier pass is not left behind. It
        // becomes true again only in the SUCCESSFUL branch when permissions are granted.
        savedStateHandle.set("LOGIN_SUCCESSFUL", false)


        // ///////////////////////////////////////////
        // 10.  OnBackPressedCallback
        // ///////////////////////////////////////////


        // Binding to the LifecycleOwner of the fragment's view
        // which will prevent the callback being invoked when the
        // Fragment is not visible
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                // The callback object is created fresh in each onViewCreated, so it starts enabled
                // every time the view is rebuilt, and it is removed together with
                // viewLifecycleOwner.
                override fun handleOnBackPressed() {
                    PvcUtils.logVerbose(DEBUG_TAG, "handleOnBackPressed: clearAuthRequestStatus()...")
                    loginViewModel.clearAuthRequestStatus()
                    // if back is set enabled
                    if (isEnabled) {
                        PvcUtils.logVerbose(DEBUG_TAG, "handleOnBackPressed: isEnabled: reset to False")
                        // Disabling before re-dispatching means the activity's onBackPressed skips
                        // this callback and performs the default pop; otherwise the call would
                        // come straight back here.
                        isEnabled = false
                        requireActivity().onBackPressed()
                    }
                }
            })


        // ///////////////////////////////////////////
        // 11.  ViewListeners (buttons and text input)
        // ///////////////////////////////////////////


        loginViewModel.mobileNumber.observe(viewLifecycleOwner) {
            PvcUtils.logVerbose(DEBUG_TAG, "onViewCreated: getMobileNumber observed: [ $it ]")
            getBinding().userNumber.text = String.format(it)
        }

        // Help
        getBinding().numberHelpButton.setOnClickListener {
            PvcUtils.logVerbose(DEBUG_TAG, "onClick: help")
            HelpDialogBuilder.create().show(requireContext())
        }

        // Resend
        getBinding().resendCodeButton.setOnClickListener {
            // Only the SMS choice starts the cooldown directly. Either choice can also start it
            // through the authorisationStatus observer when that status reports WAITING, and
            // startButtonTimer's guard keeps this from producing two timers.
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(getString(R.string.authentication_code_resend_title))
                .setMessage(getString(R.string.authentication_code_resend_message))
                .setPositiveButton(getString(R.string.authentication_code_resend_phone)) { dialog, _ ->
                    loginViewModel.getAuthorisation("phone")
                    dialog.dismiss()
                }
                .setNegativeButton(getString(R.string.authentication_code_resend_sms)) { dialog, _ ->
                    loginViewModel.getAuthorisation("sms")
                    startButtonTimer()
                    dialog.dismiss()
                }
                .show()
        }

        // Change number
        getBinding().changeNumberButton.setOnClickListener {
            PvcUtils.logVerbose(DEBUG_TAG, "onClick: changeNumber")
            // Goes through the dispatcher, so the callback above clears the token request status
            // before this fragment is popped.
            requireActivity().onBackPressed()
        }

        // LiveData tracking Authorisation Token process
        loginViewModel.authorisationTokenStatus.observe(viewLifecycleOwner) {
            PvcUtils.logVerbose(DEBUG_TAG, "loginViewModel.getAuthorisationTokenStatus observed:\n\tstate : [ ${it.state} ]")
            // Inputs are locked only while WAITING; STARTED, ERROR, FAILURE and SUCCESSFUL all
            // unlock them. Unlocking also re-enables the resend button even if its cooldown is
            // still counting.
            when (it.state) {
                RequestState.STARTED -> { setUiInProgress(false) }
                RequestState.WAITING -> { setUiInProgress(true) }
                RequestState.ERROR, RequestState.FAILURE -> {
                    PvcUtils.logVerbose(DEBUG_TAG, "getAuthorizationTokenStatus.state (either ERROR or FAILURE):\n\tit.message (new user signup or error message) : [ ${it.message} ]")
                    setUiInProgress(false)
                    // A failure whose message is exactly "new_user" routes to signup instead of
                    // showing a snackbar.
                    if (it.message == "new_user") {
                        findNavController().navigate(AuthenticationDirections.toNewUser())
                    } else {
                        MessageHelper.showLongSnackbar(getBinding().codeEditText, it.message)
                    }
                }
                RequestState.SUCCESSFUL -> {
                    setUiInProgress(false)
                    // This cancels coroutines currently running in the fragment's lifecycleScope.
                    // The scope itself stays active, so later lifecycleScope.launch calls in this
                    // fragment, such as the timer start in the authorisationStatus observer, still run.
                    lifecycleScope.coroutineContext.cancelChildren()
                    PvcUtils.logVerbose(DEBUG_TAG, "lifecycleScope Cancel")
                    // With permissions, login finishes in place: the flag is set, LOGGED_IN is
                    // published and the stack pops back to entryFragment, which is kept because
                    // inclusive is false. Without permissions the app navigates home and
                    // LOGIN_SUCCESSFUL stays false.
                    if (AppConfig.hasPermissions(requireContext())) {
                        savedStateHandle.set("LOGIN_SUCCESSFUL", true)
                        mainViewModel.updateLoginState(LoginState.LOGGED_IN)
                        // return to top destination
                        findNavController().popBackStack(R.id.entryFragment, false)
                    } else {
                        findNavController().navigate(AuthenticationDirections.toHome())
                    }
                }
                // DONE is accepted only so the when covers it; it changes nothing on screen.
                RequestState.DONE -> {
                    PvcUtils.logVerbose(DEBUG_TAG, "RequestState DONE - to remove?")
                }
            }
        }

        loginViewModel.authorisationStatus.observe(viewLifecycleOwner) {
            PvcUtils.logVerbose(DEBUG_TAG, "getAuthorisationStatus observed:\n\tit.state : [ ${it.state} ]")
            if (it.state == RequestState.WAITING) {
                PvcUtils.logVerbose(DEBUG_TAG, "RequestState == WAITING: lifecycleScope.launch: buttonTimer")
                // startButtonTimer touches views, and CountDownTimer posts its callbacks through a
                // Handler on the looper it is created on, so the timer has to be built on the main
                // thread.
                lifecycleScope.launch {
                    withContext(Dispatchers.Main) {
                        startButtonTimer()
                    }
                }
            }
        }

        getBinding().codeEditText.doAfterTextChanged {
            PvcUtils.logVerbose(DEBUG_TAG, "doAfterTextChanged:")
            // Every edit overwrites the stored code, so the view model always holds the field's
            // current text.
            loginViewModel.setAuthorisationCode(it.toString())
        }

        getBinding().loginButton.setOnClickListener {
            PvcUtils.logVerbose(DEBUG_TAG, "onClick: loginButton")
            // The request fires only when authorisationTokenValue holds a non-empty string; a null
            // or empty value makes the click do nothing.
            if (loginViewModel.authorisationTokenValue.value?.isNotEmpty() == true)
                loginViewModel.getAuthorisationToken()
        }
    }

    // ///////////////////////////////////////////
    // Functions
    // ///////////////////////////////////////////


    private fun setUiInProgress(inProgress: Boolean) {
        PvcUtils.logVerbose(DEBUG_TAG, "toggleUIProgressState: inProgress: [ $inProgress ]")
        // All three controls share one flag. Because startButtonTimer treats a disabled resend
        // button as a running timer, a WAITING token status makes any timer start in that window
        // log a warning instead of counting down.
        getBinding().codeEditText.isEnabled = !inProgress
        getBinding().loginButton.isEnabled = !inProgress
        getBinding().resendCodeButton.isEnabled = !inProgress
    }

    private fun startButtonTimer() {
        PvcUtils.logVerbose(DEBUG_TAG, "buttonTimer: ")
        // The resend button's enabled state acts as the "no timer running" flag, since the button
        // stays disabled for the whole countdown. A second call during the cooldown, such as the
        // SMS click followed by the WAITING observer, therefore only logs a warning.
        if (getBinding().resendCodeButton.isEnabled) {
            getBinding().timerText.visibility = View.VISIBLE
            getBinding().resendCodeButton.isClickable = false
            getBinding().resendCodeButton.isEnabled = false
            getBinding().resendCodeButton.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.disabledPrimary
                )
            )
            getBinding().resendCodeButton.setStrokeColorResource(R.color.disabledPrimary)
            // The timer runs for 20000 ms with 1000 ms ticks. buttonTimer is replaced only after
            // the guard above has passed, so the field always refers to the single live timer.
            buttonTimer = object : CountDownTimer(
                20000L,
                1000L
            ) {
                // Reverses each change made in startButtonTimer, which re-enables the button and
                // makes the guard pass again for the next resend.
                override fun onFinish() {
                    PvcUtils.logVerbose(DEBUG_TAG, "buttonTimer: onFinish: ")
                    getBinding().timerText.visibility = View.INVISIBLE
                    getBinding().resendCodeButton.isClickable = true
                    getBinding().resendCodeButton.isEnabled = true
                    getBinding().resendCodeButton.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.colorPrimary)
                    )
                    getBinding().resendCodeButton.setStrokeColorResource(R.color.colorPrimary)
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates, so a tick arriving at 19850 ms shows 19. Near
                    // the end, values under 1000 ms show 0 before onFinish runs.
                    val secondsRemaining: Long = millisUntilFinished / 1000
                    PvcUtils.logVerbose(DEBUG_TAG, "buttonTimer: onTick: [ $secondsRemaining ]")
                    getBinding().timerText.text =
                        String.format(getString(R.string.available_in_text), secondsRemaining.toString())
                }

            }.start()
        } else {
            PvcUtils.logWarning(DEBUG_TAG, "buttonTimer: prevent overlapping timers")
        }
    }

    companion object {
        private const val DEBUG_TAG = "LT: AuthenticationFragment"
    }

}
