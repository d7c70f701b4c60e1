/*
 * Confirmation step of the photo flow. Once the base confirmation fragment reports a successful
 * submit, it picks a detail screen using the view model it shares with the camera step through
 * photo_process_graph.
 */
package io.selnolio.prisonVideo.fragments.idProcess

import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import app.capture.CaptureConfirmationFragment
import app.capture.PhotoCaptureConfirmationDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.viewModels.IdProcessViewModel

class PhotoCaptureConfirmationFragment : CaptureConfirmationFragment() {
    private val viewModel by hiltNavGraphViewModels<IdProcessViewModel>(R.id.photo_process_graph)

    override val idProcessViewModel: IdProcessViewModel get() {
        return viewModel
    }
    override fun onSubmitSuccess() {
        AppLogger.logVerbose("LT: CaptureConfirmationFragment", "finishProcess: ")
        // A null or empty sub-account UID leads to account detail; any non-empty UID leads to
        // sub-account detail.
        if (idProcessViewModel.subAccountUid.value.isNullOrEmpty()) {
            AppLogger.logVerbose("LT: CaptureConfirmationFragment", "finishProcess: SELFIE : ACCOUNT")
            findNavController().navigate(PhotoCaptureConfirmationDirections.toAccountDetail())
        } else {
            AppLogger.logVerbose("LT: CaptureConfirmationFragment", "finishProcess: SELFIE : SUBACCOUNT")
            findNavController().navigate(PhotoCaptureConfirmationDirections.toSubaccountDetail())

        }
    }
}
