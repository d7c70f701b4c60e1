/*
 * Gives the requests screen its way on to a new call request, with no arguments.
 */
package navargs

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class RequestedCallsFragmentDirections private constructor() {
  companion object {
    public fun actionToRequestCall(): NavDirections = ActionOnlyNavDirections(R.id.action_to_request_call)
  }
}
