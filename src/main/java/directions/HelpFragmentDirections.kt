/*
 * Wraps the action_help id as argument-free NavDirections, built new on every call to actionHelp.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class HelpFragmentDirections private constructor() {
  companion object {
    public fun actionHelp(): NavDirections = ActionOnlyNavDirections(R.id.action_help)
  }
}
