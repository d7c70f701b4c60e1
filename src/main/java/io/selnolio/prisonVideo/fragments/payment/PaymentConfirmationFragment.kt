package io.selnolio.prisonVideo.fragments.payment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import app.binding.PaymentConfirmationBinding
import com.braintreepayments.api.dropin.DropInRequest
import com.braintreepayments.api.dropin.DropInResult
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.PaymentCardDetails
import io.selnolio.prisonVideo.viewModels.PaymentViewModel
import app.model.ScheduledCall
import state.UiState
import directions.PaymentConfirmationDirections
import androidx.hilt.navigation.HiltViewModelFactory
import com.braintreepayments.api.dropin.utils.PaymentMethodType as PaymentCardType
import java.text.NumberFormat
import java.util.Currency

class PaymentConfirmationFragment : Fragment() {

    private var binding: PaymentConfirmationBinding? = null
    private val nonNullBinding get() = binding!!

    /**
     * Assigned only when a client token has been observed; onPayClicked needs it set before the
     * pay button is used.
     */
    private lateinit var dropInRequest: DropInRequest

    /**
     * Resolved lazily and scoped to payment_graph, so this fragment sees the same PaymentViewModel
     * as the rest of the payment flow.
     */
    private val navGraphEntry by lazy {
        findNavController().getBackStackEntry(R.id.payment_graph)
    }

    // Use shared view model for parent payment navigation graph
    private val paymentViewModelLazy = createViewModelLazy(
        viewModelClass = PaymentViewModel::class,
        storeProducer = { navGraphEntry.viewModelStore },
        factoryProducer = { HiltViewModelFactory(requireActivity(), navGraphEntry) }
    )

    private val paymentViewModel: PaymentViewModel by paymentViewModelLazy

    private val currencyFormat = NumberFormat.getCurrencyInstance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PaymentConfirmationBinding.inflate(inflater, container, false)

        paymentViewModel.selectedPayment.observe(viewLifecycleOwner) { call ->
            bindPaymentSummary(call)
        }

        paymentViewModel.getClientToken().observe(viewLifecycleOwner) { token ->
            initDropIn(token)
        }

        paymentViewModel.getPaymentCardDetails().observe(viewLifecycleOwner) { paymentCardDetails ->
            bindCardDetails(paymentCardDetails)
        }

        paymentViewModel.getPaymentMethodType().observe(viewLifecycleOwner) { cardBrand ->
            bindCardBrand(cardBrand)
        }

        paymentViewModel.getAuthorisePaymentStatus().observe(viewLifecycleOwner) { status ->
            handlePaymentStatus(status)
        }

        nonNullBinding.completePaymentButton.setOnClickListener { view ->
            onPayClicked(view)
        }

        return nonNullBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun bindPaymentSummary(call: ScheduledCall) {
        val amount = call.payment.amountDue
        currencyFormat.currency = Currency.getInstance(call.payment.currencyId)
        nonNullBinding.paymentAmountText.text = currencyFormat.format(amount)

        // Requires at least one prisoner; an empty list throws here.
        nonNullBinding.contactText.text = call.prisoners[0].name

        nonNullBinding.timeSlotText.text = String.format(
            getString(R.string.payment_confirmation_time_slot_format),
            PvcUtils.fullDateFormatter.format(call.startTime),
            PvcUtils.formatTime(requireContext(), call.startTime)
        )
    }

    private fun initDropIn(token: String) {
        // Each new token replaces the whole request, so the latest token is the one launched.
        dropInRequest = DropInRequest()
            .collectDeviceData(true)
            .requestThreeDSecureVerification(true)
            .clientToken(token)
    }

    private fun bindCardDetails(paymentCardDetails: PaymentCardDetails) {
        nonNullBinding.billingDetailsText.text = paymentCardDetails.getSummary()
        nonNullBinding.billingAddressText.text = paymentCardDetails.getFormattedAddress()
    }

    private fun bindCardBrand(cardBrand: PaymentCardType?) {
        // A null brand leaves the current image and text unchanged.
        cardBrand?.let {
            nonNullBinding.paymentMethodImage.setImageDrawable(
                androidx.core.content.ContextCompat.getDrawable(
                    requireContext(),
                    it.iconRes
                )
            )
            nonNullBinding.paymentMethodText.text = getString(it.nameRes)
        }
    }

    private fun handlePaymentStatus(status: UiState) {
        // WAITING disables the pay button to block a second submission. ERROR and FAILURE
        // re-enable it so the user can retry. SUCCESSFUL navigates away. Any other state leaves
        // the button as it is.
        if (status.state == RequestState.WAITING) {
            nonNullBinding.completePaymentButton.isEnabled = false
        }

        if (status.state == RequestState.SUCCESSFUL) {
            findNavController().navigate(PaymentConfirmationDirections.actionPaymentSuccessful())
        }

        if (status.state == RequestState.ERROR || status.state == RequestState.FAILURE) {
            MessageHelper.showLongSnackbar(nonNullBinding.scrollView, status.message)
            nonNullBinding.completePaymentButton.isEnabled = true
        }
    }

    private fun onPayClicked(v: View) {
        // The 3-D Secure request is rebuilt on every tap, so it reflects the view model's state at
        // that moment.
        dropInRequest.threeDSecureRequest(paymentViewModel.buildThreeDSecureRequest());
        paymentLauncher.launch(dropInRequest.getIntent(requireActivity()))
    }

    /**
     * Activity result registration must happen before the fragment is started. A property
     * initializer runs at construction, which meets that.
     */
    private val paymentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onPaymentResult(result)
        }

    private fun onPaymentResult(result: ActivityResult) {
        when {
            result.resultCode == Activity.RESULT_OK -> {
                PvcUtils.logVerbose("PaymentConfirmationFragment", "Result OK")
                val r =
                    result.data?.getParcelableExtra<DropInResult>("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT")
                if (r != null) {
                    PvcUtils.logVerbose("PaymentConfirmationFragment", "Result is not null")
                    // Absent device data is sent as an empty string rather than null.
                    val deviceData: String = r.deviceData ?: ""
                    val paymentMethodType = r.paymentMethodType // Payment card type
                    val paymentMethod =
                        r.paymentMethodNonce // Payment method data from Braintree
                    // Nonce and type are stored before authorising, so the card brand observer and
                    // the completion screen already have them when the status changes.
                    paymentViewModel.setPaymentMethodNonce(paymentMethod)
                    paymentViewModel.setPaymentMethodType(paymentMethodType)

                    // Authorise the transaction
                    paymentViewModel.authoriseTransaction(deviceData)

                } else {
                    PvcUtils.logVerbose("PaymentConfirmationFragment", "Result is null")
                    MessageHelper.showLongSnackbar(
                        nonNullBinding.scrollView,
                        getString(
                            R.string.payments_details_processing_error
                        )
                    )

                }
            }

            else -> {
                // Get the exception, absent when the user cancels
                val ex = result.data?.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR") as? Exception
                PvcUtils.logVerbose(
                    "PaymentConfirmationFragment", "Result NOT OK ${result.resultCode} ${ex?.message}"
                )
                MessageHelper.showLongSnackbar(
                    nonNullBinding.scrollView,
                    getString(
                        R.string.payments_details_processing_error
                    )
                )
            }
        }
    }
}
