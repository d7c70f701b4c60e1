/*
 * Reads the optional sessionId navigation argument from a Bundle, using an empty string when the
 * key is absent.
 */
package app.di

import android.os.Bundle
import androidx.navigation.NavArgs

data class CallRejectionReasonArgs(
  val sessionId: String = ""
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CallRejectionReasonArgs {
      bundle.classLoader = CallRejectionReasonArgs::class.java.classLoader
      val __sessionId : String
      if (bundle.containsKey("sessionId")) {
        // A key that is present but holds null is rejected rather than defaulted.
        __sessionId = bundle.getString("sessionId") ?: throw IllegalArgumentException("Argument \"sessionId\" is marked as non-null but was passed a null value.")
      } else {
        __sessionId = ""
      }
      return CallRejectionReasonArgs(__sessionId)
    }
  }
}
