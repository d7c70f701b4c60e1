/*
 * Lets the user pick an identity document type and enter its expiry date, then moves on to the
 * capture guideline screen once the camera permission is granted. Radio buttons are built from the
 * document type enum, and each button's id is set to the type's ordinal, so every handler turns a
 * checked id back into a type by indexing the enum values. The chosen type and the parsed expiry
 * are kept in an IdProcessViewModel shared across the id process navigation graph, and the Next
 * button reads them back from there. A pass card is the one type the Next button lets through with
 * no expiry.
 */
package io.selnolio.prisonVideo.fragments.idProcess

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import app.binding.IdProcessEntryBinding
import capture.IdProcessEntryDirections
import com.google.android.material.datepicker.MaterialDatePicker
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.`object`.Document
import io.selnolio.prisonVideo.viewModels.IdProcessViewModel
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeParseException
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class IdProcessEntryFragment : Fragment() {
	// This property is only valid between onCreateView and
	// onDestroyView.
	private var binding: IdProcessEntryBinding? = null
	private val getBinding: IdProcessEntryBinding get() = binding!!
	/**
	 * Scoped to the id_process_graph back-stack entry, so the fragments of that graph share this
	 * one instance.
	 */
	private val viewModel: IdProcessViewModel by hiltNavGraphViewModels(R.id.id_process_graph)

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = IdProcessEntryBinding.inflate(inflater, container, false)

		getBinding.navbar.navbarTitle.text =
			getText(R.string.add_document_entry_screen_label)
		getBinding.navbar.backArrow.visibility = View.VISIBLE
		getBinding.navbar.backArrow.setOnClickListener { view -> onBackClicked(view) }
		getBinding.navbar.icon1.visibility = View.GONE
		getBinding.navbar.icon2.visibility = View.GONE

		// Each type that is offered gets a button whose id is its ordinal, and the handlers below
		// map a checked id back with values()[id].
		for (c in Document.DocumentType.values()) {
			// these document types are not offered for selection
			if (c == Document.DocumentType.PHOTOGRAPH ||
				c == Document.DocumentType.STUDENT_CARD ||
				c == Document.DocumentType.EMPLOYMENT_CARD)
				continue

			val radioButton = RadioButton(requireContext())
			// A fixed button height of 48 dp, converted to pixels.
			val buttonHeight = PvcUtils.dpToPx(requireContext(), 48f).toInt()
			val layoutParams =
				RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					buttonHeight
				)
			layoutParams.setMargins(
				0,
				0,
				0,
				8
			) // Adding margin between RadioButtons.
			radioButton.gravity =
				Gravity.CENTER_VERTICAL // Vertically center the radio button and text within the button.

			radioButton.layoutParams = layoutParams
			radioButton.id = c.ordinal
			radioButton.text = c.label
			getBinding.idGroup.addView(radioButton)
		}

		// Shared by the Next clicks of this view and set once a permission request has been made,
		// so a later click while the permission is still denied shows a toast instead of asking
		// again.
		var camDenied = false
		getBinding.expiryDateEditText.addTextChangedListener(
			object : TextWatcher {
				// Set just before the second and the fifth character is typed, so that
				// afterTextChanged can add a separator. For example, typing 1 then 2 gives 12/,
				// and typing 5 after 12/0 gives 12/05/.
				private var slashAfterDay = false
				private var slashAfterMonth = false
				override fun beforeTextChanged(
					s: CharSequence?,
					start: Int,
					count: Int,
					after: Int,
				) {
					// Only one character inserted at the end with nothing removed counts as
					// typing, so pasting or deleting leaves the flag false.
					if (s.toString().length == 1) {
						slashAfterDay =
							start == 1 && after == 1 && count == 0
					}
					if (s.toString().length == 4) {
						slashAfterMonth =
							start == 4 && after == 1 && count == 0
					}
				}

				override fun onTextChanged(
					s: CharSequence?,
					start: Int,
					before: Int,
					count: Int,
				) {
					// The text is tried against the slash, dash and dot formatters, and any one
					// that parses sets the expiry.
					if (s.toString().isNotEmpty()) {
						var slashFormat: LocalDate? = null
						try {
							slashFormat = LocalDate.parse(
								s.toString(),
								PvcUtils.getSlashDateFormatter()
							)
						} catch (e: DateTimeParseException) {
						}
						var dashFormat: LocalDate? = null
						try {
							dashFormat = LocalDate.parse(
								s.toString(),
								PvcUtils.getDashDateFormatter()
							)
						} catch (e: DateTimeParseException) {
						}
						var dotFormat: LocalDate? = null
						try {
							dotFormat = LocalDate.parse(
								s.toString(),
								PvcUtils.getDotDateFormatter()
							)
						} catch (e: DateTimeParseException) {
						}
						// When no format matches, the expiry is cleared so Next refuses any type
						// other than a pass card, and the error is shown unless a pass card is
						// checked.
						if (slashFormat == null && dashFormat == null && dotFormat == null) {
							viewModel.setExpiry(null)
							val checkedId = getBinding.idGroup.checkedRadioButtonId
							if (checkedId != View.NO_ID &&
								Document.DocumentType.values()[checkedId]
								== Document.DocumentType.PASS_CARD) {
								getBinding.expiryDateLayout.error = null
							} else {
								getBinding.expiryDateLayout.error =
									getString(R.string.please_enter_valid_date_error)
							}
						} else {
							getBinding.expiryDateLayout.error = null
							// If more than one formatter parses the text, the later call wins, so
							// dot beats dash and dash beats slash.
							if (slashFormat != null) viewModel.setExpiry(slashFormat)
							if (dashFormat != null) viewModel.setExpiry(dashFormat)
							if (dotFormat != null) viewModel.setExpiry(dotFormat)
						}
					} else {
						// For an empty field, an error appears only when the type requires an
						// expiry and is not a pass card.
						val documentType = viewModel.documentType.value
						if ((documentType != null) && documentType.isExpiryRequired) {
							if (Document.DocumentType.values()[getBinding.idGroup.checkedRadioButtonId]
								== Document.DocumentType.PASS_CARD) {
								getBinding.expiryDateLayout.error = null
							} else {
								getBinding.expiryDateLayout.error =
									getString(R.string.document_requires_expiry)
							}

						} else {
							getBinding.expiryDateLayout.error = null
						}
					}
				}

				override fun afterTextChanged(s: Editable?) {
					// Appending changes the text and re-enters this watcher, and the length checks
					// keep that nested call from appending a second slash.
					if (slashAfterDay && s.toString().length == 2) {
						getBinding.expiryDateEditText.append("/")
						slashAfterDay = false
					}
					if (slashAfterMonth && s.toString().length == 5) {
						getBinding.expiryDateEditText.append("/")
						slashAfterMonth = false
					}
				}
			})
		getBinding.expiryDateLayout.setEndIconOnClickListener { v ->
			openDatePicker(
				v
			)
		}

		getBinding.idGroup.setOnCheckedChangeListener { group, checkedId ->
			onDocumentTypeChanged(
				group,
				checkedId
			)
		}
		// A type must be chosen, and an expiry is needed unless a pass card is checked, before the
		// camera permission is checked.
		getBinding.nextButton.setOnClickListener {
			val documentType = viewModel.documentType.value
			val date = viewModel.expiry.value

			// a document type is required, and an expiry date unless it is a pass card
			if (documentType == null) {
				MessageHelper.showShortSnackbar(
					getBinding.idGroup,
					getString(R.string.select_document_type)
				)
			} else if (date == null &&
				Document.DocumentType.values()[
					getBinding.idGroup.checkedRadioButtonId
				] != Document.DocumentType.PASS_CARD) {
				MessageHelper.showShortSnackbar(
					getBinding.idGroup,
					getString(R.string.please_provide_expiry)
				)
			} else {
				// requestPermissions returns at once and shows the system dialog. So on the first
				// click the check below still fails, and navigation waits for a later click after
				// the user allows the permission.
				if (ContextCompat.checkSelfPermission(
						requireContext(),
						Manifest.permission.CAMERA
					) == PackageManager.PERMISSION_DENIED
				) {
					if (camDenied) {
						// tell the user that the app can't work without the camera permission
						MessageHelper.showLongToast(
							requireContext(),
							getString(R.string.camera_permission_denied)
						)
					} else {
						ActivityCompat.requestPermissions(
							requireActivity(),
							AppConfig.legacyPermissions,
							1
						)
						camDenied = true
					}
				}

				if (ContextCompat.checkSelfPermission(
						requireContext(),
						Manifest.permission.CAMERA
					) == PackageManager.PERMISSION_GRANTED
				) {
					val action = IdProcessEntryDirections.actionToGuideline()
					findNavController().navigate(action)
					// Reset so that a later denial triggers a fresh request rather than the toast.
					camDenied = false
				}
			}
		}

		return getBinding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun onResume() {
		super.onResume()

		// Re-syncs the view model with the checked button whenever the screen resumes, for example
		// on coming back to it. With nothing checked, the view model is left as it is.
		if (getBinding.idGroup.checkedRadioButtonId != View.NO_ID)
			viewModel.setDocumentType(Document.DocumentType.values()[getBinding.idGroup.checkedRadioButtonId])
	}

	private fun onDocumentTypeChanged(group: RadioGroup, checkedId: Int) {
		PvcUtils.logWarning(
			"LT: IdProcessEntryFragment",
			"onCreateView: TESTING: checkedId:  [ $checkedId ]"
		)

		PvcUtils.logDebug(
			"LT: IdProcessEntryFragment",
			"idGroup changed to : [ ${Document.DocumentType.values()[checkedId]} ]"
		)

		viewModel.setDocumentType(Document.DocumentType.values()[checkedId])

		// the expiry date is optional only for a pass card
		if (Document.DocumentType.values()[checkedId] == Document.DocumentType.PASS_CARD) {
			getBinding.expiryRequiredText.text = getString(R.string.optional_field)
		} else {
			getBinding.expiryRequiredText.text = getString(R.string.required_field)
		}
	}

	private fun onBackClicked(view: View) {
		requireActivity().onBackPressed()
	}

	/**
	 * Opens the picker with today preselected, and only the positive button updates the field.
	 */
	private fun openDatePicker(v: View) {
		val datePicker = MaterialDatePicker.Builder
			.datePicker()
			.setSelection(MaterialDatePicker.todayInUtcMilliseconds())
			.build()

		datePicker.addOnPositiveButtonClickListener { onDateSelected(it) }
		datePicker.show(parentFragmentManager, datePicker.toString())
	}

	private fun onDateSelected(l: Long) {
		// The picker's selection is in milliseconds at UTC midnight, so converting in UTC yields
		// the picked day with no shift from the device time zone.
		val date = Instant
			.ofEpochMilli(l)
			.atZone(ZoneId.of("UTC"))
			.toLocalDate()
		if (date != null) {
			// Writing the text fires the TextWatcher, which parses it with the slash formatter and
			// stores the expiry in the view model.
			getBinding.expiryDateEditText.setText(
				PvcUtils.getSlashDateFormatter().format(
					date
				)
			)
		}
	}
}
