/*
 * Reads the required callUID navigation argument from a Bundle. It has no default, so fromBundle
 * throws IllegalArgumentException when the key is missing.
 */
package app.di

import android.os.Bundle
import androidx.navigation.NavArgs

data class ConfirmCallGraphArgs(
  val callUID: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ConfirmCallGraphArgs {
      bundle.classLoader = ConfirmCallGraphArgs::class.java.classLoader
      val __callUID : String
      if (bundle.containsKey("callUID")) {
        // A present but null value also throws, so callUID is never null.
        __callUID = bundle.getString("callUID") ?: throw IllegalArgumentException("Argument \"callUID\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"callUID\" is missing and does not have an android:defaultValue")
      }
      return ConfirmCallGraphArgs(__callUID)
    }
  }
}
