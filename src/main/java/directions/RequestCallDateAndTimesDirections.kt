/*
 * Wraps the days-and-times-to-request-call-info action id as argument-free NavDirections.
 * RequestCallInfoFragmentDirections holds the action going the other way.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class RequestCallDateAndTimesDirections private constructor() {
  companion object {
    public fun actionRequestCallDateAndTimesToRequestCallInfoFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_requestCallDateAndTimes_to_requestCallInfoFragment)
  }
}
