/*
 * Wraps the action_scheduled_call_edit id as argument-free NavDirections, with a new instance made
 * on each call.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class ConfirmScheduledCallInfoFragmentDirections private constructor() {
  companion object {
    public fun actionScheduledCallEdit(): NavDirections = ActionOnlyNavDirections(R.id.action_scheduled_call_edit)
  }
}
