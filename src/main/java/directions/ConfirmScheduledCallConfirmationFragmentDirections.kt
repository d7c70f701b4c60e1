/*
 * Wraps the action_scheduled_call_confirmed id as argument-free NavDirections. NavController
 * resolves the id from the current destination when navigating.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class ConfirmScheduledCallConfirmationFragmentDirections private constructor() {
  companion object {
    public fun actionScheduledCallConfirmed(): NavDirections = ActionOnlyNavDirections(R.id.action_scheduled_call_confirmed)
  }
}
