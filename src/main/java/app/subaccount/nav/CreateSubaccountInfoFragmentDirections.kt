/*
 * Supplies the argument-free route from the subaccount info screen to the entry screen, as a
 * NavDirections holding just the action id.
 */
package app.subaccount.nav

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class CreateSubaccountInfoFragmentDirections private constructor() {
  companion object {
    fun actionToCreateSubaccountEntryFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_createSubaccountInfoFragment_to_createSubaccountEntryFragment)
  }
}
