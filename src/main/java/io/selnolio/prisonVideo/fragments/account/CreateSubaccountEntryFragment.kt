/*
 * Collects a subaccount's given name, family name, date of birth and relationship, and moves to
 * the confirmation screen only once all four fields validate. The layout is handed a view model
 * scoped to the subaccount creation nav graph. Each text field has a watcher that switches its
 * helper text between a required hint and a checkmark. The date field also gets automatic slashes
 * and live validation as the user types, or it can be filled from a date picker. Back navigation,
 * from the system or from the toolbar arrow, is blocked until a delayed task has focused the first
 * field and opened the keyboard.
 */
package io.selnolio.prisonVideo.fragments.account

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.binding.SubaccountCreationEntryBinding
import preferences.AuthPreferences
import app.subaccount.nav.CreateSubaccountEntryFragmentDirections
import com.google.android.material.datepicker.MaterialDatePicker
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

class CreateSubaccountEntryFragment : Fragment() {
    private val TAG = "LT: CreateSubaccountEntryFr"
    private var _binding: SubaccountCreationEntryBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the back stack entry of subaccount_creation_graph, so other destinations in that
     * graph that ask for the same graph id share this instance, and it lives until the graph is
     * popped.
     */
    private val viewModel: SubaccountCreationViewModel by hiltNavGraphViewModels(R.id.subaccount_creation_graph)

    // Set when a typed character needs a slash appended after it in the date field
    private var pendingDaySlash = false
    /**
     * Set before a fifth character is typed at the end of the field and cleared once the slash is
     * appended at length 5; the day flag does the same around the second character.
     */
    private var pendingMonthSlash = false

    // Back navigation is only allowed once the keyboard has been shown
    private var keyboardShown = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = SubaccountCreationEntryBinding.inflate(inflater, container, false)
        // With lifecycleOwner set on the next line, LiveData used by the layout's expressions
        // updates only while this view's lifecycle is active.
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = viewLifecycleOwner

        try {
            // After 600 ms, focus moves to the given name and the keyboard is forced open. Only
            // then does keyboardShown become true, which unlocks back navigation.
            // The form may have been left by then: its view is gone and nothing gets the focus.
            Handler().postDelayed({
                val mgr = AuthPreferences.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                // Using _binding instead of the non-null getter means a destroyed view leads to a
                // skipped focus request, not a NullPointerException; keyboardShown is still set
                // either way.
                _binding?.inputLayout3?.requestFocus()
                // The keyboard opened here is hidden again in onPause when the screen is left.
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                keyboardShown = true
            }, 600)
        } catch (e: Exception) {
            PvcUtils.logVerbose(TAG, "error e: $e")
        }

        binding.inputEditText3.addTextChangedListener(object  : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Any character, even a space, turns the helper text into a checkmark, and clearing
            // the field restores the required hint; the stricter checks run only in isInputValid.
            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().length > 0) {
                    binding.inputLayout3.helperText = resources.getString(R.string.complete_checkmark)
                } else {
                    binding.inputLayout3.helperText = getString(R.string.required_field)
                }
            }
        })

        binding.inputEditText2.addTextChangedListener(object  : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Same helper-text toggle for inputLayout2, the second field that isInputValid checks
            // as a name.
            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().length > 0) {
                    binding.inputLayout2.helperText = resources.getString(R.string.complete_checkmark)
                } else {
                    binding.inputLayout2.helperText = getString(R.string.required_field)
                }
            }
        })

        // The end icon opens a date picker preselected to today; confirming it overwrites whatever
        // was typed in the date field.
        binding.inputLayout1.setEndIconOnClickListener {
            // The code in this method will be executed when the end icon is clicked
            val datePicker =
                MaterialDatePicker.Builder.datePicker()
                    .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
                    .build()
            // The listener receives the selection as a Long of epoch milliseconds.
            datePicker.addOnPositiveButtonClickListener {
                // The selection is emitted in UTC milliseconds, so it is converted in the UTC timezone
                val localDate: LocalDate = Instant.ofEpochMilli(it).atZone(ZoneId.of("UTC")).toLocalDate()

                // setText fires both date watchers below, but it replaces the whole text rather
                // than inserting one character at position 1 or 4, so no slash flag is set and
                // only validation runs.
                binding.inputEditText1.setText(PvcUtils.getSlashDateFormatter().format(localDate))

            }
            // The picker's own toString() serves as its fragment tag.
            datePicker.show(parentFragmentManager, datePicker.toString())

        }

        // Every watcher's beforeTextChanged runs before an edit and every afterTextChanged after
        // it, so the flags set in this watcher are read by the next watcher for the same edit.
        binding.inputEditText1.addTextChangedListener(object  : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Matches one character inserted right after a single existing one, e.g. "1" then
                // "2"; pasting, deleting or inserting elsewhere leaves the flag unset.
                if (s.toString().length == 1 && start == 1 && after == 1 && count == 0) {
                    pendingDaySlash = true


                }
                // Same check at position 4: with "12/0" in the field, typing "3" at the end sets
                // the flag, so "12/03" becomes "12/03/".
                if (s.toString().length == 4 && start == 4 && after == 1 && count == 0) {
                    pendingMonthSlash = true


                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {}
        })

        binding.inputEditText1.addTextChangedListener(object  : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {

                // Example: "1" becomes "12", the flag is set and the length is 2, so "/" is
                // appended to give "12/". The append re-enters these watchers before the flag is
                // cleared, but the text then has length 3, so the length test is what prevents a
                // second slash.
                if (pendingDaySlash && editable.toString().length == 2) {
                    binding.inputEditText1.append("/")

                    pendingDaySlash = false


                }
                if (pendingMonthSlash && editable.toString().length == 5) {
                    binding.inputEditText1.append("/")

                    pendingMonthSlash = false


                }
                // We call validation to clear error as soon
                // as the user starts typing
                PvcUtils.validateInput(PvcUtils.InputType.DOB, binding.inputLayout1)

            }
        })

        // Errors pushed by the view model are shown on the date field, and a null value clears it;
        // validateInput calls on the same layout can also change this error.
        viewModel.dateOfBirthErrorLiveData.observe(viewLifecycleOwner, Observer { error ->
            binding.inputLayout1.error = error
        })

        binding.inputEditText4.addTextChangedListener(object  : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().length > 0) {
                    binding.inputLayout4.helperText = resources.getString(R.string.complete_checkmark)
                } else {
                    binding.inputLayout4.helperText = getString(R.string.required_field)
                }
            }
        })



        // The "done" key on the keyboard submits the form
        binding.inputEditText4.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // performClick runs the button's listener, so the done key goes through the same
                // validation and navigation, and returning true consumes the action.
                binding.createSubaccountButton.performClick()
                true
            } else {
                false
            }
        }


        binding.createSubaccountButton.setOnClickListener {
            // We validate the form
            if (isInputValid()) {
                // Navigation happens only when all four fields pass; on failure this fragment just
                // logs, and any error display is left to validateInput.
                findNavController().navigate(CreateSubaccountEntryFragmentDirections.actionToCreateSubaccountConfirmationFragment())

            } else {
                // The input is not valid
                PvcUtils.logError(TAG, "onCreateView: input invalid")

            }
        }




       binding.navbar.navbarTitle.text = getString(R.string.create_subaccount_entry_screen_label)
       binding.navbar.backArrow.run {
           visibility = View.VISIBLE
           setOnClickListener {
               // onBackPressed goes through the activity's back dispatcher, so the arrow is held
               // by the same keyboardShown gate registered in onViewCreated.
               requireActivity().onBackPressed()
           }
       }

        binding.navbar.icon1.visibility = View.GONE
        binding.navbar.icon2.visibility = View.GONE

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references once the view is gone, since the fragment itself can outlive its
        // view on the back stack.
        _binding = null
    }

    override fun onPause() {
        super.onPause()

        PvcUtils.logVerbose(TAG, "onPause: hide keyboard")
        // onPause comes before onDestroyView, so the binding still exists here; the given-name
        // field is the view passed for hiding the keyboard.
        PvcUtils.hideKeyboard(requireContext(), binding.inputEditText3)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Always enabled, so it takes every back press while the view exists; before keyboardShown
        // is true it swallows the press instead of letting the activity handle it.
        val callback = object : OnBackPressedCallback(true ) {
            override fun handleOnBackPressed() {
                if (keyboardShown) {
                    findNavController().navigateUp()
                } else {
                    PvcUtils.logVerbose(TAG, "BAK BUTTON DISABLED")
                }
            }
        }
        // Tied to viewLifecycleOwner, so the callback is removed when this view is destroyed and
        // does not intercept back presses on other screens.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    /**
     * All four checks run before their results are combined, so every field is validated and
     * marked in one pass instead of stopping at the first failure.
     */
    private fun isInputValid(): Boolean {
        val areGivenNameFieldsValid = PvcUtils.validateInput(PvcUtils.InputType.NAME, binding.inputLayout3, true)
        val areFamilyNameFieldsValid = PvcUtils.validateInput(PvcUtils.InputType.NAME, binding.inputLayout2, true)
        val areDateOfBirthFieldsValid = PvcUtils.validateInput(PvcUtils.InputType.DOB, binding.inputLayout1, true)
        val areRelationshipFieldsValid = PvcUtils.validateInput(PvcUtils.InputType.RELATIONSHIP, binding.inputLayout4, true)
        return areGivenNameFieldsValid && areFamilyNameFieldsValid && areDateOfBirthFieldsValid && areRelationshipFieldsValid
    }


}
