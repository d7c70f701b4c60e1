/*
 * Carries the sign-up data from the name screen to the confirmation screen. The four strings go
 * into a new Bundle under the keys that SignupConfirmationArgs requires. If a key is renamed on
 * only one side, the confirmation screen's fromBundle throws.
 */
package navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class SignupNameDirections private constructor() {
  /**
   * As a data class, two directions with the same four values are equal.
   */
  private data class ActionSignupNameToConfirmation(
    val prisonCountry: String,
    val prison: String,
    val firstName: String,
    val lastName: String
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_signupNewUserNameFragment_to_signupNewUserConfirmationFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("prisonCountry", this.prisonCountry)
        result.putString("prison", this.prison)
        result.putString("firstName", this.firstName)
        result.putString("lastName", this.lastName)
        return result
      }
  }

  companion object {
    public fun actionSignupNameToConfirmation(prisonCountry: String, prison: String,
        firstName: String, lastName: String): NavDirections =
        ActionSignupNameToConfirmation(prisonCountry, prison, firstName, lastName)
  }
}
