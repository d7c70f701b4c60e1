/*
 * Wraps the submission-to-account-detail action id as argument-free NavDirections, returned by
 * actionToSubmissionComplete.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class SignUpDirections private constructor() {
  companion object {
    public fun actionToSubmissionComplete(): NavDirections =
        ActionOnlyNavDirections(R.id.action_submissionFragment_to_accountDetailFragment)
  }
}
