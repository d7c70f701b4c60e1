package io.selnolio.prisonVideo.fragments.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.PaymentCallDetailsBinding
import app.di.PaymentGraphArgs
import app.model.ScheduledCall
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.viewModels.PaymentViewModel
import directions.PaymentCallDetailsDirections
import state.UiState
import java.text.NumberFormat
import java.time.temporal.ChronoUnit
import java.util.Currency

class PaymentCallDetailsFragment : Fragment() {

    /* private variables */
    private var binding: PaymentCallDetailsBinding? = null
    /**
     * Same payment_graph scope as the billing screen, so the callUid set here is seen there.
     */
    private val viewModel: PaymentViewModel by hiltNavGraphViewModels(R.id.payment_graph)
    /**
     * Created with the default locale; its currency is replaced for each payment shown.
     */
    private val currencyFormat: NumberFormat = NumberFormat.getCurrencyInstance()
    /**
     * Read on every onCreateView and copied into the view model before its observers are attached.
     */
    private val args: PaymentGraphArgs by navArgs()

    /* private accessible variables */
    private val getArgs: PaymentGraphArgs get() = args
    private val requireBinding: PaymentCallDetailsBinding get() = binding!!
    private val getViewModel: PaymentViewModel get() = viewModel


    /**
     * This function control the visibility of views on the UI
     *
     * @param uiState
     */
    private fun applyLoadingState(uiState: UiState) {
        // Any state other than SUCCESSFUL, errors included, keeps the spinner shown and the
        // details hidden.
        requireBinding.progressIndicator.visibility = if (uiState.state == RequestState.SUCCESSFUL) View.INVISIBLE else View.VISIBLE
        requireBinding.paymentDetailsGroup.visibility = if (uiState.state == RequestState.SUCCESSFUL) View.VISIBLE else View.INVISIBLE

        // Turn on the button only if we are in success state
        if (uiState.state == RequestState.SUCCESSFUL) {
            // Never disabled here, so once a token arrives the button stays enabled for this view.
            requireBinding.nextPageButton.isEnabled = true
        }

        // Show a snackbar message
        if (uiState.state == RequestState.ERROR || uiState.state == RequestState.FAILURE) {
            // Retry requests the client token again. The snackbar is anchored to the spinner,
            // which stays visible in error states.
            MessageHelper.showSnackbarWithAction(requireBinding.progressIndicator, uiState.message, getString(R.string.retry)) { onRetryClick(it) }
        }
    }


    /**
     * ### SUMMARY ###
     *
     * You use this OnClickListener function to delegate click action to the view model.
     *
     * @param view
     */
    private fun onRetryClick(view: View) {
        getViewModel.acquireClientToken()
    }


    /**
     * This function gives values to all UI elements relevant for displaying the payment details
     * @param scheduledCall An instance of scheduled call with the payment object
     */
    private fun showPaymentDetails(scheduledCall: ScheduledCall?) {

        // The call must be non-null and have at least one prisoner. The duration below is in whole
        // minutes, truncated, e.g. 09:00 to 09:45:30 gives 45.
        val payment = scheduledCall?.payment
        val value = payment?.amountDue
        // Currency.getInstance throws when currencyId is null or not an ISO 4217 code, so the
        // payment must carry a valid currency.
        currencyFormat.currency = Currency.getInstance(payment?.currencyId)

        // Display the payment details
        requireBinding.callDetailsText.text = String.format(
            getString(R.string.call_details_message),
            ChronoUnit.MINUTES.between(scheduledCall!!.startTime, scheduledCall.endTime),
            (scheduledCall.prisoners)[0].name
        )

        requireBinding.amountToPayText.text = currencyFormat.format(value)
        requireBinding.paymentDueText.text = PvcUtils.shortDateFormatter.format(scheduledCall.startTime)
    }


    /**
     * ### SUMMARY ###
     *
     * You use this OnClickListener function to delegate click action to the view model.
     *
     * @param view
     */
    private fun onNextClick(view: View) {
        findNavController().navigate(PaymentCallDetailsDirections.nextAction())
    }


    /* life cycle functions */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflate view and obtain an instance of the binding class
        binding = PaymentCallDetailsBinding.inflate(inflater, container, false)

        // get the call uid from the payment graph args
        getViewModel.setCallUid(getArgs.callUID)
        // Next waits for the client token, so its fetch starts with this screen
        getViewModel.acquireClientToken()

        // set observers to LiveData fields and functions
        getViewModel.getClientTokenStatus().observe(viewLifecycleOwner) { applyLoadingState(it) }
        getViewModel.selectedPayment.observe(viewLifecycleOwner) { showPaymentDetails(it) }

        requireBinding.nextPageButton.setOnClickListener { onNextClick(it) }

        return requireBinding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()

        // Destroy the binding class
        binding = null
    }
}
