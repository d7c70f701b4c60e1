/*
 * Wraps the global home action as argument-free NavDirections. A global action can be navigated
 * from any destination within the graph that declares it.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class HomeDirections private constructor() {
  companion object {
    public fun actionGlobalHomeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_homeFragment)
  }
}
