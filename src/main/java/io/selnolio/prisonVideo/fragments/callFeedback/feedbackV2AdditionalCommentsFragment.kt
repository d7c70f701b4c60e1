/*
 * Collects the free-text comment on the feedback flow's final screen and submits the whole survey
 * through the EndCallViewModel that the end-call graph shares. On submit, the typed text goes into
 * the view model and a fixed integer is written to the default shared preferences under
 * "CONFIG_CODE". Only then is submitFeedbackV2 started. The sendFeedbackStatus observer drives the
 * UI: it disables the button while waiting, shows a toast and leaves for the schedule calendar on
 * success, and on error or failure re-enables the button and shows a snackbar.
 */
package io.selnolio.prisonVideo.fragments.callFeedback

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceManager
import databinding.FragmentFeedbackV2AdditionalCommentsBinding
import app.di.ActionDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logVerbose
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper.showLongSnackbar
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper.showLongToast
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.viewModels.EndCallViewModel

class feedbackV2AdditionalCommentsFragment : Fragment() {

    var additionalComments: String? = null
    private var binding: FragmentFeedbackV2AdditionalCommentsBinding? = null
    /**
     * Non-null accessor, valid only between onCreateView and onDestroyView; calling it outside
     * that window throws a NullPointerException.
     */
    private val binding_ get() = binding!!

    /**
     * Scoped to end_call_graph, so answers set by earlier feedback screens are still held here
     * when submission runs.
     */
    private val viewModel: EndCallViewModel by hiltNavGraphViewModels(R.id.end_call_graph)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFeedbackV2AdditionalCommentsBinding.inflate(inflater, container, false)
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext())

        // Tied to viewLifecycleOwner so updates stop once the view is destroyed, before binding_
        // would be dereferenced as null.
        viewModel.sendFeedbackStatus.observe(viewLifecycleOwner) { state ->
            when (state.state) {
                RequestState.WAITING -> {
                    // Keeps repeated taps from starting more submissions while one is pending.
                    binding_.submitButton.isEnabled = false
                }
                RequestState.SUCCESSFUL -> {
                    showLongToast(requireContext(), state.message)
                    val action = ActionDirections.actionGlobalScheduleCalendarFragment()
                    findNavController().navigate(action)
                }
                // Both error states re-enable the button so the user can try to submit again.
                RequestState.ERROR,
                RequestState.FAILURE -> {
                    binding_.submitButton.isEnabled = true
                    showLongSnackbar(binding_.snackbarView, state.message)
                }
                else -> {}
            }
        }

        binding_.submitButton.setOnClickListener {
            // An empty field gives an empty string here, not null.
            additionalComments = binding_.additionalCommentsEditText.text.toString()
            logVerbose("LT: SurveyQ3", "Comments: $additionalComments")

            // Comments must reach the view model before submitFeedbackV2 runs, or they would not
            // be part of the sent feedback.
            viewModel.setComments(additionalComments)
            saveConfigCode(sharedPref)

            viewModel.submitFeedbackV2()
        }

        // show call ended header
        binding_.callEndedHeader.navbarTitle.text = getString(R.string.feedback_V2_call_ended)
        binding_.callEndedHeader.backArrow.visibility = View.VISIBLE
        binding_.callEndedHeader.icon1.visibility = View.GONE
        binding_.callEndedHeader.icon2.visibility = View.GONE

        return binding_.root
    }

    /**
     * With null preferences nothing is written. apply queues an asynchronous write, while commit
     * writes synchronously on the calling thread.
     */
    private fun saveConfigCode(sharedPreferences: SharedPreferences?) {
        logVerbose("LT: SurveyQ3", "BuildConfig.VERSION_CODE pre: 316020375")
        sharedPreferences?.let {
            with(it.edit()) {
                putInt("CONFIG_CODE", 316020375)
                apply()
                commit()
                apply()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy; later uses of binding_ would throw.
        binding = null
    }
}
