/*
 * Collects the user's date of birth and email for sign-up and binds the layout to a
 * SignUpViewModel shared across the provide_details_graph navigation graph. Two listeners on the
 * date field work together through two flag fields: the first spots a just-completed day or month,
 * and the second appends the slash. The end icon opens a date picker that fills the same field.
 * The next button and the email keyboard's Done action run the same validation before navigating
 * onward.
 */
package io.selnolio.prisonVideo.fragments.signUpProcess

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import app.binding.SignUpPersonalDetailsBinding
import com.google.android.material.datepicker.MaterialDatePicker
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.InputType
import io.selnolio.prisonVideo.viewModels.SignUpViewModel
import java.time.Instant
import java.time.ZoneId
import directions.PersonalDetailsDirections

class PersonalDetailsFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: SignUpPersonalDetailsBinding? = null
    private val binding get() = _binding!!

    // Scoping the ViewModel to the parent Navigation Graph
    private val viewModel: SignUpViewModel by hiltNavGraphViewModels(R.id.provide_details_graph)

    /* for handling slash character insertion after date input */
    private var daySlashPending = false
    /**
     * Both flags are set in the first watcher's beforeTextChanged and consumed and cleared in the
     * second watcher's afterTextChanged during the same edit.
     */
    private var monthSlashPending = false

    /**
     * Both results are stored before they are combined, so each field is validated even when the
     * other fails; an inline && would skip the email check whenever the date check fails.
     */
    private fun isInputValid(): Boolean {
        val dobValid = AppLogger.validateInput(InputType.DOB_USER, binding.textFieldLayout1, true)
        val emailValid = AppLogger.validateInput(InputType.EMAIL, binding.textFieldLayout2, true)
        return dobValid && emailValid
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = SignUpPersonalDetailsBinding.inflate(inflater, container, false)
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = viewLifecycleOwner

        binding.textField1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Matches exactly one character inserted, with nothing replaced, after a
                // one-character text, e.g. "1" becoming "12"; deletions and longer pastes don't
                // match.
                if (s.toString().length == 1 && start == 1 && after == 1 && count == 0)
                    daySlashPending = true
                // The same test for the month: "12/0" plus one typed character becomes "12/05".
                if (s.toString().length == 4 && start == 4 && after == 1 && count == 0)
                    monthSlashPending = true
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        /* for handling slash character appending to date field */
        binding.textField1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // append re-enters both watchers, but the nested afterTextChanged sees length 3
                // (or 6), so no second slash is added before the flag is cleared here.
                if (daySlashPending && s.toString().length == 2) {
                    binding.textField1.append("/")
                    daySlashPending = false
                }
                if (monthSlashPending && s.toString().length == 5) {
                    binding.textField1.append("/")
                    monthSlashPending = false
                }
                // Runs on every edit, including the appended slash and text set by the date picker
                // or onResume.
                AppLogger.validateInput(InputType.DOB_USER, binding.textFieldLayout1)
            }
        })

        binding.textFieldLayout1.setEndIconOnClickListener {
            val datePicker = MaterialDatePicker.Builder.datePicker()
                .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
                .build()
            datePicker.addOnPositiveButtonClickListener { selection ->
                val localDate = Instant.ofEpochMilli(selection).atZone(ZoneId.of("UTC")).toLocalDate()
                // Setting the text fires both date watchers, so a picked date is validated like
                // typed input.
                binding.textField1.setText(AppLogger.getSlashDateFormatter().format(localDate))
            }
            datePicker.show(parentFragmentManager, datePicker.toString())
        }

        /* for email validation & helper text update */
        binding.textField2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // clear any previously set error before updating the helper text
                binding.textFieldLayout2.error = null
                if (AppLogger.isValidEmail(s.toString())) {
                    AppLogger.logVerbose("LT: PersonalDetailsFragment", "emailChanged: valid")
                    binding.textFieldLayout2.helperText = resources.getString(R.string.complete_checkmark)
                } else {
                    binding.textFieldLayout2.helperText = getString(R.string.required_field)
                }
            }
        })

        // Done goes through the next button, so validation and navigation stay in one place; other
        // actions return false and keep their default handling.
        binding.textField2.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.nextButton.performClick()
                return@setOnEditorActionListener true // consume the event
            }
            false // do not consume the event
        }

        // Navigates only when both fields pass; otherwise only a warning is logged here.
        binding.nextButton.setOnClickListener { nextButton ->
            if (isInputValid()) {
                val action = PersonalDetailsDirections.actionToNext()
                findNavController().navigate(action)
            } else {
                AppLogger.logWarning("LT: PersonalDetailsFragment", "onCreateView: input invalid")
            }
        }

        // navbar (from activity layout)
        binding.navbar.navbarTitle.text = getString(R.string.sign_up_personal_details_screen_label)
        binding.navbar.backArrow.visibility = View.VISIBLE
        binding.navbar.backArrow.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.navbar.icon1.visibility = View.GONE
        binding.navbar.icon2.visibility = View.GONE

        // return root view
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped to stop it holding a
        // destroyed view hierarchy.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        AppLogger.logVerbose("LT: PersonalDetailsFragment", "onPause: hide keyboard")
        // The binding is still valid here because onPause runs before onDestroyView.
        AppLogger.hideKeyboard(requireContext(), binding.textField1)
    }

    override fun onResume() {
        super.onResume()
        AppLogger.logVerbose("LT: PersonalDetailsFragment", "onResume: clear & focus input, show keyboard)")

        // Clears the date field on every resume, including a return from the next screen; this
        // fires the date watchers, which validate the empty text.
        binding.textFieldLayout1.editText?.setText("")
        AppLogger.showKeyboardForEditText(binding.textField1)
    }
}
