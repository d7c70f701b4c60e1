package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/** The request's last screen: isNewPrisoner when it was a new-contact request rather than a call. */
data class RequestCallArgs(
  val isNewPrisoner: Boolean = false
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RequestCallArgs {
      bundle.classLoader = RequestCallArgs::class.java.classLoader
      return RequestCallArgs(bundle.getBoolean("isNewPrisoner", false))
    }
  }
}
