/*
 * Supplies the argument-free navigation action from the photo camera capture screen to the photo
 * capture confirmation screen.
 */
package app.capture

import androidx.navigation.ActionOnlyNavDirections

import androidx.navigation.NavDirections

import io.selnolio.prisonVideo.R

class PhotoCameraCaptureFragmentDirections private constructor() {
  companion object {
    fun actionToPhotoCaptureConfirmation(): NavDirections =
        ActionOnlyNavDirections(R.id.action_photoCameraCaptureFragment_to_photoCaptureConfirmationFragment)
  }
}
