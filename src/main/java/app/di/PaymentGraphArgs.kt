/*
 * Reads the required callUID from a navigation Bundle, throwing IllegalArgumentException when the
 * key is missing or mapped to null.
 */
package app.di

import android.os.Bundle
import androidx.navigation.NavArgs

data class PaymentGraphArgs(
  val callUID: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PaymentGraphArgs {
      // The class loader is set before any read so the Bundle unparcels its contents with this
      // app's classes.
      bundle.classLoader = PaymentGraphArgs::class.java.classLoader
      val __callUID : String
      if (bundle.containsKey("callUID")) {
        __callUID = bundle.getString("callUID") ?: throw IllegalArgumentException("Argument \"callUID\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"callUID\" is missing and does not have an android:defaultValue")
      }
      return PaymentGraphArgs(__callUID)
    }
  }
}
