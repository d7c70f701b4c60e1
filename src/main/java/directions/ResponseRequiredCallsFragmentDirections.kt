/*
 * Builds two actions, each carrying one string argument in a Bundle under a fixed key. The action
 * types are private, so the companion functions are the only way to make them.
 */
package directions

import android.os.Bundle
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

/**
 * The inbox's two answers: actionAcceptCall offers availability for a call (confirm_call_graph),
 * actionAcceptInboxCall accepts the slot the prison set (confirm_scheduled_call_graph).
 */
class ResponseRequiredCallsFragmentDirections private constructor() {
  private data class ActionAcceptCall(val callUID: String) : NavDirections {
    public override val actionId: Int = R.id.action_accept_call

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key callUID must match the destination's argument name. A fresh Bundle is built on
        // each read, so actionAcceptCall("c1") gives callUID=c1.
        result.putString("callUID", this.callUID)
        return result
      }
  }

  private data class ActionAcceptInboxCall(val parentAccount: String) : NavDirections {
    public override val actionId: Int = R.id.action_accept_inbox_call

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // This follows the same pattern under the key parentAccount, so
        // actionAcceptInboxCall("p1") gives parentAccount=p1.
        result.putString("parentAccount", this.parentAccount)
        return result
      }
  }

  companion object {
    public fun actionAcceptCall(callUID: String): NavDirections = ActionAcceptCall(callUID)

    public fun actionAcceptInboxCall(parentAccount: String): NavDirections = ActionAcceptInboxCall(parentAccount)
  }
}
