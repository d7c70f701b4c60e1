/*
 * Wraps the request-add-prisoner-to-confirm-prisoner action id as argument-free NavDirections, so
 * the confirm step receives an empty arguments bundle.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class RequestAddPrisonerFragmentDirections private constructor() {
  companion object {
    fun actionRequestAddPrisoner(): NavDirections =
        ActionOnlyNavDirections(R.id.action_requestAddPrisonerFragment_to_confirmPrisonerFragment)
  }
}
