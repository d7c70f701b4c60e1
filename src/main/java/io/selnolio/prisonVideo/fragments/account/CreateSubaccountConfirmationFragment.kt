/*
 * Shows the confirmation step of sub-account creation and submits it through a view model shared
 * across the subaccount_creation_graph navigation graph. onCreateView inflates the data-bound
 * layout, hands it the view model, sets up the nav bar, and wires the submit button to
 * createSubaccount. The outcome comes back as UiState values on createSubaccountStatus. These
 * toggle the submit button and, on success, show a snackbar and navigate to the people screen.
 */
package io.selnolio.prisonVideo.fragments.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import app.binding.CreateSubAccountConfirmationBinding as CreateSubaccountConfirmationBinding
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel
import state.UiState
import app.subaccount.nav.CreateSubaccountConfirmationFragmentDirections as CreateSubaccountConfirmationFragmentDirectionsFactory

class CreateSubaccountConfirmationFragment : Fragment() {

    private var _binding: CreateSubaccountConfirmationBinding? = null
    /**
     * This getter throws outside the span from onCreateView to onDestroyView, so it must only be
     * read while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * This is scoped to the navigation graph's back stack entry, so it is the same instance the
     * earlier creation steps in that graph use and keeps their input.
     */
    private val viewModel: SubaccountCreationViewModel by hiltNavGraphViewModels(R.id.subaccount_creation_graph)

    private fun onStateChanged(fragment: CreateSubaccountConfirmationFragment, state: UiState) {
        // The button is disabled only while WAITING, which blocks repeat submits during the
        // request. STARTED, ERROR and FAILURE re-enable it so the user can retry. Any other state
        // leaves it as it is.
        when (state.state) {
            RequestState.STARTED -> fragment.binding.button.isEnabled =
                true
            RequestState.WAITING -> fragment.binding.button.isEnabled =
                false
            RequestState.SUCCESSFUL -> {
                MessageHelper.showLongSnackbar(
                    layout = fragment.binding.footerText,
                    message = fragment.getString(R.string.additional_participant_registered)
                )
                val directionToPeopleFragment =
                    CreateSubaccountConfirmationFragmentDirectionsFactory.actionToPeopleFragment()
                fragment.findNavController().navigate(directionToPeopleFragment)
            }
            RequestState.ERROR -> fragment.binding.button.isEnabled =
                true
            RequestState.FAILURE -> fragment.binding.button.isEnabled =
                true
            else -> {}
        }
    }

    private fun onSubmitClicked(fragment: CreateSubaccountConfirmationFragment, it: View) {
        fragment.viewModel.createSubaccount()
    }

    private fun onBackClicked(fragment: CreateSubaccountConfirmationFragment, it: View) {
        // This routes through the activity's back handling, so the arrow acts the same as the
        // system back button.
        fragment.requireActivity().onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            CreateSubaccountConfirmationBinding.inflate(inflater, container, false)

        // The layout's binding expressions read the view model, and the lifecycle owner lets them
        // follow its LiveData.
        binding.setViewModel(viewModel)
        binding.setLifecycleOwner(viewLifecycleOwner)

        viewModel.createSubaccountStatus.observe(viewLifecycleOwner){
            onStateChanged(this, it)
        }

        binding.button.setOnClickListener {
            onSubmitClicked(this, it)
        }

        binding.navbar.navbarTitle.text =
            getText(R.string.create_subaccount_confirmation_screen_label)

        binding.navbar.backArrow.isVisible = true
        binding.navbar.backArrow.setOnClickListener {
            onBackClicked(this, it)
        }
        binding.navbar.icon1.isVisible = false
        binding.navbar.icon2.isVisible = false

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared so the destroyed view hierarchy is not held while the fragment
        // itself stays alive.
        _binding = null
    }
}
