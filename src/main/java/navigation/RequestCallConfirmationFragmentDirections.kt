/*
 * Builds the review's two directions. A visit request leaves through an action with no arguments.
 * The other leaves through a data class that carries isNewPrisoner, under the same key that
 * RequestCallArgs reads.
 */
package navigation

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

/** The request's review → its last screen, for a call request or a new-contact request. */
class RequestCallConfirmationFragmentDirections private constructor() {
  private data class ActionToPrisonerRequestSent(val isNewPrisoner: Boolean) : NavDirections {
    public override val actionId: Int = R.id.action_to_prisoner_request_sent

    /**
     * A new Bundle is built on each read, so it always holds the value these directions were made
     * with.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("isNewPrisoner", this.isNewPrisoner)
        return result
      }
  }

  companion object {
    public fun actionToVisitRequestSent(): NavDirections = ActionOnlyNavDirections(R.id.action_to_visit_request_sent)

    public fun actionToPrisonerRequestSent(isNewPrisoner: Boolean): NavDirections = ActionToPrisonerRequestSent(isNewPrisoner)
  }
}
