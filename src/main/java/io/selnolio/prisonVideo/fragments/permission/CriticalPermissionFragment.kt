package io.selnolio.prisonVideo.fragments.permission

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.binding.PermissionsCriticalBinding
import app.di.ActionDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.`object`.CallSession
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService
import io.selnolio.prisonVideo.viewModels.UpcomingCallViewModel

/**
 * Fragment responsible for guiding the user through granting critical permissions.
 */
class CriticalPermissionFragment : Fragment() {


    /** ---------------------------------------------------------------------------
     *  --------------------------    Global Presets     --------------------------
     *  ---------------------------------------------------------------------------
     */

    private var _binding: PermissionsCriticalBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Any access outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Set only when the arguments carry a "session". The exit path reads it, so reaching that path
     * without the argument throws UninitializedPropertyAccessException.
     */
    private lateinit var passedSessionId: String

    /**
     * Lazy, so the graph lookup runs on first use. Navigation throws IllegalArgumentException if
     * upcoming_call_graph is not on the back stack at that point.
     */
    private val backStackEntry by lazy { findNavController().getBackStackEntry(R.id.upcoming_call_graph) }

    // ViewModel scoped to the upcoming call navigation graph
    private val viewModel: UpcomingCallViewModel by createViewModelLazy(
        viewModelClass = UpcomingCallViewModel::class,
        storeProducer = { backStackEntry.viewModelStore },
        factoryProducer = { HiltViewModelFactory(requireActivity(), backStackEntry) }
    )


    /** ---------------------------------------------------------------------------
     *  --------------------------    Local Functions    --------------------------
     *  ---------------------------------------------------------------------------
     */

    /**
     * Opens the app's details screen in the device's system settings,
     * enabling the user to manually grant permissions.
     */
    private fun openAppSettings(view: View) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The "package" URI with this app's name makes Settings open this app's details page
            // rather than a general list.
            data = Uri.fromParts("package", requireContext().packageName, null)
        }
        startActivity(intent)
    }

    /** Handles the "Exit" button click from the confirmation dialog. */
    private fun onExitConfirmed(dialog: DialogInterface, which: Int) {
        // Stops the pending-call service before the visit is finished and the screen leaves, so no
        // call search keeps running.
        CheckPendingCallService.stopService(requireContext())
        viewModel.finishVisit("refusedCriticalPermissions", passedSessionId)
        val action = ActionDirections.actionGlobalScheduleCalendarFragment()
        findNavController().navigate(action)
    }

    /** Handles the "Cancel" button click from the confirmation dialog. */
    private fun onCancelClicked(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Displays the confirmation dialog if the user tries to exit the app.
     */
    private fun showExitConfirmation() {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.return_home_no_call)
            .setPositiveButton(R.string.exit_button_text) { dialog, which -> onExitConfirmed(dialog, which) }
            .setNegativeButton(R.string.cancel_button_text) { dialog, which -> onCancelClicked(dialog, which) }
            .show()
    }

    /** ---------------------------------------------------------------------------
     *  -------------------------------   PERMISSIONS   ---------------------------
     *  ---------------------------------------------------------------------------
     */

    /**
     * Called when the view is being created. Inflates the XML layout,
     * binds the UI elements, and sets up the button click listener.
     *
     * @param inflater The LayoutInflater object that can be used to inflate any views.
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state.
     * @return The View for the fragment's UI.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = PermissionsCriticalBinding.inflate(layoutInflater, container, false)

        // Without a "session" argument, the view model is not updated and passedSessionId stays
        // unset.
        arguments?.getParcelable<CallSession>("session")?.let { session ->
            passedSessionId = session.session
            PvcUtils.logDebug(
                tag = "LT: CriticalPermissionFrag",
                message = "onCreateView: session bundle found: \n" +
                        "\tsessionId:     [ $passedSessionId ]\n" +
                        "\tupdatingSessionInformation...")
            // The view model belongs to the graph's back stack entry, so other screens in
            // upcoming_call_graph see this session.
            viewModel.updateSessionInformation(session)
        }

        binding.settingsButton.setOnClickListener { view ->
            openAppSettings(view)
        }
        return binding.root
    }

    /**
     * Called when the view hierarchy associated with the fragment is being removed.
     * Cleans up the binding reference to avoid memory leaks.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Called when the fragment is resumed. This is used to re-check for permissions
     * when the user returns from the system Settings screen.
     */
    override fun onResume() {
        if (AppConfig.hasPermissions(requireContext())) {
            PvcUtils.logInfo(
                tag = "LT: CriticalPermissionFrag",
                message = "onResume: Permissions have been re-enabled")
        } else {
            PvcUtils.logWarning(
                tag = "LT: CriticalPermissionFrag",
                message = "onResume: permissions missing")
        }
        super.onResume()

        // Coming back from Settings with permissions granted removes this screen. Otherwise it
        // stays and waits for the next resume.
        if (AppConfig.hasPermissions(requireContext())) {
            findNavController().popBackStack()
        }
    }

    /**
     * Called immediately after [onCreateView]. Sets up the back press callback
     * to show the exit confirmation dialog.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The callback is tied to the view lifecycle, so it is removed with the view. Created
        // enabled, it catches every back press while shown.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back never leaves directly; exiting goes only through the dialog's Exit
                    // button.
                    showExitConfirmation()
                }
            }
        )
    }
}
