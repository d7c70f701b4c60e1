package io.selnolio.prisonVideo.fragments.permission

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.fragment.findNavController
import app.binding.PermissionsBinding
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.fragments.login.LoginState
import io.selnolio.prisonVideo.viewModels.MainViewModel

/**
 * Fragment responsible for requesting necessary system permissions from the user.
 */
class PermissionFragment : Fragment() {

    /** ---------------------------------------------------------------------------
     *  --------------------------    Global Presets     --------------------------
     *  ---------------------------------------------------------------------------
     */

    // View binding and navigation objects
    private var _binding: PermissionsBinding? = null
    /**
     * Cleared in onDestroy, not onDestroyView, so it stays set while the view is torn down and
     * recreated.
     */
    private val binding get() = _binding!!
    private lateinit var savedStateHandle: SavedStateHandle

    // Shared ViewModel to manage overall login state
    private val mainViewModel: MainViewModel by activityViewModels()

    // Launcher for requesting permissions in the modern Android system
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissionsMap ->
            onPermissionsResult(permissionsMap)
        }

    /** ---------------------------------------------------------------------------
     *  --------------------------    LOCAL FUNCTIONS    --------------------------
     *  ---------------------------------------------------------------------------
     */

    private fun getPermissionRequestLevel(): Int {
        // Returns 0 below API 23, M for API 23–28 and Q from API 29 up. For example, API 28 gives
        // M (23) and API 33 gives Q (29).
        val level =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) Build.VERSION_CODES.M
                else Build.VERSION_CODES.Q
            } else 0
        return level
    }

    /** Updates the ViewModel state and navigates to the main part of the app. */
    private fun navigateToLogin() {
        PvcUtils.logVerbose(TAG, "login: ")
        savedStateHandle["LOGIN_SUCCESSFUL"] = true
        mainViewModel.updateLoginState(LoginState.LOGGED_IN)
        // Pops back to entryFragment and keeps it on the stack, since inclusive is false.
        findNavController().popBackStack(R.id.entryFragment, false)
    }

    /** Determines which set of permissions to request based on the Android version. */
    private fun onPermissionButtonClick(view: View) {
        // The 0 level falls to the else branch, so no request is launched below API 23.
        when (getPermissionRequestLevel()) {
            Build.VERSION_CODES.M -> permissionLauncher.launch(AppConfig.legacyPermissions)
            Build.VERSION_CODES.Q -> permissionLauncher.launch(AppConfig.permissionsForQ)
            else -> PvcUtils.logError(TAG, "Android version too old: ")
        }
    }

    /** Processes the result after the user interacts with the permissions dialog. */
    private fun onPermissionsResult(permissionsMap: Map<String, @JvmSuppressWildcards Boolean>) {
        PvcUtils.logVerbose(TAG,"permissionsLaunch: list of permissions populated : " )
        // A single false entry marks the whole request as denied. An empty map also counts as
        // denied.
        var permissionsDenied = permissionsMap.isEmpty()
        for (isAuthorized in permissionsMap.entries) {
            if (!isAuthorized.value) {
                permissionsDenied = true
            }
        }
        PvcUtils.logVerbose(
            tag = TAG,
            message = "permissionsLaunch: permissionsDenied: [ $permissionsDenied ]"
        )
        if (permissionsDenied) {
            // The user stays here and can tap the button to request again.
            MessageHelper.showShortSnackbar(
                binding.permissionsContinueButton,
                getString(R.string.permissions_need_to_enabled)
            )
        } else {
            navigateToLogin()
        }
    }

    /** ---------------------------------------------------------------------------
     *  ----------------------------- Entry Functions -----------------------------
     *  ---------------------------------------------------------------------------
     */

    /**
     * Called when the fragment's view is being created. Inflates the layout using
     * ViewBinding and returns the root view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PermissionsBinding.inflate(inflater, container, false)
        PvcUtils.logVerbose(TAG, "onCreateView: ")
        return binding.root
    }

    /**
     * Release binding when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        PvcUtils.logVerbose(TAG, "onDestroy: ")
        _binding = null
    }

    /**
     * Called immediately after [onCreateView]. Sets up listeners for button clicks and back presses.
     * It explicitly disables back navigation on this screen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PvcUtils.logVerbose(TAG, "onViewCreated: ")

        // Throws if there is no current back stack entry. LOGIN_SUCCESSFUL is written to this
        // fragment's own entry.
        savedStateHandle = findNavController().currentBackStackEntry!!.savedStateHandle

        savedStateHandle["LOGIN_SUCCESSFUL"] = false
        // The permissions button click listener
        binding.permissionsContinueButton.setOnClickListener { view ->
            onPermissionButtonClick(view)
        }

        // Disable the back button on this screen to enforce permission flow
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back only shows the snackbar and never pops, so leaving this screen goes
                    // only through a granted request.
                    MessageHelper.showShortSnackbar(
                        binding.permissionsContinueButton,
                        getString(R.string.permissions_need_to_enabled)
                    )
                }
            }
        )
    }

    /** ---------------------------------------------------------------------------
     *  ----------------------------- Static Objects ------------------------------
     *  ---------------------------------------------------------------------------
     */

    companion object {
        /** Log tag for easy filtering while viewing the Logs */
        private const val TAG = "LT: PermissionFragment"
    }
}
