/*
 * Shows the first step of confirming a scheduled call: who is asking for the call, a bulleted list
 * of additional participants, and a process duration text. It reads the same graph-scoped view
 * model as the confirmation screen. onCreateView first hands the parentAccount navigation argument
 * to the view model, then observes the prisoner and subaccounts. The next button opens the edit
 * details destination. Any back press, from the arrow or the system, opens a dialog that cannot be
 * cancelled, and its leave button jumps to the schedule calendar.
 */
package io.selnolio.prisonVideo.fragments.schedule.response.scheduled

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.ConfirmScheduledPendingCallInfoBinding
import app.di.ActionDirections
import navgraph.ConfirmScheduledCallInfoFragmentArgs
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.viewModels.ConfirmScheduledCallViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import directions.ConfirmScheduledCallInfoFragmentDirections

class ConfirmScheduledCallInfoFragment : Fragment() {

    private var _binding: ConfirmScheduledPendingCallInfoBinding? = null
    private val binding get() = _binding!!

    /**
     * Shared with ConfirmScheduledCallConfirmationFragment through the graph scope, so the call
     * uid set here is what that screen confirms.
     */
    private val viewModel: ConfirmScheduledCallViewModel by hiltNavGraphViewModels(R.id.confirm_scheduled_call_graph)

    private val navArgs: ConfirmScheduledCallInfoFragmentArgs by navArgs()

    private fun observePrisonerName(prisoner: Prisoner?) {
        // A null prisoner gives a null argument, which String.format writes as the text "null".
        binding.contactRequestText.text = String.format(getString(R.string.contact_is_requesting_a_video_call), prisoner?.name)
    }

    private fun observeSubaccounts(subaccounts: List<Subaccount>?) {
        // A null list and an empty list both hide the label and the text.
        if (subaccounts == null || subaccounts.isEmpty()) {
            binding.contactParticipantsLabel.visibility = View.GONE
            binding.contactParticipantsText.visibility = View.GONE
        } else {
            binding.contactParticipantsLabel.visibility = View.VISIBLE
            binding.contactParticipantsText.visibility = View.VISIBLE
            val sb = StringBuilder()
            // Each name gets a bullet and two tabs, with newlines only between entries, so names
            // A, B, C give "•\t\tA\n•\t\tB\n•\t\tC" with no trailing newline.
            for (i in 0..subaccounts.size - 1) {
                sb.append("•\t\t")
                sb.append(subaccounts[i].name)
                if (i < subaccounts.size - 1) sb.append("\n")
            }
            binding.contactParticipantsText.text = sb
        }
    }

    private fun onEditClicked(view: View) {
        // navigate to EDIT details screen
        val action = ConfirmScheduledCallInfoFragmentDirections.actionScheduledCallEdit()
        findNavController().navigate(action)
    }

    private fun onBackClicked(view: View) = requireActivity().onBackPressed()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ConfirmScheduledPendingCallInfoBinding.inflate(inflater, container, false)

        // Set parent account
        val parentAccount = navArgs.parentAccount
        // Set before the observers below are registered, so the view model knows which call to
        // serve.
        viewModel.setCallUid(parentAccount)

        // Set process duration text
        val durationString = resources.getQuantityString(
            /* id = */R.plurals.process_duration,
            /* quantity = */binding.stepDurationText.tag.toString().toInt(),
            /* ... formatArgs = */binding.stepDurationText.tag.toString().toInt()
        )
        // The number comes from the view's tag in the layout, which must parse as an Int or toInt
        // throws; it picks the plural form and also fills the format argument, so a tag of "3"
        // picks the form for 3 and prints 3.
        binding.stepDurationText.text = durationString


        // fragment:
        // (1) display contact name
        // (2) display subaccounts (if any)
        viewModel.getPrisoner().observe(viewLifecycleOwner) { prisoner -> observePrisonerName(prisoner) }
        viewModel.getSubaccounts().observe(viewLifecycleOwner) { subaccounts -> observeSubaccounts(subaccounts) }
        // button listeners:
        binding.nextButton.setOnClickListener { onEditClicked(it) }


        // nav bar:
        binding.navbar.run {
            navbarTitle.text = getText(R.string.confirm_call_screen_label)
            backArrow.run {
                visibility = View.VISIBLE
                setOnClickListener { onBackClicked(it) }
            }
            icon1.visibility = View.GONE
            icon2.visibility = View.GONE
        }

        return binding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // ask before leaving: title, not cancelable, leave / cancel buttons, then show
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.leave_confirmation_dialog_title)
                    .setCancelable(false)
                    .setPositiveButton(R.string.leave_button_text) { _, _ ->
                        val action = ActionDirections.actionGlobalScheduleCalendarFragment()
                        // Uses a global action to the calendar, not popBackStack, so the whole
                        // confirm flow is left and not just this screen.
                        findNavController().navigate(action)
                    }
                    .setNegativeButton(R.string.cancel_button_text) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
        }
        // Tied to viewLifecycleOwner, so the dialog prompt stops once the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }
}
