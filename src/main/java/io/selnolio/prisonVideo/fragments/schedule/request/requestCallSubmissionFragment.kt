/*
 * Ends a call request: the finish button and the system back press both call submitRequest, which
 * sets the force-request flag on the activity-wide CallViewModel and then moves to the schedule
 * calendar through a global navigation action. The binding exists only between onCreateView and
 * onDestroyView, and initViews runs right after inflation.
 */
package io.selnolio.prisonVideo.fragments.schedule.request

import app.di.ActionDirections
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.RequestCallSubmissionBinding
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.viewModels.CallViewModel
import navargs.RequestCallArgs

class requestCallSubmissionFragment : Fragment() {
    /**
     * Scoped to the activity, so the flag set here stays on the same ViewModel instance that other
     * fragments in this activity get.
     */
    private val viewModel: CallViewModel by activityViewModels()
    private val args: RequestCallArgs by navArgs()

    private var binding: RequestCallSubmissionBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val _binding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RequestCallSubmissionBinding.inflate(inflater, container, false)

        // Must come after inflate, since initViews reads _binding.
        initViews()

        return _binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view hierarchy is not kept while the fragment
        // instance lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pressing back submits the request just like the finish button
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                submitRequest()
            }
        }
        // Enabled from the start, so back is intercepted instead of popping the back stack. Tied
        // to viewLifecycleOwner so it is removed with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
    }

    private fun initViews() {
        _binding.finishRequestButton.setOnClickListener { submitRequest() }
        _binding.navbar.apply {
            navbarTitle.text = getString(R.string.request_complete_screen_label)
            // Hidden because back here submits rather than returns.
            backArrow.isVisible = false
            icon1.isVisible = false
            icon2.isVisible = false
        }
    }

    private fun submitRequest() {
        // Runs before navigating away.
        viewModel.forceRequestRequestedCalls(true)
        navigateAway()
    }

    private fun navigateAway() {
        findNavController().navigate(
            ActionDirections.actionGlobalScheduleCalendarFragment()
        )
    }
}
