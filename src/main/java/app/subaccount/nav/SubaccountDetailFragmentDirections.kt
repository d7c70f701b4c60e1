/*
 * Builds the two routes from a subaccount's detail screen to the photo and ID process info
 * screens. Each route carries the subaccount uid and a document holder string. Unlike the account
 * detail screen's versions, these factories have no defaults, so callers must pass both values.
 * The data class defaults can be reached only from inside this class.
 */
package app.subaccount.nav

import android.os.Bundle
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class SubaccountDetailFragmentDirections private constructor() {
  private data class ActionSubaccountDetailFragmentToPhotoProcessInfoFragment(
    val subaccountUID: String = "",
    val documentHolder: String = ""
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_subaccountDetailFragment_to_photoProcessInfoFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // These keys match the ones the account detail screen's routes use, so the process info
        // screens receive the same argument names from either source.
        result.putString("subaccountUID", this.subaccountUID)
        result.putString("documentHolder", this.documentHolder)
        return result
      }
  }

  private data class ActionSubaccountDetailFragmentToIdProcessInfoFragment(
    val subaccountUID: String = "",
    val documentHolder: String = ""
  ) : NavDirections {
    override val actionId: Int = R.id.action_subaccountDetailFragment_to_idProcessInfoFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("subaccountUID", this.subaccountUID)
        result.putString("documentHolder", this.documentHolder)
        return result
      }
  }

  companion object {
    fun actionToPhotoProcessInfoFragment(subaccountUID: String, documentHolder: String):
        NavDirections = ActionSubaccountDetailFragmentToPhotoProcessInfoFragment(subaccountUID,
        documentHolder)

    fun actionToIdProcessInfoFragment(subaccountUID: String, documentHolder: String):
        NavDirections = ActionSubaccountDetailFragmentToIdProcessInfoFragment(subaccountUID,
        documentHolder)
  }
}
