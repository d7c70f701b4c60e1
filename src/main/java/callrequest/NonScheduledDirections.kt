/*
 * Supplies the global action action_global_nonScheduled, which carries no arguments.
 */
package callrequest

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class NonScheduledDirections private constructor() {
  companion object {
    public fun actionGlobalNonScheduled(): NavDirections = ActionOnlyNavDirections(R.id.action_global_nonScheduled)
  }
}
