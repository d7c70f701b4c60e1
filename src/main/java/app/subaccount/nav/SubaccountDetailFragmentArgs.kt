/*
 * Rebuilds the subaccount detail screen's arguments from a Bundle, reversing what the people
 * screen's route writes under the same two keys.
 */
package app.subaccount.nav

import android.os.Bundle
import androidx.navigation.NavArgs

data class SubaccountDetailFragmentArgs(
  val showBottomNav: Boolean = true,
  val uid: String = ""
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SubaccountDetailFragmentArgs {
      bundle.setClassLoader(SubaccountDetailFragmentArgs::class.java.classLoader)
      val __showBottomNav : Boolean
      if (bundle.containsKey("showBottomNav")) {
        __showBottomNav = bundle.getBoolean("showBottomNav")
      } else {
        // A missing key falls back to the constructor's default, true here.
        __showBottomNav = true
      }
      val __uid : String?
      if (bundle.containsKey("uid")) {
        __uid = bundle.getString("uid")
        // A uid key that is present but holds null raises an error instead of taking the default.
        // Only a missing key yields the empty string.
        if (__uid == null) {
          throw IllegalArgumentException("Argument \"uid\" is marked as non-null but was passed a null value.")
        }
      } else {
        __uid = ""
      }
      return SubaccountDetailFragmentArgs(__showBottomNav, __uid)
    }
  }
}
