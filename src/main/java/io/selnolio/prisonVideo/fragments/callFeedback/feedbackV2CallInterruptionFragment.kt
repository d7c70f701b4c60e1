/*
 * Shows the call-interruption question screen of the feedback flow. Two single-choice radio groups
 * record how often the call was interrupted and whether it failed. A "yes" on the failure question
 * reveals a free-text input. Both choices live in nullable fields, where null means unanswered.
 * The submit handler checks them, copies the answers into the shared EndCallViewModel and only
 * then moves to the next screen. updateSubmitButton recolors the button once both are answered,
 * but the gating itself happens in the click listener.
 */
package io.selnolio.prisonVideo.fragments.callFeedback

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import databinding.FragmentFeedbackV2CallInterruptionBinding
import feedbackdirections.FeedbackV2CallInterruptionDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logVerbose
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper.showShortSnackbar
import io.selnolio.prisonVideo.viewModels.EndCallViewModel

class feedbackV2CallInterruptionFragment : Fragment() {

    /**
     * Null until the matching group has a checked button; both fields must be non-null before
     * submission is allowed.
     */
    private var failureReason: String? = null
    private var callFailed: Boolean? = null
    private var selectedReasonButton: RadioButton? = null
    private var selectedCallFailedButton: RadioButton? = null
    private var binding: FragmentFeedbackV2CallInterruptionBinding? = null
    private val binding_ get() = binding!!

    private val viewModel: EndCallViewModel by hiltNavGraphViewModels(R.id.end_call_graph)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentFeedbackV2CallInterruptionBinding.inflate(inflater, container, false)

        // Restrict Q3 input to only allow one of the reasons to be selected
        binding_.reasonGroup.setOnCheckedChangeListener { _, reasonId ->
            // Check which radio button was clicked
            selectedReasonButton = binding_.reasonGroup.findViewById(reasonId)
            // Maps the checked button to the stored reason string; an id matching none of the four
            // buttons leaves the previous value in place.
            when (selectedReasonButton) {
                binding_.reasonNoneButton -> {
                    failureReason = "none"
                }
                binding_.reasonInfrequentButton -> {
                    failureReason = "infrequent"
                }
                binding_.reasonFrequentButton -> {
                    failureReason = "frequent"
                }
                binding_.reasonJustifiedButton -> {
                    failureReason = "justified"
                }
            }
            logVerbose("LT: SurveyQ3", "Automatic events fail reason: $failureReason")
            updateSubmitButton()
        }
        // Restrict Q6 input to only allow one to be selected
        binding_.callFailedGroup.setOnCheckedChangeListener { _, callFailedId ->
            // Check which radio button was clicked
            selectedCallFailedButton = binding_.callFailedGroup.findViewById(callFailedId)
            when (selectedCallFailedButton) {
                binding_.callFailedNoButton -> {
                    callFailed = false
                }
                binding_.callFailedYesButton -> {
                    callFailed = true
                }
            }
            logVerbose("LT: SurveyQ3", "Call failed: $callFailed")

            // INVISIBLE rather than GONE keeps the label and input's space, so the layout does not
            // shift when the answer toggles.
            if (callFailed == true) {
                binding_.failureReasonLabel.visibility = View.VISIBLE
                binding_.failureReasonInput.visibility = View.VISIBLE
            } else {
                binding_.failureReasonLabel.visibility = View.INVISIBLE
                binding_.failureReasonInput.visibility = View.INVISIBLE
            }

            updateSubmitButton()
        }

        binding_.submitButton.setOnClickListener {
            var failureReasonFrequentInput = binding_.question5EditText.text.toString()
            // Both questions are required; if either is unanswered, a snackbar appears and nothing
            // is stored or navigated.
            if (failureReason == null || callFailed == null) {
                showShortSnackbar(binding_.snackbarView, getString(R.string.feedback_V2_snackbar))
            } else {
                // Text typed before switching to "no" is discarded, so a hidden input never sends
                // a stale reason; a non-failed call always sends "".
                if (callFailed == false || failureReasonFrequentInput.isEmpty()) {
                    failureReasonFrequentInput = ""
                    logVerbose("LT: SurveyQ3", "Failure reason: $failureReasonFrequentInput")
                }
                // The non-null assertions hold because the branch above has already rejected null
                // values.
                viewModel.setAutomaticEvents(failureReason!!)
                viewModel.setFailed(callFailed!!)
                viewModel.setFailureReason(failureReasonFrequentInput)
                // Navigation happens only after all three answers are in the view model, so the
                // next screen and the final submission see them.
                val action = FeedbackV2CallInterruptionDirections.actionNext()
                findNavController().navigate(action)
            }
        }

        // show call ended header
        binding_.callEndedHeader.navbarTitle.text = getString(R.string.feedback_V2_call_ended)
        binding_.callEndedHeader.backArrow.visibility = View.VISIBLE
        binding_.callEndedHeader.icon1.visibility = View.GONE
        binding_.callEndedHeader.icon2.visibility = View.GONE

        return binding_.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Turns the button to the primary and white colors once both answers exist; nothing here ever
     * reverts the colors or disables the button.
     */
    fun updateSubmitButton() {
        if (failureReason == null || callFailed == null) {
            // do nothing
        } else {
            binding_.submitButton.backgroundTintList =
                ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
            binding_.submitButton.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
        }
    }
}
