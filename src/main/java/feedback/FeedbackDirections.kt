/*
 * Wraps the action_to_thank_you id as argument-free NavDirections, with a new instance made on
 * each call.
 */
package feedback

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class FeedbackDirections private constructor() {
  companion object {
    public fun actionToThankYou(): NavDirections = ActionOnlyNavDirections(R.id.action_to_thank_you)
  }
}
