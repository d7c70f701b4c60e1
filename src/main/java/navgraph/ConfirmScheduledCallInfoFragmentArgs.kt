package navgraph

import android.os.Bundle
import androidx.navigation.NavArgs

/** The call (its uid, under the graph's argument name parentAccount) whose prison-set slot is accepted. */
data class ConfirmScheduledCallInfoFragmentArgs(
  val parentAccount: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ConfirmScheduledCallInfoFragmentArgs {
      bundle.classLoader = ConfirmScheduledCallInfoFragmentArgs::class.java.classLoader
      val parentAccount = bundle.getString("parentAccount")
          ?: throw IllegalArgumentException("Required argument \"parentAccount\" is missing and does not have an android:defaultValue")
      return ConfirmScheduledCallInfoFragmentArgs(parentAccount)
    }
  }
}
