/*
 * Shows why a call ended and collects a star rating afterwards. onCreateView passes the sessionId
 * and endCode arguments into an EndCallViewModel scoped to end_call_graph, then observes endCode
 * to pick the reason text. The rating bar feeds the view model, the feedback button needs a rating
 * above zero to move on, and both the finish button and a back press go to the schedule calendar.
 * The binding exists only between onCreateView and onDestroyView, so the binding!! calls are valid
 * only while the view is alive.
 */
package io.selnolio.prisonVideo.fragments.callFeedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import app.binding.EndCallBinding
import app.di.ActionDirections
import feedback.FeedbackDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.viewModels.EndCallViewModel

class EndCallFragment : Fragment() {
    /**
     * Nullable so the view can be released in onDestroyView while the fragment instance lives on.
     */
    private var binding: EndCallBinding? = null

    /**
     * Scoped to the end_call_graph navigation graph, so destinations in that graph share one
     * instance.
     */
    private val viewModel by hiltNavGraphViewModels<EndCallViewModel>(R.id.end_call_graph)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = EndCallBinding.inflate(layoutInflater, container, false)

        // sessionId is required, and a missing value makes the !! below throw. endCode falls back
        // to -1 when the key is absent or there are no arguments; -1 lands in the else branch and
        // shows the general message.
        val sessionId = arguments?.getString("sessionId")
        val endCode = arguments?.getInt("endCode", -1)
        viewModel.setSessionId(sessionId!!)
        viewModel.setEndCode(endCode ?: -1)

        viewModel.endCode.observe(viewLifecycleOwner) {
            // Each listed code sets its own reason string; any other value, including -1, shows
            // end_call_general.
            when (it) {
                7 -> {
                    binding!!.endCallReason.text = getString(R.string.end_call_terminated)
                }

                8 -> {
                    binding!!.endCallReason.text =
                        getString(R.string.end_call_time_limit_reached)
                }

                9 -> {
                    binding!!.endCallReason.text = getString(R.string.end_call_voluntarily_ended)
                }

                32009 -> {
                    binding!!.endCallReason.text = getString(R.string.unable_establish_connection)
                }

                32600 -> {
                    binding!!.endCallReason.text = getString(R.string.end_call_invalid_connection)
                }

                32043 -> {
                    binding!!.endCallReason.text = getString(R.string.failed_to_join_demo_call)
                }

                // These four codes share the failed_to_join_call text.
                32059,
                32060,
                32061,
                32062 -> {
                    binding!!.endCallReason.text = getString(R.string.failed_to_join_call)
                }

                else -> {
                    binding!!.endCallReason.text = getString(R.string.end_call_general)
                }
            }
        }

        binding!!.finishButton.setOnClickListener {
            navigateToHome()
        }
        // The float rating is truncated, so 3.5 would be stored as 3.
        binding!!.ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            viewModel.setRating(rating.toInt())
        }
        binding!!.provideFeedbackButton.setOnClickListener {
            // Reads the bar directly; a rating of 0 shows an error snackbar anchored to the bar
            // instead of navigating.
            if (binding!!.ratingBar.rating > 0) {
                findNavController().navigate(FeedbackDirections.actionToThankYou())
            } else {
                MessageHelper.showSnackbarWithAnchor(
                    binding!!.ratingBar,
                    binding!!.ratingBar,
                    getString(R.string.provide_rating_error)
                )
            }
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A back press goes to the schedule calendar instead of popping back to the call.
        val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateToHome()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
    }

    private fun navigateToHome() {
        findNavController().navigate(
            ActionDirections.actionGlobalScheduleCalendarFragment()
        )
    }
}
