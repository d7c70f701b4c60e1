/*
 * Wraps the sign-up-information-to-personal-details action id as argument-free NavDirections.
 * PersonalDetailsDirections holds the step after that.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class SignUpInformationDirections private constructor() {
  companion object {
    public fun actionToNext(): NavDirections =
        ActionOnlyNavDirections(R.id.action_signUpInformationFragment_to_personalDetailsFragment)
  }
}
