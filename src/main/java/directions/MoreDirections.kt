/*
 * Wraps three global action ids as argument-free NavDirections for the settings, help and about
 * destinations. Being global, each can be navigated from any destination inside the graph that
 * declares it.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class MoreDirections private constructor() {
  companion object {
    public fun actionGlobalSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_settingsFragment)

    public fun actionGlobalHelpFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_helpFragment)

    public fun actionGlobalAboutFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_aboutFragment)
  }
}
