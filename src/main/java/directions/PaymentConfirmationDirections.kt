/*
 * Wraps the action_payment_successful id as argument-free NavDirections. The private constructor
 * leaves the companion function as the only entry.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class PaymentConfirmationDirections private constructor() {
  companion object {
    public fun actionPaymentSuccessful(): NavDirections = ActionOnlyNavDirections(R.id.action_payment_successful)
  }
}
