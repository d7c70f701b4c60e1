/*
 * Collects the new user's first and last name, then moves on to the confirmation screen. The
 * prison country and prison arrive as navigation arguments and are passed on unchanged with the
 * two names. Next validates both fields and navigates only when both pass. The keyboard's done
 * action on the last name field is routed to the Next button. Each resume clears the first name
 * and shows the keyboard, and each pause hides it.
 */
package io.selnolio.prisonVideo.fragments.login

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.SignupNewUserNameBinding
import help.HelpDialogBuilder
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.InputType
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.hideKeyboard
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logVerbose
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logWarning
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.showKeyboardForEditText
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.validateInput
import navigation.SignupNameArgs
import navigation.SignupNameDirections

private const val LOG_TAG_NAME = "LT: SignupNewUserNameFrag"

class SignupNewUserNameFragment : Fragment() {
    private var _binding: SignupNewUserNameBinding? = null
    private val binding get() = _binding!!

    val navArgs: SignupNameArgs by navArgs()

    /**
     * Despite its name, this handler is bound to the help button and only opens the help dialog.
     */
    private fun onBackClick(view: View) {
        HelpDialogBuilder.create().show(requireContext())
    }

    /**
     * Both validations are stored before the check, so both fields are always validated even when
     * the first one fails.
     */
    private fun onNextClick(view: View) {
        // validate the editbox(es) and advance if good
        val isFirstNameValid: Boolean = validateInput(
            InputType.NAME,
            binding.firstNameInputLayout
        )
        val isLastNameValid: Boolean = validateInput(
            InputType.NAME,
            binding.lastNameInputLayout
        )
        // The listener is attached only here, so the done action works only after Next has been
        // pressed once. Later clicks replace it with the same handler.
        binding.lastNameEditText.setOnEditorActionListener(::onEditorAction)
        if (isFirstNameValid && isLastNameValid) {
            logVerbose(LOG_TAG_NAME, "signupNameNextButton: validation passed")
            // Argument order matters: country, prison, first name, then last name, taken as the
            // current field text.
            val actionSignupNameToSignupConfirmation =
                SignupNameDirections.actionSignupNameToConfirmation(
                    navArgs.prisonCountry,
                    navArgs.prison,
                    binding.firstNameEditText.text.toString(),
                    binding.lastNameEditText.text.toString()
                )
            findNavController().navigate(actionSignupNameToSignupConfirmation)
        } else {
            logWarning(LOG_TAG_NAME, "signupNameNextButton: failed validation")
        }
    }

    /**
     * EditText listener that turns the soft keyboard's done action into a click on the next button.
     */
    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning true marks the action as handled. Any other action returns false, so the
        // system default still applies.
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            binding.nextButton.performClick()
            return true
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SignupNewUserNameBinding.inflate(layoutInflater, container, false)

        logVerbose(LOG_TAG_NAME, "onCreateView: passed args:\n\t$navArgs")

        binding.helpButton.setOnClickListener { onBackClick(it) }
        binding.nextButton.setOnClickListener { onNextClick(it) }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        logVerbose(LOG_TAG_NAME, "onPause: hide keyboard")
        // Reading binding here is fine, because onPause runs before onDestroyView.
        hideKeyboard(requireContext(), binding.firstNameEditText)
    }


    override fun onResume() {
        super.onResume()
        logVerbose(LOG_TAG_NAME, "onResume: clear & focus input, show keyboard)")
        // Clears the first name on every resume, for example when coming back from the
        // confirmation screen. The last name keeps its text.
        binding.firstNameInputLayout.editText?.setText("")
        showKeyboardForEditText(binding.firstNameEditText)
    }
}
