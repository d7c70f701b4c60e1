/*
 * Rebuilds the capture screen's navigation arguments from a Bundle, using false and an empty
 * string when a key is absent.
 */
package app.capture

import android.os.Bundle

import androidx.navigation.NavArgs

data class PhotoCameraCaptureFragmentArgs(
  val showAppBar: Boolean = false,
  val subAge: String = ""
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PhotoCameraCaptureFragmentArgs {
      // Sets the bundle's class loader to this class's own loader before any value is read.
      bundle.classLoader = PhotoCameraCaptureFragmentArgs::class.java.classLoader
      val __showAppBar : Boolean
      if (bundle.containsKey("showAppBar")) {
        __showAppBar = bundle.getBoolean("showAppBar")
      } else {
        __showAppBar = false
      }
      val __subAge : String?
      if (bundle.containsKey("subAge")) {
        __subAge = bundle.getString("subAge")
        // A subAge key that is present but holds null is rejected instead of defaulted, so the
        // non-null property never receives null.
        if (__subAge == null) {
          throw IllegalArgumentException("Argument \"subAge\" is marked as non-null but was passed a null value.")
        }
      } else {
        __subAge = ""
      }
      return PhotoCameraCaptureFragmentArgs(__showAppBar, __subAge)
    }
  }
}
