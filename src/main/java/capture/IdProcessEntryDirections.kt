/*
 * Supplies one argument-free action, from the ID process entry screen to the capture guideline
 * screen.
 */
package capture

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class IdProcessEntryDirections private constructor() {
  companion object {
    public fun actionToGuideline(): NavDirections =
        ActionOnlyNavDirections(R.id.action_idProcessEntryFragment_to_idCaptureGuidelineFragment)
  }
}
