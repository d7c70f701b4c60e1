/*
 * Builds the navigation action action_to_call_details for one call. actionToCallDetails is the
 * only public way to create it, and each read of arguments builds a new Bundle holding the id
 * under the key "callUID".
 */
package calldetails

import android.os.Bundle
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

/** A day's calls → the payment flow (payment_graph) for the call [callUID]. */
class CallDetailsDirections private constructor() {
  private data class ActionToCallDetails(val callUID: String) : NavDirections {
    public override val actionId: Int = R.id.action_to_call_details

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("callUID", this.callUID)
        return result
      }
  }

  companion object {
    public fun actionToCallDetails(callUID: String): NavDirections = ActionToCallDetails(callUID)
  }
}
