/*
 * Once a prisoner is confirmed, leads to the screen for a successfully added prisoner, through an
 * action with no arguments.
 */
package navigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class ConfirmPrisonerFragmentDirections private constructor() {
  companion object {
    fun actionToPrisonerSubmitted(): NavDirections =
        ActionOnlyNavDirections(R.id.action_confirmPrisonerFragment_to_addPrisonerSuccessFragment)
  }
}
