/*
 * Supplies the route from the subaccount entry screen to its confirmation screen; it carries no
 * arguments, only the action id.
 */
package app.subaccount.nav

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class CreateSubaccountEntryFragmentDirections private constructor() {
  companion object {
    fun actionToCreateSubaccountConfirmationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_createSubaccountEntryFragment_to_createSubaccountConfirmationFragment)
  }
}
