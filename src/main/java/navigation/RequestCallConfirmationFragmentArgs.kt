package navigation

import android.os.Bundle
import androidx.navigation.NavArgs

/** The request's review: isNewPrisoner when it sends a new-contact request instead of a call. */
data class RequestCallConfirmationFragmentArgs(
  val isNewPrisoner: Boolean = false
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RequestCallConfirmationFragmentArgs {
      bundle.classLoader = RequestCallConfirmationFragmentArgs::class.java.classLoader
      return RequestCallConfirmationFragmentArgs(bundle.getBoolean("isNewPrisoner", false))
    }
  }
}
