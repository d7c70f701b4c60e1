/*
 * Collects free-text feedback on the end-call screen and submits it through an EndCallViewModel
 * that lives on the end_call_graph back stack entry. The layout is data-bound to that view model.
 * The fragment observes sendFeedbackStatus and turns each request state into a button state, an
 * error snackbar, or a success toast followed by a global jump to the schedule calendar. The
 * binding exists only between onCreateView and onDestroyView, so every view access must happen
 * inside that window.
 */
package io.selnolio.prisonVideo.fragments.callFeedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.binding.FragmentFeedbackBinding
import androidx.hilt.navigation.HiltViewModelFactory
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.viewModels.EndCallViewModel
import app.di.ActionDirections
import state.UiState

class FeedbackFragment : Fragment() {
    private var _binding: FragmentFeedbackBinding? = null
    /**
     * Throws if read before onCreateView sets _binding or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    /**
     * This is lazy because findNavController only works once the fragment is attached.
     * getBackStackEntry throws IllegalArgumentException if end_call_graph is not on the back
     * stack.
     */
    private val backStackEntry by lazy {
        findNavController().getBackStackEntry(R.id.end_call_graph)
    }

    // Shared with the other end-call screens through the end call graph's back stack entry
    private val viewModel: EndCallViewModel by viewModels(
        ownerProducer = { backStackEntry },
        factoryProducer = { HiltViewModelFactory(requireActivity(), backStackEntry) }
    )

    private fun onSubmitClicked(view: View) {
        viewModel.submitFeedback()
    }

    /**
     * WAITING disables the button so a pending submission cannot be started twice, and STARTED
     * enables it again. Any state not listed falls into the empty else branch and leaves the UI
     * unchanged.
     */
    private fun handleState(state: UiState) {
        when (state.state) {
            RequestState.WAITING -> binding.feedbackSubmitButton.isEnabled = false
            RequestState.STARTED -> binding.feedbackSubmitButton.isEnabled = true
            RequestState.SUCCESSFUL -> {
                MessageHelper.showLongToast(requireContext(), state.message)
                val action = ActionDirections.actionGlobalScheduleCalendarFragment()
                findNavController().navigate(action)
            }
            // The button is re-enabled so the user can retry, and the snackbar is anchored to the
            // text field.
            RequestState.ERROR, RequestState.FAILURE -> {
                binding.feedbackSubmitButton.isEnabled = true
                MessageHelper.showSnackbarWithAnchor(
                    binding.feedbackTestimonialTextInputlayout,
                    binding.feedbackVideoCallEdittext,
                    state.message
                )
            }
            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFeedbackBinding.inflate(layoutInflater, container, false)
        // Gives the data-bound layout direct access to the view model's properties.
        binding.setViewModel(viewModel)

        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so
        // handleState never touches a cleared binding.
        viewModel.sendFeedbackStatus.observe(viewLifecycleOwner) {
            handleState(it)
        }
        binding.feedbackSubmitButton.setOnClickListener { onSubmitClicked(it) }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment instance can outlive its view, so the reference is dropped here to release
        // the view hierarchy.
        _binding = null
    }
}
