/*
 * Moves from the address details step to the submission step, through an action with no arguments.
 */
package signupdirections

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class AddressDetailsFragmentDirections private constructor() {
  companion object {
    public fun actionToNextStep(): NavDirections =
        ActionOnlyNavDirections(R.id.action_addressDetailsFragment_to_submissionFragment)
  }
}
