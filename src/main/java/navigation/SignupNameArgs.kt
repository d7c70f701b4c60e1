/*
 * Reads the name screen's two required strings, prisonCountry and prison, from its bundle. If
 * either is absent or null, fromBundle throws IllegalArgumentException naming that key.
 */
package navigation

import android.os.Bundle
import androidx.navigation.NavArgs

data class SignupNameArgs(
  val prisonCountry: String,
  val prison: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SignupNameArgs {
      bundle.classLoader = SignupNameArgs::class.java.classLoader
      fun required(key: String): String = bundle.getString(key)
          ?: throw IllegalArgumentException("Required argument \"$key\" is missing or null")
      return SignupNameArgs(required("prisonCountry"), required("prison"))
    }
  }
}
