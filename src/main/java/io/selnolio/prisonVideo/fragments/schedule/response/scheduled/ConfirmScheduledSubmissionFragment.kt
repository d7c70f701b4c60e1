/*
 * Shows the confirmation screen after a scheduled call request has been accepted, and sends the
 * user on to the schedule calendar. The finish button and the system back press both go through
 * navigateAway(). That method sets the call view model's pending-response flag to false and its
 * scheduled flag to true, then navigates. The view model comes from the
 * confirm_scheduled_call_graph back-stack entry, so it is shared with other fragments that scope
 * to that graph.
 */
package io.selnolio.prisonVideo.fragments.schedule.response.scheduled

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import app.binding.RequestCallSubmissionBinding
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.viewModels.CallViewModel
import app.di.ActionDirections as ConfirmScheduledSubmissionFragmentDirections
import androidx.hilt.navigation.HiltViewModelFactory

class ConfirmScheduledSubmissionFragment: Fragment() {

    private var binding: RequestCallSubmissionBinding? = null
    /**
     * Non-null accessor, valid only between onCreateView and onDestroyView; outside that window
     * the !! throws.
     */
    private val getBinding get() = binding!!

    /**
     * Lazy because findNavController needs the fragment attached to a NavHost; getBackStackEntry
     * throws IllegalArgumentException if the graph is not on the back stack.
     */
    private val backStackEntry by lazy {
        findNavController().getBackStackEntry(
            R.id.confirm_scheduled_call_graph
        )
    }
    /**
     * The ViewModelStore and Hilt factory both come from the graph's entry, so the instance lives
     * as long as that graph rather than this fragment.
     */
    private val viewModel by createViewModelLazy(
        CallViewModel::class,
        { backStackEntry.viewModelStore },
        factoryProducer = { HiltViewModelFactory(requireActivity(), backStackEntry) }
    )

    /**
     * Both flags are set before navigate(), so the destination can read them from the same view
     * model.
     */
    private fun navigateAway() {
        viewModel.forceRequestPendingResponseCalls(false)
        viewModel.forceRequestScheduledCalls(true)
        val action = ConfirmScheduledSubmissionFragmentDirections.actionGlobalScheduleCalendarFragment()
        findNavController().navigate(action)
    }

    //onCreateView
    //----------------------------------------------------------------------------------------------
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        binding = RequestCallSubmissionBinding.inflate(layoutInflater, viewGroup, false)

        //set next phase Completion description
        getBinding.nextPhaseCompletionDescription.text = "The request has been accepted"
        //set next phase info-1
        getBinding.nextPhaseInfo1.text = getString(R.string.request_call_prison_assigned_slot_string)

        //finish button
        getBinding.finishRequestButton.setOnClickListener {
            navigateAway()
        }
        //navigation bar title & root button
        getBinding.navbar.navbarTitle.text = getString(R.string.request_complete_screen_label)
        // With the back arrow and icons hidden, the finish button and system back are the only
        // ways off this screen, and both call navigateAway().
        getBinding.navbar.backArrow.visibility = View.GONE
        getBinding.navbar.icon1.visibility = View.GONE
        getBinding.navbar.icon2.visibility = View.GONE

        return getBinding.root
    }

    //onDestroyView
    //----------------------------------------------------------------------------------------------
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the binding does not outlive the destroyed view hierarchy.
        binding = null
    }

    //onViewCreated
    //----------------------------------------------------------------------------------------------
    //This function handles the onViewCreated event and accepts a view and a bundle
    //The system back press takes the same route as the finish button
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Created enabled (true), so it takes over back presses while this view exists.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateAway()
            }
        }
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and is
        // not added twice on recreation.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,callback)
    }
}
