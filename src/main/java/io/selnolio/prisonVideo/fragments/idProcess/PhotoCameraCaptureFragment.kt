/*
 * Camera step of the photo flow: the base capture fragment does the capturing, while this class
 * supplies the view model shared across photo_process_graph and goes to the confirmation screen
 * once capture finishes.
 */
package io.selnolio.prisonVideo.fragments.idProcess

import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import app.capture.CameraCaptureFragment
import app.capture.PhotoCameraCaptureFragmentDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.viewModels.IdProcessViewModel

class PhotoCameraCaptureFragment : CameraCaptureFragment() {
    /**
     * Same graph scope as the confirmation screen, so both screens work on one view model
     * instance.
     */
    private val idProcessViewModel by hiltNavGraphViewModels<IdProcessViewModel>(R.id.photo_process_graph)

    override fun isPermissionGranted() = true

    override val viewModel: IdProcessViewModel get() {
        return idProcessViewModel
    }

    override fun onCaptureFinished() {
        AppLogger.logVerbose("LT: CameraCaptureFragment", "goToNextScreen (photo): ")
        findNavController().navigate(PhotoCameraCaptureFragmentDirections.actionToPhotoCaptureConfirmation())
    }
}
