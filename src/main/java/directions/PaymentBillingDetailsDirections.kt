/*
 * Wraps the success_action id as argument-free NavDirections, with a fresh ActionOnlyNavDirections
 * on each call.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class PaymentBillingDetailsDirections private constructor() {
  companion object {
    public fun successAction(): NavDirections = ActionOnlyNavDirections(R.id.success_action)
  }
}
