/*
 * Shows a summary of the entered sign-up details and submits them, reacting to each stage of the
 * request. One observer hides views whose detail is empty. A second observer drives the submit
 * button from the request state, and on success it marks the shared account status as having
 * sign-up details and navigates onward. Tapping submit turns off back navigation before calling
 * completeSignUp, and the error branches turn it back on. The back callback reads that same flag.
 */
package io.selnolio.prisonVideo.fragments.signUpProcess

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import app.binding.SignUpDetailsBinding
import directions.SignUpDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.UserAccountStatus
import io.selnolio.prisonVideo.viewModels.PeopleViewModel
import io.selnolio.prisonVideo.viewModels.SignUpViewModel

class SubmissionFragment : Fragment() {

    /**
     * Scoped to the provide_details_graph nav graph, so the details entered on earlier screens of
     * that graph are the ones shown and submitted here.
     */
    private val signUpViewModel: SignUpViewModel by hiltNavGraphViewModels(R.id.provide_details_graph)
    private val peopleViewModel: PeopleViewModel by activityViewModels()

    private var binding : SignUpDetailsBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView clears binding; the observers use
     * it only through viewLifecycleOwner, so they stop when the view is destroyed.
     */
    private val _binding get() = binding!!

    // Cleared once the submission has been sent, so the user cannot navigate back mid-request
    private var backEnabled = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SignUpDetailsBinding.inflate(inflater, container, false)

        _binding.setViewModel(signUpViewModel)
        _binding.lifecycleOwner = viewLifecycleOwner
        // The original tint is kept so the error branch can undo the greyed-out arrow set when
        // submitting.
        val backArrowTint = _binding.navbar.backArrow.backgroundTintList

        signUpViewModel.accountDetails.observe(viewLifecycleOwner) {
            _binding.emailAddressText.isGone = it.email.isEmpty()
            // Each optional field is hidden when its value is empty; for county, both the label
            // and the text are hidden.
            _binding.textView4.isGone = it.address2.isEmpty()
            _binding.textView6.isGone = it.cityOrVillage.isEmpty()
            _binding.countyLabel.isGone = it.countyOrRegion.isEmpty()
            _binding.countyText.isGone = it.countyOrRegion.isEmpty()
            _binding.postcodeText.isGone = it.postcode.isEmpty()
        }

        signUpViewModel.completeSignUpStatus.observe(viewLifecycleOwner) {
            when(it.state) {
                RequestState.STARTED -> {
                    _binding.submitDetailsButton.isEnabled = true
                }
                RequestState.WAITING -> {
                    _binding.submitDetailsButton.isEnabled = false
                }
                RequestState.SUCCESSFUL -> {
                    // Falls back to a new UserAccountStatus when none is loaded yet, so the flag
                    // is still set and saved.
                    val status = peopleViewModel.getUserAccountAndStatus().value?.status
                        ?: UserAccountStatus()
                    status.signupDetailsProvided = true
                    peopleViewModel.updateSignUpStatus(status)
                    findNavController().navigate(
                        SignUpDirections.actionToSubmissionComplete()
                    )
                }
                // Both failure states re-enable submit and back, letting the user retry or leave
                // the screen.
                RequestState.ERROR, RequestState.FAILURE -> {
                    _binding.submitDetailsButton.isEnabled = true
                    backEnabled = true
                    _binding.navbar.backArrow.backgroundTintList = backArrowTint
                }
                else -> {}
            }
        }

        _binding.submitDetailsButton.setOnClickListener {
            backEnabled = false
            // Set before the request starts so that a back press during WAITING is refused.
            _binding.navbar.backArrow.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.disabledPrimary))
            signUpViewModel.completeSignUp()
        }

        _binding.navbar.navbarTitle.text = getString(R.string.sign_up_submission_screen_label)

        _binding.navbar.backArrow.visibility = View.VISIBLE
        _binding.navbar.backArrow.setOnClickListener {
            // Goes through the activity's back dispatcher, so the callback registered in
            // onViewCreated applies the backEnabled check to the arrow as well.
            requireActivity().onBackPressed()
        }

        _binding.navbar.icon1.visibility = View.GONE
        _binding.navbar.icon2.visibility = View.GONE


        return _binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered with viewLifecycleOwner so it is removed with the view; while backEnabled is
        // false, a back press is only logged.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if(backEnabled)
                    findNavController().popBackStack()
                else
                    PvcUtils.logVerbose("LT: SubmissionFragment", "BAK BUTTON DISABLED")
            }
        })
    }
}
