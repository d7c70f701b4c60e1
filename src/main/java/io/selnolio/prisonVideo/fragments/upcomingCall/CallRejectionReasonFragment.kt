package io.selnolio.prisonVideo.fragments.upcomingCall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.FragmentCallRejectionReasonBinding
import app.di.ActionDirections
import app.di.CallRejectionReasonArgs
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.viewModels.UpcomingCallViewModel

private const val TAG = "LT: CallRejectionReason"

/**
 * Reached from the Reject action of an incoming call: asks why the call was rejected and sends the
 * reason as the end of the visit (finishVisit), then leaves for the schedule.
 */
class CallRejectionReasonFragment : Fragment() {
    private var binding: FragmentCallRejectionReasonBinding? = null
    private val args: CallRejectionReasonArgs by navArgs()

    // Scoped to this destination's back stack entry: the screen stands on its own, outside the
    // upcoming call graph.
    private val viewModel: UpcomingCallViewModel by viewModels(
        ownerProducer = { findNavController().getBackStackEntry(R.id.callRejectionReason) },
        factoryProducer = {
            HiltViewModelFactory(requireActivity(), findNavController().getBackStackEntry(R.id.callRejectionReason))
        }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCallRejectionReasonBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.navbar.navbarTitle.text = getString(R.string.call_rejection_reason_title)
        binding.navbar.backArrow.visibility = View.GONE
        binding.navbar.icon1.visibility = View.GONE
        binding.navbar.icon2.visibility = View.GONE

        // The free-text reason is asked for only when "other" is chosen.
        binding.cancelReasonEditText.isEnabled = false
        binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            binding.cancelReasonEditText.isEnabled = checkedId == R.id.radioButton_other
        }
        binding.submitButton.setOnClickListener { onSubmitClicked() }

        viewModel.getFinishVisitStatus().observe(viewLifecycleOwner) { state ->
            PvcUtils.logDebug(TAG, "getFinishVisitStatus() observed: state: [ $state ]")
            if (state.state === RequestState.SUCCESSFUL) {
                findNavController().navigate(ActionDirections.actionGlobalScheduleCalendarFragment())
            }
        }
        return binding.root
    }

    /** The reasons are the ones the upcoming call screen sends when a call is cancelled there. */
    private fun onSubmitClicked() {
        val binding = binding ?: return
        val reason = when (binding.radioGroup.checkedRadioButtonId) {
            R.id.radioButton_unavailable -> "Unavailable at this time"
            R.id.radioButton_uninterested -> "Do not wish to speak to this person "
            R.id.radioButton_other -> binding.cancelReasonEditText.text.toString()
            else -> ""
        }
        PvcUtils.logVerbose(TAG, "onSubmitClicked: reason: [ $reason ] sessionId: [ ${args.sessionId} ]")
        if (reason.isBlank()) {
            MessageHelper.showLongSnackbar(binding.root, getString(R.string.rejection_reason_snackbar))
        } else {
            viewModel.finishVisit(reason, args.sessionId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
