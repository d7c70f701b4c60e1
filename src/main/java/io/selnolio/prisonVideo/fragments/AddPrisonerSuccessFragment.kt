/*
 * Shows the confirmation screen that follows a prisoner request, with the shared navbar reduced to
 * its title. Both the submit button and the system back press lead to completeRequest. That method
 * refreshes the activity-scoped NewPrisonerViewModel's lists and then navigates to the schedule
 * calendar, so back does not simply pop to the previous screen.
 */
package io.selnolio.prisonVideo.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.binding.FragmentAddPrisonerSuccessBinding
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.viewModels.NewPrisonerViewModel
import app.di.ActionDirections

class AddPrisonerSuccessFragment : Fragment() {

    /**
     * Non-null view of binding, valid only between onCreateView and onDestroyView; reading it
     * outside that window throws.
     */
    private val requiredBinding: FragmentAddPrisonerSuccessBinding
        get() = binding!!

    private var binding: FragmentAddPrisonerSuccessBinding? = null

    /**
     * Scoped to the host activity, so this is the same instance other fragments of that activity
     * get.
     */
    private val viewModel: NewPrisonerViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentAddPrisonerSuccessBinding.inflate(inflater, container, false)
        requiredBinding.submitButton.setOnClickListener(this::onContinueClicked)
        with(requiredBinding) {
            navbar.navbarTitle.text = getText(R.string.request_complete_screen_label)
            navbar.backArrow.visibility = View.GONE
            navbar.icon1.visibility = View.GONE
            navbar.icon2.visibility = View.GONE
        }
        return requiredBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bound to viewLifecycleOwner, so the callback is dropped with the view; while enabled it
        // consumes every back press.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the reference is cleared here to release the old
        // hierarchy.
        binding = null
    }

    private fun onBackPressed() {
        completeRequest()
    }

    private fun onContinueClicked(view: View) {
        completeRequest()
    }

    private fun completeRequest() {
        // The refresh is started before navigate, so it is already requested when the calendar
        // destination opens.
        viewModel.refreshPendingAndActualLists()
        val action = ActionDirections.actionGlobalScheduleCalendarFragment()
        findNavController().navigate(action)
    }
}
