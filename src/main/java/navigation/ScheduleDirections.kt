package navigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

/**
 * The schedule calendar's ways on: a new request, the user's requests ("Request" menu item), the
 * inbox and the selected day's calls.
 */
class ScheduleDirections private constructor() {
  companion object {
    public fun actionGlobalNavBasedRequestCallFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_navBasedRequestCallFragment)

    public fun actionGlobalNavBasedRequestCallFragmentOverlay(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_navBasedRequestCallFragmentOverlay)

    public fun actionGlobalNavBasedResponseRequiredFragmentOverlay(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_navBasedResponseRequiredFragmentOverlay)

    public fun actionGlobalNavBasedScheduledCallsFragmentOverlay(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_navBasedScheduledCallsFragmentOverlay)
  }
}
