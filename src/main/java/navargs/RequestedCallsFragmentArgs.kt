package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/** The user's requests screen: allowVideoCall is false when no prisoner takes external requests. */
data class RequestedCallsFragmentArgs(
  val allowVideoCall: Boolean = true
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RequestedCallsFragmentArgs {
      bundle.classLoader = RequestedCallsFragmentArgs::class.java.classLoader
      return RequestedCallsFragmentArgs(bundle.getBoolean("allowVideoCall", true))
    }
  }
}
