/*
 * Reads the sign-up confirmation screen's four strings back from its bundle, under the keys that
 * SignupNameDirections writes. A missing or null key throws IllegalArgumentException.
 */
package navigation

import android.os.Bundle
import androidx.navigation.NavArgs

data class SignupConfirmationArgs(
  val prisonCountry: String,
  val prison: String,
  val firstName: String,
  val lastName: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SignupConfirmationArgs {
      bundle.classLoader = SignupConfirmationArgs::class.java.classLoader
      fun required(key: String): String = bundle.getString(key)
          ?: throw IllegalArgumentException("Required argument \"$key\" is missing or null")
      // The keys are read in this order, so the exception names the first one that is absent.
      return SignupConfirmationArgs(required("prisonCountry"), required("prison"),
          required("firstName"), required("lastName"))
    }
  }
}
