/*
 * Wraps the action_exit_payment id as argument-free NavDirections. Navigating with it passes an
 * empty arguments bundle.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class PaymentCompletionDirections private constructor() {
  companion object {
    public fun actionExitPayment(): NavDirections = ActionOnlyNavDirections(R.id.action_exit_payment)
  }
}
