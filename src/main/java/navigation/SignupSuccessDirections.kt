/*
 * Leads from the sign-up confirmation screen to the success screen, through an action that carries
 * no arguments.
 */
package navigation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class SignupSuccessDirections private constructor() {
  companion object {
    public fun actionSignupSuccess(): NavDirections =
        ActionOnlyNavDirections(R.id.action_signupNewUserConfirmationFragment_to_signupNewUserSuccessFragment)
  }
}
