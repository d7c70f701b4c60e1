/*
 * Wraps the confirm-call-to-response action id as NavDirections with an empty arguments bundle,
 * for passing to NavController.navigate.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class ConfirmCallDirections private constructor() {
  companion object {
    public fun actionConfirmCallToResponse(): NavDirections = ActionOnlyNavDirections(R.id.action_confirmCall_to_response)
  }
}
