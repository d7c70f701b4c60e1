/*
 * Supplies two argument-free actions from the capture confirmation screen, one to the account
 * detail screen and one to the subaccount detail screen.
 */
package capture

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class CaptureConfirmationDirections private constructor() {
  companion object {
    public fun actionToAccount(): NavDirections =
        ActionOnlyNavDirections(R.id.action_idCaptureConfirmationFragment_to_accountDetailFragment)

    public fun actionToSubAccount(): NavDirections =
        ActionOnlyNavDirections(R.id.action_idCaptureConfirmationFragment_to_subaccountDetailFragment)
  }
}
