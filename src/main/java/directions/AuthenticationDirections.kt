/*
 * Wraps two action ids as argument-free NavDirections for the authentication screen: toNewUser
 * uses the authentication-to-no-account action, and toHome the authentication-to-permission
 * action.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class AuthenticationDirections private constructor() {
  companion object {
    public fun toNewUser(): NavDirections =
        ActionOnlyNavDirections(R.id.action_authenticationFragment_to_noAccountFragment)

    public fun toHome(): NavDirections =
        ActionOnlyNavDirections(R.id.action_authenticationFragment_to_permissionFragment)
  }
}
