/*
 * Builds the three routes leaving the people screen: a bare one that starts subaccount creation,
 * one to a subaccount's detail and one to the account's own detail. When arguments is read, each
 * data class copies its constructor values into a new Bundle, using the property names as keys.
 * Only the companion factories create these objects, and they return the NavDirections interface.
 */
package app.subaccount.nav

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class PeopleFragmentDirections private constructor() {
  /**
   * If a caller leaves out uid, the detail screen opens with an empty uid.
   * SubaccountDetailFragmentArgs reads these same two keys back.
   */
  private data class ActionPeopleFragmentToSubaccountDetailFragment(
    val showBottomNav: Boolean = true,
    val uid: String = ""
  ) : NavDirections {
    override val actionId: Int = R.id.action_peopleFragment_to_subaccountDetailFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("showBottomNav", this.showBottomNav)
        result.putString("uid", this.uid)
        return result
      }
  }

  /**
   * All three flags default to true, so the no-argument call sends three true values.
   */
  private data class ActionPeopleFragmentToAccountDetailFragment(
    val showBottomNav: Boolean = true,
    val showSettingsOption: Boolean = true,
    val showSignOutOption: Boolean = true
  ) : NavDirections {
    override val actionId: Int = R.id.action_peopleFragment_to_accountDetailFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("showBottomNav", this.showBottomNav)
        result.putBoolean("showSettingsOption", this.showSettingsOption)
        result.putBoolean("showSignOutOption", this.showSignOutOption)
        return result
      }
  }

  companion object {
    fun actionToCreateSubaccountInfoFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_peopleFragment_to_createSubaccountInfoFragment)

    fun actionToSubaccountDetailFragment(showBottomNav: Boolean = true, uid: String = ""):
        NavDirections = ActionPeopleFragmentToSubaccountDetailFragment(showBottomNav, uid)

    fun actionToAccountDetailFragment(
      showBottomNav: Boolean = true,
      showSettingsOption: Boolean = true,
      showSignOutOption: Boolean = true
    ): NavDirections = ActionPeopleFragmentToAccountDetailFragment(showBottomNav,
        showSettingsOption, showSignOutOption)
  }
}
