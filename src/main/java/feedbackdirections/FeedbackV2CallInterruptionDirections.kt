/*
 * Wraps action_next as argument-free NavDirections, the same id the other feedback screens'
 * directions use. The current destination decides where it leads.
 */
package feedbackdirections

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class FeedbackV2CallInterruptionDirections private constructor() {
  companion object {
    public fun actionNext(): NavDirections = ActionOnlyNavDirections(R.id.action_next)
  }
}
