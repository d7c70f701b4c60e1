/*
 * Wraps the one route from the subaccount creation confirmation screen to the people screen,
 * sending a single boolean under the key showBottomNav.
 */
package app.subaccount.nav

import android.os.Bundle
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class CreateSubaccountConfirmationFragmentDirections private constructor() {
  private data class ActionCreateSubaccountConfirmationFragmentToPeopleFragment(
    val showBottomNav: Boolean = true
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_createSubaccountConfirmationFragment_to_peopleFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Stored as a primitive boolean, so with the factory default the people screen receives
        // true.
        result.putBoolean("showBottomNav", this.showBottomNav)
        return result
      }
  }

  companion object {
    fun actionToPeopleFragment(showBottomNav: Boolean = true): NavDirections =
        ActionCreateSubaccountConfirmationFragmentToPeopleFragment(showBottomNav)
  }
}
