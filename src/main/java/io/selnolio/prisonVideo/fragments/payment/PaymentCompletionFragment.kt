/*
 * Shows the result of a finished call payment: a message with the first prisoner's name and the
 * call's start and end times, the amount in the call's currency, and the payment method's type
 * label and description. The call and the method come from a PaymentViewModel shared through the
 * payment_graph back stack entry. A CallViewModel scoped to the activity is used only on exit. The
 * finish button and the system back button both run exitPayment, which asks for a scheduled-call
 * reload and then navigates out of the payment flow.
 */
package io.selnolio.prisonVideo.fragments.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import app.binding.PaymentCompletionBinding
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.viewModels.CallViewModel
import io.selnolio.prisonVideo.viewModels.PaymentViewModel
import app.model.ScheduledCall
import directions.PaymentCompletionDirections
import androidx.hilt.navigation.HiltViewModelFactory
import com.braintreepayments.api.models.PaymentMethodNonce as PaymentMethodData
import java.text.NumberFormat
import java.util.Currency

// Final screen shown after a successful call payment
class PaymentCompletionFragment : Fragment() {

   
    /**
     * Set only between onCreateView and onDestroyView, so the fragment holds no reference to a
     * destroyed view.
     */
    private var binding: PaymentCompletionBinding? = null

   
    /**
     * Throws if read while binding is null, so only view-lifetime callbacks may use it.
     */
    private val nonNullBinding get() = binding!!

    
    /**
     * Resolved on first use, once a NavController is reachable; getBackStackEntry throws if
     * payment_graph is not on the back stack.
     */
    private val navGraphEntry by lazy {
        findNavController().getBackStackEntry(R.id.payment_graph)
    }

    
    /**
     * Store and factory both come from the payment_graph entry, so fragments in that graph that
     * scope this way share one PaymentViewModel.
     */
    private val paymentViewModelLazy = createViewModelLazy(
        viewModelClass = PaymentViewModel::class,
        storeProducer = { navGraphEntry.viewModelStore },
        factoryProducer = { HiltViewModelFactory(requireActivity(), navGraphEntry) }
    )

    private val paymentViewModel: PaymentViewModel by paymentViewModelLazy


    /**
     * Scoped to the activity, so the reload request outlives this fragment after it navigates
     * away.
     */
    private val callViewModelLazy = createViewModelLazy(
        viewModelClass = CallViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        factoryProducer = {
            requireActivity()
                .defaultViewModelProviderFactory
        }
    )

    private val callViewModel: CallViewModel by callViewModelLazy

   
    /**
     * Uses the default locale's currency format; bindPaymentState swaps in each call's currency
     * before formatting.
     */
    private val currencyFormat = NumberFormat.getCurrencyInstance()

  
    /**
     * Shared exit path for the finish button and back press; the reload is requested while the
     * fragment is still attached, before navigation.
     */
    private fun exitPayment() {
        // Force a reload of the scheduled calls
       callViewModel.forceRequestScheduledCalls(true)
       findNavController().navigate(PaymentCompletionDirections.actionExitPayment())
    }

   
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PaymentCompletionBinding.inflate(inflater, container, false)

        // Observing with viewLifecycleOwner stops updates at onDestroyView, before binding is
        // cleared.
        paymentViewModel.selectedPayment.observe(viewLifecycleOwner) { call ->
            bindPaymentState(call)
        }

        paymentViewModel.getPaymentMethodNonce().observe(viewLifecycleOwner) { nonce ->
            bindPaymentMethod(nonce)
        }

        return nonNullBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // An enabled callback overrides the default back behaviour, so back leaves the payment
        // flow instead of returning to the confirmation screen.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                exitPayment()
            }
        }

        // Tied to the view lifecycle, so a recreated view does not stack a second callback.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            callback
        )
    }

    private fun bindPaymentState(call: ScheduledCall) {
        // The list is briefly empty while a refresh replaces the stored prisoners; the next
        // emission brings the name.
        nonNullBinding.messageText.text = String.format(
            getString(R.string.payment_successful_message),
            call.prisoners.firstOrNull()?.name,
            PvcUtils.shortDateFormatter.format(call.startTime),
            PvcUtils.shortDateFormatter.format(call.endTime)
        )

        // Currency.getInstance throws for a code that is not ISO 4217; for example, "GBP" with
        // amountDue 12.5 formats as "£12.50" in a UK locale.
        currencyFormat.currency = Currency.getInstance(call.payment.currencyId)
        nonNullBinding.amountText.text = String.format(
            getString(R.string.payment_successful_amount),
            currencyFormat.format(call.payment.amountDue)
        )

        nonNullBinding.finishButton.setOnClickListener {
            exitPayment()
        }
    }

    /**
     * When no nonce has been set, both values are passed to the format as null.
     */
    private fun bindPaymentMethod(paymentMethodData: PaymentMethodData?) {
        nonNullBinding.methodText.text = String.format(
            getString(R.string.payment_successful_method),
            paymentMethodData?.typeLabel,
            paymentMethodData?.description
        )
    }
}
