/*
 * Builds the navigation action from the ID camera capture screen to its confirmation screen, with
 * no arguments.
 */
package app.capture

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import io.selnolio.prisonVideo.R

class IdCameraCaptureDirections {
    companion object {
        fun toIdCaptureConfirmation(): NavDirections =
            ActionOnlyNavDirections(R.id.action_idCameraCaptureFragment_to_idCaptureConfirmationFragment)
    }
}
