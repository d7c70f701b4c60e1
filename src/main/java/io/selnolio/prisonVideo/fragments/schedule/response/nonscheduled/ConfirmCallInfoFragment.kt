/*
 * Shows the first step of confirming a non-scheduled call: who is requesting it, the participants,
 * and how long the step takes. From there the user moves on to the non-scheduled flow. The
 * fragment shares a ConfirmCallViewModel scoped to the confirm_call_graph navigation graph. It
 * hands that view model the callUID from the navigation arguments and renders the prisoner and
 * subaccount LiveData whenever they emit. The binding exists only between onCreateView and
 * onDestroyView, and getBinding throws outside that window. System back, and the on-screen arrow,
 * open a non-cancelable dialog that either leaves to the schedule calendar or stays.
 */
package io.selnolio.prisonVideo.fragments.schedule.response.nonscheduled

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.ConfirmCallInfoBinding
import app.di.ActionDirections
import app.di.ConfirmCallGraphArgs
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.viewModels.ConfirmCallViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import callrequest.NonScheduledDirections

/**
 * Fragment that displays detailed information about the confirmation process of a video call.
 */
class ConfirmCallInfoFragment : Fragment() {

    private var binding: ConfirmCallInfoBinding? = null

    private val navArgs: ConfirmCallGraphArgs by navArgs()

    private val viewModel: ConfirmCallViewModel by hiltNavGraphViewModels(R.id.confirm_call_graph)

    private fun showRequesterName(prisoner: Prisoner) {
        AppLogger.logVerbose("LT: ConfirmCallInfoFragment", "onCreateView: prisoner name: [ ${prisoner.name} ]")
        // Both a real null and the literal text "null" count as a missing name, so the
        // missing_contact_name string is formatted into the request sentence instead.
        if (prisoner.name == null || prisoner.name == "null") {
            getBinding().contactRequest.text =
                getString(R.string.contact_is_requesting_a_video_call).format(
                    getString(R.string.missing_contact_name)
                )
        } else {
            getBinding().contactRequest.text =
                getString(R.string.contact_is_requesting_a_video_call).format(prisoner.name)
        }
    }

    private fun updateSubaccountList(subAccounts: List<Subaccount>?) {
        // A null or empty list hides both the label and the text view, so no empty participants
        // section is shown.
        if (subAccounts.isNullOrEmpty()) {
            getBinding().contactRequestingParticipantsLabel.visibility = View.GONE
            getBinding().contactRequestingParticipantsTextView.visibility = View.GONE
        } else {
            getBinding().contactRequestingParticipantsLabel.visibility = View.VISIBLE
            getBinding().contactRequestingParticipantsTextView.visibility = View.VISIBLE
            val accountsFormatted = StringBuilder()
            // Each name gets a bullet and two tabs, and a newline goes only between entries: names
            // A and B give "•\t\tA\n•\t\tB", with no trailing line break.
            for (i in subAccounts.indices) {
                accountsFormatted.append("\u2022\t\t")
                accountsFormatted.append(subAccounts[i].name)
                if (i < subAccounts.size - 1) {
                    accountsFormatted.append("\n")
                }
            }
            getBinding().contactRequestingParticipantsTextView.text = accountsFormatted
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ConfirmCallInfoBinding.inflate(inflater, container, false)
        // Observers are tied to viewLifecycleOwner, so they stop before binding is cleared. They
        // are registered after inflation because their callbacks use getBinding().
        // Null while the call's prisoner is not stored (yet, or again during a refresh); a later emission brings it.
        viewModel.getPrisoner().observe(viewLifecycleOwner) { prisoner: Prisoner? ->
            prisoner?.let { showRequesterName(it) }
        }

        viewModel.getSubaccounts().observe(viewLifecycleOwner) { subAccounts ->
            updateSubaccountList(subAccounts)
        }

        getBinding().confirmCallInfoNextButton.setOnClickListener { navigateToNext(it) }

        getBinding().navbar.navbarTitle.text = getText(R.string.confirm_call_screen_label)
        getBinding().navbar.backArrow.visibility = View.VISIBLE
        getBinding().navbar.backArrow.setOnClickListener { onBackClicked(it) }

        getBinding().navbar.icon1.visibility = View.GONE
        getBinding().navbar.icon2.visibility = View.GONE

        val callUID = navArgs.callUID
        // The view model gets the call id after the observers above are registered, and the
        // LiveData emissions that follow still reach them.
        viewModel.setCallUid(callUID)

        // The text view's tag must hold an integer string, or toInt throws. That number both picks
        // the plural form and fills the placeholder, so tag "5" yields the plural text for 5 with
        // 5 inserted.
        getBinding().stepDurationTextView.text = resources.getQuantityString(
            R.plurals.process_duration,
            getBinding().stepDurationTextView.tag.toString().toInt(),
            getBinding().stepDurationTextView.tag.toString().toInt()
        )

        return getBinding().root
    }


    private fun getBinding(): ConfirmCallInfoBinding {
        return binding!!
    }

    private fun navigateToNext(view: View) {
        val action = NonScheduledDirections.actionGlobalNonScheduled()
        findNavController().navigate(action)
    }

    /**
     * For handling clicks on back button
     *
     * @param view is current view
     */
    private fun onBackClicked(view: View) {
        // Routes through the activity's back handling, so the callback registered in onViewCreated
        // runs and the leave dialog appears rather than a plain pop.
        requireActivity().onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view hierarchy is not retained while the fragment itself lives
        // on in the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered with viewLifecycleOwner, the enabled callback intercepts every back press
        // while this view exists and is removed automatically when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // setCancelable(false) means the dialog closes only through one of its two
                // buttons. Leaving navigates globally to the schedule calendar, and cancel just
                // dismisses the dialog.
                val dialog = MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.leave_confirmation_dialog_title)
                    .setMessage(R.string.leave_confirmation_dialog_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.leave_button_text) { _: DialogInterface?, _: Int ->
                        findNavController().navigate(ActionDirections.actionGlobalScheduleCalendarFragment())
                    }
                    .setNegativeButton(R.string.cancel_button_text) { d: DialogInterface, _: Int -> d.dismiss() }
                dialog.show()
            }
        })
    }
}
