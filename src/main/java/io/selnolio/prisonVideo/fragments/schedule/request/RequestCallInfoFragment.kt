/*
 * Shows the first screen of a call request: a step duration line, and a next button that opens the
 * date-and-time screen. The header arrow calls the activity's onBackPressed, so it and the system
 * back both reach the dispatcher callback registered in onViewCreated. That callback opens a
 * confirmation dialog that cannot be cancelled: leaving goes to the schedule calendar through a
 * global action, and cancel only dismisses the dialog.
 */
package io.selnolio.prisonVideo.fragments.schedule.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.RequestCallInfoBinding
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.R
import app.di.ActionDirections
import directions.RequestCallInfoFragmentDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class RequestCallInfoFragment : Fragment() {
    private var _binding: RequestCallInfoBinding? = null
    private val binding: RequestCallInfoBinding get() = _binding!!

    // region on-click
    @MainThread
    private fun onCallRequestClicked(view: View) {
        val action = RequestCallInfoFragmentDirections.actionRequestCallInfoFragmentToRequestCallDateAndTimes()
        findNavController().navigate(action)
    }
    // endregion on-click

    // region on-create
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = RequestCallInfoBinding.inflate(inflater, container, false)

        // The duration is parsed from the view's tag text; a missing or non-numeric tag makes
        // toInt throw. With tag "3", the plural form for 3 is chosen and 3 is put into it.
        binding.stepDurationTextView.apply {
            // get the int representation of the duration
            val duration = this.tag.toString().toInt()
            // set the plural text
            val quantityString = this@RequestCallInfoFragment.resources.getQuantityString(
                R.plurals.process_duration, duration, duration)
            text = quantityString
        }
        binding.nextButton.setOnClickListener { onCallRequestClicked(it) }
        binding.navbar.apply {
            navbarTitle.text = getText(R.string.request_call_screen_label)
            backArrow.visibility = View.VISIBLE
            backArrow.setOnClickListener { onBackClicked(it) }
            icon1.visibility = View.GONE
            icon2.visibility = View.GONE
        }
        return binding.root
    }

    // single-back
    private fun onBackClicked(view: View?) {
        // This goes through the activity's back dispatcher, so it shows the same leave dialog as
        // the system back.
        requireActivity().onBackPressed()
    }
    // endregion single-back

    override fun onDestroyView() {
        PvcUtils.logDebug(TAG, "onDestroyView: clearing stored date/timeSlots")
        super.onDestroyView()
        // After this, the binding getter throws until onCreateView runs again.
        _binding = null
    }
    // endregion on-create

    // region custom back button handlers
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // handle back using custom logic
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Because setCancelable is false, the dialog closes only through one of its two
                // buttons.
                MaterialAlertDialogBuilder(requireContext()).setTitle(R.string.leave_request_dialog_title)
                    .setMessage(R.string.leave_request_dialog_message).setCancelable(false)
                    .setPositiveButton(R.string.leave_button_text) { _, _ ->
                        // navigate to schedule
                        findNavController().navigate(ActionDirections.actionGlobalScheduleCalendarFragment())
                    }.setNegativeButton(R.string.cancel_button_text) { dialog, _ -> dialog.dismiss() }
                    .show()
            }
        }
        // Registered with the view lifecycle, so the dialog handler stays active only while this
        // view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            onBackPressedCallback)
    }
    // endregion custom back button handlers

    companion object {
        private const val TAG = "LT: RequestCallInfoFragment"
    }
}
