/*
 * Reads two optional string arguments, subaccountUID and documentHolder, from a navigation Bundle.
 * Each is checked on its own and becomes an empty string when absent.
 */
package app.di

import android.os.Bundle
import androidx.navigation.NavArgs

data class IdProcessGraphArgs(
  val subaccountUID: String = "",
  val documentHolder: String = ""
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): IdProcessGraphArgs {
      bundle.classLoader = IdProcessGraphArgs::class.java.classLoader
      val __subaccountUID : String
      // For example, a Bundle holding only subaccountUID gives that value and an empty
      // documentHolder; a key mapped to null throws instead.
      if (bundle.containsKey("subaccountUID")) {
        __subaccountUID = bundle.getString("subaccountUID") ?: throw IllegalArgumentException("Argument \"subaccountUID\" is marked as non-null but was passed a null value.")
      } else {
        __subaccountUID = ""
      }
      val __documentHolder : String
      if (bundle.containsKey("documentHolder")) {
        __documentHolder = bundle.getString("documentHolder") ?: throw IllegalArgumentException("Argument \"documentHolder\" is marked as non-null but was passed a null value.")
      } else {
        __documentHolder = ""
      }
      return IdProcessGraphArgs(__subaccountUID, __documentHolder)
    }
  }
}
