/*
 * Confirmation step of the id process, using the same graph-scoped IdProcessViewModel as the
 * capture screen. After a successful submit, it picks the next screen from the view model's
 * sub-account uid: null or empty goes to the account screen, and anything else goes to the
 * sub-account screen.
 */
package io.selnolio.prisonVideo.fragments.idProcess

import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import capture.CaptureConfirmationDirections
import app.capture.CaptureConfirmationFragment
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.viewModels.IdProcessViewModel

class IdCaptureConfirmationFragment : CaptureConfirmationFragment() {
	private val viewModel: IdProcessViewModel by hiltNavGraphViewModels(R.id.id_process_graph)

	override fun onSubmitSuccess() {
		PvcUtils.logVerbose("LT: CaptureConfirmationFragment", "finishProcess: ");
		if(idProcessViewModel.subAccountUid.value.isNullOrEmpty()){
			PvcUtils.logVerbose("LT: CaptureConfirmationFragment", "finishProcess: ID : ACCOUNT");
			val action = CaptureConfirmationDirections.actionToAccount()
			findNavController().navigate(action)
		}else{
			PvcUtils.logVerbose("LT: CaptureConfirmationFragment", "finishProcess: ID : SUBACCOUNT");
			val action = CaptureConfirmationDirections.actionToSubAccount()
			findNavController().navigate(action)
		}
	}

	/**
	 * Exposes the graph-scoped view model to the base class through the overridden property.
	 */
	override val idProcessViewModel: IdProcessViewModel get() = viewModel
}
