/*
 * Wraps two action ids as argument-free NavDirections: actionToLicenses for the licenses action
 * and actionToChangeLog for the change-log action.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class HelpNavDirections private constructor() {
  companion object {
    public fun actionToLicenses(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_licenses)

    public fun actionToChangeLog(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_changeLog)
  }
}
