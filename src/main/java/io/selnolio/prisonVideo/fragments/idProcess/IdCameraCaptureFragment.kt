/*
 * Camera step of the id process, sharing the IdProcessViewModel scoped to the id process graph
 * with the other id fragments. Once capture finishes, it logs the step and navigates to the
 * capture confirmation screen.
 */
package io.selnolio.prisonVideo.fragments.idProcess

import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import app.capture.CameraCaptureFragment
import app.capture.IdCameraCaptureDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.viewModels.IdProcessViewModel

class IdCameraCaptureFragment : CameraCaptureFragment() {
	override val viewModel: IdProcessViewModel by hiltNavGraphViewModels(R.id.id_process_graph)
	private var captured: Boolean = false


	override fun  isPermissionGranted(): Boolean = captured

	override fun onCaptureFinished() {
		PvcUtils.logVerbose("LT: CameraCaptureFragment", "goToNextScreen (document): ")
		val action = IdCameraCaptureDirections.toIdCaptureConfirmation()
		findNavController().navigate(action)
	}
}
