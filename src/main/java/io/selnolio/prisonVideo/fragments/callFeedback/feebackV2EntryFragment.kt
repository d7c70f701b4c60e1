/*
 * First step of the call survey, which takes an overall rating from a single rating bar. It also
 * takes a session id and feedback type from the fragment arguments. Rating changes update
 * selectedRating and the Next button's colours. Next writes the session id, rating and type into
 * the EndCallViewModel shared through the end_call_graph back stack entry, then navigates with
 * actionNext. A back-press callback is installed for the lifetime of the view.
 */
package io.selnolio.prisonVideo.fragments.callFeedback

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.binding.FeedbackV2EntryBinding
import directions.FeebackV2EntryFragmentDirections
import androidx.hilt.navigation.HiltViewModelFactory
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.viewModels.EndCallViewModel

class feebackV2EntryFragment : Fragment() {

    // We can define the binding object then here
    private var _binding: FeedbackV2EntryBinding? = null

    private val backStackEntry by lazy {
        findNavController().getBackStackEntry(R.id.end_call_graph)
    }
    private val viewModel: EndCallViewModel by viewModels(
        ownerProducer = { backStackEntry},
        factoryProducer = { HiltViewModelFactory(requireActivity(), backStackEntry) }
    )

    /**
     * The value is null until the bar first reports and 0 after it is cleared; either one makes
     * Next do nothing.
     */
    private var selectedRating: Int? = null

    // We can access our binding object with the getter
    private val getBinding get() = _binding!!
    private val getViewModel get() = viewModel

    private fun onRatingChanged(
        ratingBar: RatingBar?,
        rating: Float,
        fromUser: Boolean
    ) {
        // toInt truncates, so 0.5 becomes 0, which takes the disabled colours below.
        selectedRating = rating.toInt()
        PvcUtils.logVerbose("LT: SurveyQ1", "Rating: $selectedRating")
        if (selectedRating == 0) {
            getBinding.nextButton.backgroundTintList =
                ColorStateList.valueOf(resources.getColor(R.color.disabledButton))
            getBinding.nextButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey))
        } else {
            getBinding.nextButton.backgroundTintList =
                ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
            getBinding.nextButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        }
    }

    private fun onNextClicked(
        sessionId: String,
        type: String,
        view: View
    ) {
        // Unlike the audio/video step, an invalid rating gives no message; the tap is simply
        // ignored.
        if (selectedRating != null && (selectedRating != 0)) {
            getViewModel.setSessionId(sessionId)
            // selectedRating is a mutable property, so the compiler cannot smart-cast it after the
            // check above and needs the explicit !!.
            getViewModel.setRating(selectedRating!!)
            getViewModel.setType(type)
            val action = FeebackV2EntryFragmentDirections.actionNext()

            findNavController().navigate(action)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FeedbackV2EntryBinding.inflate(inflater, container, false)
        getBinding.ratingBar.setOnRatingBarChangeListener {
                ratingBar, rating, fromUser -> onRatingChanged(ratingBar, rating, fromUser)
        }

        // Both arguments are required; a missing key makes !! throw NullPointerException inside
        // onCreateView.
        val sessionId: String = arguments?.getString("sessionId")!!
        val type: String = arguments?.getString("feedbackType")!!

        PvcUtils.logVerbose("LT: SurveyQ1", "args sessionId: $sessionId")
        PvcUtils.logVerbose("LT: SurveyQ1", "args type: $type")

        // sessionId and type are captured here, once per view creation, and passed unchanged on
        // every tap.
        getBinding.nextButton.setOnClickListener {
            onNextClicked(sessionId, type, it)
        }

        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The callback is registered with viewLifecycleOwner, so it is removed when the view is
        // destroyed. Because it is created enabled, it consumes every back press while this view
        // exists.
        this.requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back navigation is blocked on this screen; the press is only logged
                    PvcUtils.logVerbose("LT: SurveyQ1", "BAK BUTTON DISABLED")
                }
            })
    }

}
