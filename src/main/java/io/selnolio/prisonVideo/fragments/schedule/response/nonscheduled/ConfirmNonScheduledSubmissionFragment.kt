/*
 * Shows the completion screen after a non-scheduled call request is submitted, with fixed
 * explanatory text and no on-screen back arrow. Both the finish button and system back run
 * finishConfirmation. That method makes two refresh requests on the activity-scoped CallViewModel
 * and then navigates to the schedule calendar. The binding is valid only between onCreateView and
 * onDestroyView.
 */
package io.selnolio.prisonVideo.fragments.schedule.response.nonscheduled

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.binding.RequestCallSubmissionBinding
import app.di.ActionDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.viewModels.CallViewModel

/**
 * A fragment for handling the submission of non-scheduled calls.
 */
class ConfirmNonScheduledSubmissionFragment : Fragment() {

    private var binding: RequestCallSubmissionBinding? = null

    /**
     * Scoped to the activity, so the refresh requests made here land on the same instance the
     * other fragments of that activity use.
     */
    private val viewModel: CallViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RequestCallSubmissionBinding.inflate(inflater, container, false)

        getBinding().nextPhaseCompletionDescription.text =
            getString(R.string.process_complete_confirmation)

        getBinding().nextPhaseInfo1.text =
            "The prison will review your contact request. This may take up to a month. You will receive a notification when a decision is made, and if it is successful you will be able to schedule a call with your contact."

        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        getBinding().nextPhaseInfo2.visibility = View.INVISIBLE

        getBinding().finishRequestButton.setOnClickListener { onConfirmClicked(it) }

        getBinding().navbar.navbarTitle.text = getText(R.string.request_complete_screen_label)
        // With no arrow, this screen can be left only through the finish button or the system back
        // callback below.
        getBinding().navbar.backArrow.visibility = View.GONE
        getBinding().navbar.icon1.visibility = View.GONE
        getBinding().navbar.icon2.visibility = View.GONE

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // System back does not pop to the earlier request steps; it finishes the flow exactly as
        // the button does, for as long as this view exists.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    AppLogger.logVerbose(
                        "LT: ConfirmNonScheduledSub",
                        "handleOnBackPressed: onBack"
                    )
                    finishConfirmation()
                }
            })
    }

    /**
     * Finishes the confirmation process and refresh available calls and navigates to schedule fragment.
     */
    private fun finishConfirmation() {
        AppLogger.logVerbose("LT: ConfirmNonScheduledSub", "finishScheduledConfirmationProcess: ")
        // Both view model requests are issued before navigating, with false for pending-response
        // calls and true for scheduled calls.
        viewModel.forceRequestPendingResponseCalls(false)
        viewModel.forceRequestScheduledCalls(true)
        findNavController().navigate(ActionDirections.actionGlobalScheduleCalendarFragment())
    }


    /**
     * Binding instance
     */
    private fun getBinding(): RequestCallSubmissionBinding {
        return binding!!
    }

    /**
     * Confirm button click listener
     *
     * @param view is current view
     */
    private fun onConfirmClicked(view: View) {
        finishConfirmation()
    }

}
