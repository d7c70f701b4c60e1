/*
 * Wraps the login-introduction-to-number-entry action id as argument-free NavDirections.
 * AuthorisationDirections holds the number-entry step's own exit.
 */
package ib

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class LoginIntroductionDirections private constructor() {
  companion object {
    public fun toNextStep(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loginIntroductionFragment_to_numberEntryFragment)
  }
}
