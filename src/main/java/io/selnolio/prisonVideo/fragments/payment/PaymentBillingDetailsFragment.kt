package io.selnolio.prisonVideo.fragments.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import app.binding.PaymentBillingDetailsBinding
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.viewModels.PaymentViewModel
import directions.PaymentBillingDetailsDirections
import state.UiState

class PaymentBillingDetailsFragment : Fragment() {

    /* private variables */
    private var binding: PaymentBillingDetailsBinding? = null
    /**
     * Scoped to payment_graph, so this fragment shares one PaymentViewModel with the other payment
     * screens while that graph is on the back stack.
     */
    private val viewModel: PaymentViewModel by hiltNavGraphViewModels(R.id.payment_graph)

    /* private accessible variables */
    private val requireBinding: PaymentBillingDetailsBinding get() = binding!!
    private val getViewModel: PaymentViewModel get() = viewModel


    /**
     * This function control the visibility of views on the UI
     *
     * @param uiState
     */
    private fun applyLoadingState(uiState: UiState) {

        // Both STARTED and WAITING hide the form while the card details load.
        requireBinding.scrollView.visibility = if (uiState.state == RequestState.STARTED || uiState.state == RequestState.WAITING) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        // The spinner is also set by applySubmitState, so whichever status changes last decides
        // its visibility.
        requireBinding.progressIndicator.visibility = if (uiState.state == RequestState.STARTED || uiState.state == RequestState.WAITING) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }


    /**
     * This function control the visibility of views on the UI
     *
     * @param uiState
     */
    private fun applySubmitState(uiState: UiState) {

        // Disable the submit while action is executing
        requireBinding.continueButton.isEnabled = (uiState.state != RequestState.WAITING)

        // Show the progress spinner depending on the ui state
        requireBinding.progressIndicator.visibility = if (uiState.state == RequestState.WAITING) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        // Exit from the page as we get a success
        if (uiState.state == RequestState.SUCCESSFUL) {
            // Only SUCCESSFUL leaves this screen; every other state keeps the user here.
            val action = PaymentBillingDetailsDirections.successAction()
            findNavController().navigate(action)
        }

        // Show a snackbar message
        if (uiState.state == RequestState.ERROR || uiState.state == RequestState.FAILURE) {
            // ERROR and FAILURE leave the form visible and the button enabled, so the user can
            // submit again.
            MessageHelper.showLongSnackbar(requireBinding.scrollView, uiState.message)
        }
    }


    /**
     * ### SUMMARY ###
     *
     * You use this OnClickListener function to delegate click action to the view model.
     *
     * @param view
     */
    private fun onSubmitClick(view: View) {
        getViewModel.updateCardDetails()
    }


    /* life cycle functions */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflate view and obtain an instance of the binding class
        binding = PaymentBillingDetailsBinding.inflate(inflater, container, false)

        // set the Binding View model
        requireBinding.setViewModel(getViewModel)
        requireBinding.lifecycleOwner = viewLifecycleOwner

        // set observers to LiveData fields and functions
        getViewModel.getPaymentCardDetailsStatus().observe(viewLifecycleOwner) { applyLoadingState(it) }
        getViewModel.getThreeDSecureStatus().observe(viewLifecycleOwner) { applySubmitState(it) }
        // The card that Continue sends follows the fields only while it is observed
        getViewModel.getPaymentCardDetails().observe(viewLifecycleOwner) { }

        requireBinding.continueButton.setOnClickListener { onSubmitClick(it) }

        return requireBinding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()

        // Destroy the binding class
        binding = null
    }
}
