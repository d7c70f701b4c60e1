/*
 * Shows a read-only summary of a new prisoner's details and submits them when the next button is
 * tapped. The details come from a bundle held by a NewPrisonerViewModel that is scoped to the
 * request_graph back stack entry, so the fragment reads state other screens in that graph can also
 * reach. The view model's submit status drives the UI: WAITING locks the button and back
 * navigation, FAILURE or ERROR unlocks them and shows a snackbar, and SUCCESSFUL navigates to the
 * submitted screen. Back presses go through a dispatcher callback that only pops the back stack
 * while backPressEnabled is true.
 */
package io.selnolio.prisonVideo.fragments.schedule.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.navigation.fragment.findNavController
import app.binding.FragmentConfirmPrisonerBinding
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.viewModels.NewPrisonerViewModel
import navigation.ConfirmPrisonerFragmentDirections

class ConfirmPrisonerFragment : Fragment() {

    private var binding: FragmentConfirmPrisonerBinding? = null
    /**
     * Throws IllegalStateException when called outside the span from onCreateView to
     * onDestroyView, when binding is null.
     */
    private fun getBinding(): FragmentConfirmPrisonerBinding = checkNotNull(binding)

    /**
     * Resolved on first use; getBackStackEntry throws IllegalArgumentException unless
     * request_graph is on the back stack, so this fragment must be reached inside that graph.
     */
    private val requestGraphEntry by lazy {
        findNavController().getBackStackEntry(R.id.request_graph)
    }

    /**
     * Uses the graph entry's store and a Hilt factory for that entry, so every fragment scoping
     * the same way gets the same instance and its state outlives this fragment's view.
     */
    private val viewModel by createViewModelLazy(
        NewPrisonerViewModel::class,
        { requestGraphEntry.viewModelStore },
        factoryProducer = {
            HiltViewModelFactory(requireActivity(), requestGraphEntry)
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = FragmentConfirmPrisonerBinding.inflate(inflater, container, false)
        getBinding().toolbar.navbarTitle.text = getString(R.string.confirm_add_prisoner_title)
        getBinding().toolbar.backArrow.visibility = View.VISIBLE
        // onBackPressed is routed through the activity's OnBackPressedDispatcher, so the arrow
        // obeys the same backPressEnabled guard as the system back button.
        getBinding().toolbar.backArrow.setOnClickListener {
            requireActivity().onBackPressed()
        }
        getBinding().toolbar.icon1.visibility = View.GONE
        getBinding().toolbar.icon2.visibility = View.GONE

        // If nothing is stored the bundle is null and all fields keep their layout defaults.
        val bundle = viewModel.getStoredNewPrisonerBundle()

        bundle?.run {
            getBinding().surnameInput.setText(getString("firstName"))
            getBinding().givenNameInput.setText(getString("lastName"))
            getBinding().emailInput.setText(getString("relationship"))
            getBinding().titleText.setText(getString("prisonId"))
            getBinding().phoneInput.setText(getString("internalId"))
            getStringArray("participants")?.run {
                toList()
            }
        }

        // The observer is tied to the view lifecycle, so it is removed in onDestroyView before
        // binding is cleared.
        viewModel.getSubmitPendingPrisonerStatus().observe(viewLifecycleOwner) { state ->
            AppLogger.logVerbose(
                tag = "LT: RequestConfirmPrisoner",
                message = "submitPendingPrisonerStatus observed: state: [ ${state.state} ]"
            )
            when(state.state) {

                // Unlocks the button and back navigation so the user can retry or leave, and shows
                // the server message.
                RequestState.FAILURE,
                RequestState.ERROR -> {
                    getBinding().nextButton.isEnabled = true
                    backPressEnabled = true
                    MessageHelper.showLongSnackbar(
                        getBinding().nextButton,
                        state.message
                    )
                }

                // Blocks repeat submissions and leaving the screen while the request is in flight.
                RequestState.WAITING -> {
                    getBinding().nextButton.isEnabled = false
                    backPressEnabled = false
                }

                // The button and back flag are not reset here because the fragment navigates away.
                RequestState.SUCCESSFUL -> {
                    run {
                        val action = ConfirmPrisonerFragmentDirections.actionToPrisonerSubmitted()
                        findNavController().navigate(action)
                    }
                }

                else -> {
                    /* nop */
                }
            }
        }

        // Repeat taps are only prevented once the status reaches WAITING and the button is
        // disabled.
        getBinding().nextButton.setOnClickListener {
            AppLogger.logVerbose(
                tag = "LT: RequestConfirmPrisoner",
                message = "createPrisonerButton:"
            )

            viewModel.submitNewPrisonerInfo()
        }

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment does not hold the destroyed view hierarchy.
        binding = null
    }

    // Disabled while a submission is in progress
    private var backPressEnabled = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppLogger.logVerbose(
            tag = "LT: RequestConfirmPrisoner",
            message = "onViewCreated: "
        )

        // The callback is always enabled, so it consumes every back press for this view and
        // decides itself whether to pop.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if(backPressEnabled) {
                    findNavController().popBackStack()
                }
                else {
                    AppLogger.logError(
                        tag = "LT: RequestConfirmPrisoner",
                        message = "BAK BUTTON DISABLED"
                    )
                }
            }
        }

        requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, callback)
    }
}
