/*
 * Second step of the call survey, which collects separate audio and video quality ratings from two
 * rating bars. Each bar change truncates the rating to an Int, stores it in its own field and
 * restyles the Next button through updateSubmitButton. Next copies both ratings into the
 * EndCallViewModel shared through the end_call_graph back stack entry, then navigates with
 * actionNext. This only happens when both ratings are above zero; otherwise a snackbar prompts the
 * user.
 */
package io.selnolio.prisonVideo.fragments.callFeedback

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.binding.FeedbackV2AudioVideoBinding
import directions.FeebackV2AudioVideoFragmentDirections
import androidx.hilt.navigation.HiltViewModelFactory
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.viewModels.EndCallViewModel

class feebackV2AudioVideoFragment : Fragment() {

    // We can define the binding object then here
    private var _binding: FeedbackV2AudioVideoBinding? = null

    private val backStackEntry by lazy {
        findNavController().getBackStackEntry(R.id.end_call_graph)
    }
    private val viewModel: EndCallViewModel by viewModels(
        ownerProducer = { backStackEntry},
        factoryProducer = { HiltViewModelFactory(requireActivity(), backStackEntry) }
    )

    /**
     * A value of -1 means the bar has not reported yet. Any value of 0 or below, including 0 from
     * a cleared bar, blocks submission.
     */
    private var audioRating : Int = -1
    private var videoRating : Int = -1


    // We can access our binding object with the getter
    private val getBinding get() = _binding!!
    private val getViewModel get() = viewModel

    /**
     * Only the colours change here; the button stays clickable in both branches, so
     * onSubmitClicked repeats the same check. For example, audio 4 with video -1 gives the
     * disabled colours, and audio 4 with video 2 gives the primary colours.
     */
    private fun updateSubmitButton() {
        if (audioRating > 0 && videoRating > 0) {
            getBinding.nextButton.backgroundTintList =
                ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
            getBinding.nextButton.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
        } else {
            getBinding.nextButton.backgroundTintList =
                ColorStateList.valueOf(resources.getColor(R.color.disabledButton))
            getBinding.nextButton.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.grey
                )
            )
        }
    }

    private fun onAudioRatingChanged(
        ratingBar: RatingBar?,
        rating: Float,
        fromUser: Boolean
    ) {
        // Each rating change fires a click on the bottom bar view before the new value is
        // recorded.
        getBinding.bottomBar.performClick()

        // toInt truncates, so 3.5 becomes 3 and 0.5 becomes 0, which counts as unrated.
        audioRating = rating.toInt()
        updateSubmitButton()
        PvcUtils.logVerbose("LT: SurveyQ2", "Rating audio: $audioRating")
    }

    private fun onVideoRatingChanged(
        ratingBar: RatingBar?,
        rating: Float,
        fromUser: Boolean
    ) {
        getBinding.bottomBar.performClick()

        videoRating = rating.toInt()
        updateSubmitButton()
        PvcUtils.logVerbose("LT: SurveyQ2", "Rating video: $videoRating")
    }

    private fun onSubmitClicked(view: View) {
        // The snackbar is shown when either rating is still -1 or 0.
        if (audioRating > 0 && videoRating > 0) {
            // Both ratings are stored in the graph-scoped view model, so the screen reached by
            // actionNext sees the same values.
            getViewModel.setAudioRating(audioRating)
            getViewModel.setVideoRating(videoRating)
            val action = FeebackV2AudioVideoFragmentDirections.actionNext()
            findNavController().navigate(action)
        } else {
            MessageHelper.showShortSnackbar(
                getBinding.bottomBar,
                getString(R.string.feedback_V2_snackbar)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FeedbackV2AudioVideoBinding.inflate(inflater, container, false)

        // The listeners are attached on every view creation. The rating fields live on the
        // fragment rather than the view, so they persist when the view is recreated.
        getBinding.audioRatingBar.setOnRatingBarChangeListener{
                ratingBar, rating, fromUser -> onAudioRatingChanged(ratingBar, rating, fromUser)
        }

        getBinding.videoRatingBar.setOnRatingBarChangeListener{
                ratingBar, rating, fromUser -> onVideoRatingChanged(ratingBar, rating, fromUser)
        }

        getBinding.nextButton.setOnClickListener { onSubmitClicked(it) }
        // Configures the shared navbar include: sets the title, shows the back arrow and hides
        // both icons.
        getBinding.navbar.navbarTitle.text = getString(R.string.feedback_V2_call_ended)
        getBinding.navbar.backArrow.visibility = View.VISIBLE
        getBinding.navbar.icon1.visibility = View.GONE
        getBinding.navbar.icon2.visibility = View.GONE

        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
