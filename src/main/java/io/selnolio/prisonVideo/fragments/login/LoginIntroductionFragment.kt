/*
 * Shows the first login introduction screen, fills its duration text from a plural resource, and
 * moves to the next navigation step when the button is pressed. Each time its view is created it
 * sets "LOGIN_SUCCESSFUL" to false in the current back-stack entry's saved state, shows a lasting
 * snackbar once after a logout flag is set, and makes Back finish the activity. Tapping the logo
 * more than ten times opens a password dialog. The input is hashed with PvcUtils.sha256 and
 * compared with each AppConfig.ENVIRONMENTS entry; a match copies that entry into AppConfig,
 * informs the view model and saves the entry's index in the activity's preferences.
 */
package io.selnolio.prisonVideo.fragments.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.binding.FragmentLoginIntroductionBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import ib.LoginIntroductionDirections
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.viewModels.MainViewModel

class LoginIntroductionFragment : Fragment() {
    private val mainViewModel by activityViewModels<MainViewModel>()
    private lateinit var savedStateHandle: SavedStateHandle
    private var binding: FragmentLoginIntroductionBinding? = null

    /**
     * Non-null accessor, valid only between onCreateView and onDestroyView; outside that window
     * the !! throws NullPointerException.
     */
    private val getBinding get() = binding!!

    /**
     * Counts logo taps; it is reset when the dialog opens and again when the dialog is dismissed.
     */
    private var tapCount: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLoginIntroductionBinding.inflate(inflater, container, false)
        PvcUtils.logVerbose("LT: LoginIntroductionFrag", "onCreateView: ")

        // The count comes from the view's tag parsed as an Int, so a missing or non-numeric tag
        // throws NumberFormatException here. The same number picks the plural form and fills the
        // format argument: a tag of "3" selects the form for 3 and inserts 3.
        getBinding.stepDurationTextView.text = resources.getQuantityString(R.plurals.process_duration, getBinding.stepDurationTextView.tag.toString().toInt(), getBinding.stepDurationTextView.tag.toString().toInt())

        getBinding.nextButton.setOnClickListener { navigateToNext(it) }
        getBinding.logoImageView.setOnClickListener { onLogoTapped(it) }

        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view tree is not kept alive; getBinding must not be
        // used after this.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navBackStackEntry = findNavController().currentBackStackEntry!!
        savedStateHandle = navBackStackEntry.savedStateHandle
        // Reset on every view creation, so a value set during an earlier visit to this entry does
        // not carry over.
        savedStateHandle.set("LOGIN_SUCCESSFUL", false)
        PvcUtils.logVerbose(
            "LT: LoginIntroductionFrag",
            "onViewCreated: applicationClass flag is: [ " + ApplicationClass.userLoggedOut + " ]"
        )
        if (ApplicationClass.userLoggedOut) {
            PvcUtils.logVerbose(
                "LT: LoginIntroductionFrag",
                "onViewCreated: show user logged out snack message"
            )
            // Cleared before showing the snackbar so the message appears once per logout, not on
            // every later recreation of the view.
            ApplicationClass.userLoggedOut = false
            PvcUtils.showSnackBarAnywhere(
                R.string.logout_token_error,
                duration = Snackbar.LENGTH_INDEFINITE,
                action = Pair(getString(R.string.ok_click), View.OnClickListener { })
            )
        }

        // A callback to handle the system Back button.
        val callback = object : OnBackPressedCallback(
            true // default to enabled
        ) {
            override fun handleOnBackPressed() {
                requireActivity().finish()
            }
        }
        // Because the callback is tied to viewLifecycleOwner, it is removed with the view, so Back
        // finishes the activity only while this screen is shown.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    private fun navigateToNext(it: View) {
        val action: NavDirections =
            LoginIntroductionDirections.toNextStep()
        findNavController().navigate(action)
    }

    private fun onLogoTapped(it: View) {
        // Prefix increment, so the logged number includes this tap; with the strict > 10 check,
        // the dialog opens on the eleventh tap.
        PvcUtils.logVerbose("LT: LoginIntroductionFrag", "click: [ ${++tapCount} ]" )
        // Once the tap count passes the threshold, open the environment switch dialog
        if (tapCount > 10) {
            tapCount = 0  // Reset tap count
            // Show environment selection dialog
            showEnvironmentSwitchDialog()
        }
    }

    private fun showEnvironmentSwitchDialog() {
        PvcUtils.logVerbose("LT: LoginIntroductionFrag", "showEnvironmentSwitchDialog: ")
        // Entries are read by position: 0 title, 1 password hash, 2 API URL, 3 room URL, 4 app id.
        // These titles are only logged, never shown in the dialog.
        val envTitles: Array<String> = AppConfig.ENVIRONMENTS.map { it[0] }.toTypedArray()
        PvcUtils.logVerbose("LT: LoginIntroductionFrag", "showEnvironmentSwitchDialog: envTitles = [ ${envTitles.toList()} ]")
        val passwordEditText = EditText(requireContext())
        passwordEditText.setSingleLine()

        // Not cancelable, so the dialog closes only through a button, and either button runs the
        // dismiss listener that resets tapCount.
        MaterialAlertDialogBuilder(requireContext())
            .setCancelable(false)
            .setTitle(R.string.environment_selection_title)
            .setMessage(R.string.enter_password)
            .setView(passwordEditText)
            .setPositiveButton(R.string.confirm_button_text) { _, _ ->
                PvcUtils.logVerbose("LT: LoginIntroductionFrag", "showEnvironmentSwitchDialog: enter password")
                val hashedPassword = PvcUtils.sha256(passwordEditText.text.toString())
                var isPasswordCorrect = false
                // The loop does not stop at the first match; every entry whose hash equals the
                // input is applied in turn, so the last match is the one left selected and stored.
                for ((index, env) in AppConfig.ENVIRONMENTS.withIndex()) {
                    if (hashedPassword == env[1]) {
                        AppConfig.selectedEnvironment = env[0]
                        AppConfig.selectedApiUrl = env[2]
                        AppConfig.selectedRoomUrl = env[3]
                        AppConfig.selectedAppId = env[4]

                        mainViewModel.setMode(AppConfig.selectedEnvironment)
                        PvcUtils.printCurrentConfig()
                        Toast.makeText(requireContext(), String.format(getString(R.string.current_environment), env[0]), Toast.LENGTH_SHORT).show()

                        // save index to shared preferences
                        val sharedPref = activity?.getPreferences(Context.MODE_PRIVATE)
                        // Saves the position in ENVIRONMENTS rather than the title, so the list
                        // order must stay fixed for a saved index to keep pointing at the same
                        // entry. If activity is null, nothing is saved.
                        sharedPref?.edit()?.putInt("ENVIRONMENT_INDEX", index)?.apply()

                        isPasswordCorrect = true
                    }
                }
                // check if no environment was selected due to incorrect password
                if (!isPasswordCorrect) {
                    PvcUtils.logVerbose("LT: LoginIntroductionFrag", "showEnvironmentSwitchDialog: incorrect password")
                    Toast.makeText(requireContext(), getString(R.string.password_incorrect), Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(R.string.cancel_button_text) { dialog, _ -> dialog.dismiss() }
            .setOnDismissListener {
                // Runs however the dialog closes, so another eleven taps are needed to open it
                // again.
                tapCount = 0
            }
            .show()
    }
}
