/*
 * The date-and-time list's only action leads to the date confirmation screen and carries no
 * arguments.
 */
package navigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class ConfirmDateAndTimeListDirections private constructor() {
  companion object {
    public fun actionConfirmDateAndTimeListToConfirmDateFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_confirmDateAndTimeList_to_confirmDateFragment)
  }
}
