/*
 * Wraps the next_action id as argument-free NavDirections, so the caller passes nothing but the
 * action.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class PaymentCallDetailsDirections private constructor() {
  companion object {
    public fun nextAction(): NavDirections = ActionOnlyNavDirections(R.id.next_action)
  }
}
