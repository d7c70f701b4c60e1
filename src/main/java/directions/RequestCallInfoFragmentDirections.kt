/*
 * Wraps the request-call-info-to-days-and-times action id as argument-free NavDirections. It is
 * the counterpart of the action in RequestCallDateAndTimesDirections.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class RequestCallInfoFragmentDirections private constructor() {
  companion object {
    public fun actionRequestCallInfoFragmentToRequestCallDateAndTimes(): NavDirections = ActionOnlyNavDirections(R.id.action_requestCallInfoFragment_to_requestCallDateAndTimes)
  }
}
