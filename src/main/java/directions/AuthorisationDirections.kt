/*
 * Wraps the number-entry-to-authentication action id as argument-free NavDirections. The private
 * constructor leaves the companion function as the only entry.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class AuthorisationDirections private constructor() {
  companion object {
    public fun actionToAuthorisation(): NavDirections =
        ActionOnlyNavDirections(R.id.action_numberEntryFragment_to_authenticationFragment)
  }
}
