/*
 * Builds the navigation requests for the three routes leaving the account detail screen. Each
 * request pairs an action resource id with a Bundle of arguments for the navigator. The outer
 * class and both data classes are private, so only the companion factories create them, and
 * callers see just the NavDirections interface. The photo and ID routes send the same two string
 * arguments under the same keys, and the sign-up route sends none.
 */
package app.subaccount.nav

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class AccountDetailFragmentDirections private constructor() {
  /**
   * Both values default to an empty string, so the no-argument factory call still puts two keys
   * holding empty strings into the Bundle.
   */
  private data class ActionAccountDetailFragmentToPhotoProcessInfoFragment(
    val subaccountUID: String = "",
    val documentHolder: String = ""
  ) : NavDirections {
    override val actionId: Int = R.id.action_accountDetailFragment_to_photoProcessInfoFragment

    override val arguments: Bundle
      get() {
        // A new Bundle is built on every read, so changing one returned Bundle has no effect on
        // the next read.
        val result = Bundle()
        result.putString("subaccountUID", this.subaccountUID)
        result.putString("documentHolder", this.documentHolder)
        return result
      }
  }

  private data class ActionAccountDetailFragmentToIdProcessInfoFragment(
    val subaccountUID: String = "",
    val documentHolder: String = ""
  ) : NavDirections {
    override val actionId: Int = R.id.action_accountDetailFragment_to_idProcessInfoFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("subaccountUID", this.subaccountUID)
        result.putString("documentHolder", this.documentHolder)
        return result
      }
  }

  companion object {
    /**
     * ActionOnlyNavDirections holds only the id and reports an empty argument Bundle.
     */
    fun actionToSignUpInformationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountDetailFragment_to_signUpInformationFragment)

    fun actionToPhotoProcessInfoFragment(subaccountUID: String = "", documentHolder: String = ""):
        NavDirections = ActionAccountDetailFragmentToPhotoProcessInfoFragment(subaccountUID,
        documentHolder)

    fun actionToIdProcessInfoFragment(subaccountUID: String = "", documentHolder: String = ""):
        NavDirections = ActionAccountDetailFragmentToIdProcessInfoFragment(subaccountUID,
        documentHolder)
  }
}
