/*
 * Wraps the personal-details-to-address-details action id as argument-free NavDirections, so the
 * next screen receives an empty arguments bundle.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class PersonalDetailsDirections private constructor() {
  companion object {
    public fun actionToNext(): NavDirections =
        ActionOnlyNavDirections(R.id.action_personalDetailsFragment_to_addressDetailsFragment)
  }
}
