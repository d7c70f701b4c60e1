/*
 * Acts as a routing screen driven by the login state in the activity-scoped MainViewModel.
 * LOGGED_IN goes to home, LOGGED_OUT opens the nested login graph with fades, and CHECKING leaves
 * the user here. A "logout" argument forces LOGGED_OUT before the state observer is registered.
 * Separately, onCreate builds an observer on its own back stack entry that, on each ON_START,
 * watches the "LOGIN_SUCCESSFUL" flag in that entry's saved state handle. onViewCreated adds this
 * observer again and removes it when the view is destroyed.
 */
package io.selnolio.prisonVideo.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import app.binding.EntryBinding as FragmentEntryBinding
import directions.HomeDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.fragments.login.LoginState
import io.selnolio.prisonVideo.viewModels.MainViewModel

private const val LOG_TAG = "LT: EntryFragment"

class EntryFragment : Fragment() {

    private val requiredBinding: FragmentEntryBinding
        get() = binding!!

    private var binding: FragmentEntryBinding? = null

    /**
     * Kept from onCreate so onViewCreated adds and removes the observer on that same entry.
     */
    private var backStackEntry: NavBackStackEntry? = null

    /**
     * Assigned in onCreate, which always runs before onViewCreated reads it.
     */
    private lateinit var observer: LifecycleEventObserver

    private val viewModel: MainViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PvcUtils.logVerbose(LOG_TAG, "onCreate: ")

        // Observes the login result on the current back stack entry each time it starts
        val navBackStack = findNavController().currentBackStackEntry!!
        backStackEntry = navBackStack

        val loginObserver = Observer<Boolean> { success ->
            PvcUtils.logVerbose(LOG_TAG,
                "onCreate: savedStateHandle observed: success: [ $success ]")
            if (success) {
            }
        }

        observer = LifecycleEventObserver { _, event ->
            PvcUtils.logVerbose(LOG_TAG, "LifecycleEventObserver observed: event: [ $event ]")
            when (event) {
                Lifecycle.Event.ON_START -> {
                    // getLiveData returns the same LiveData for a key, and with the entry as owner
                    // it delivers values written to "LOGIN_SUCCESSFUL" while the entry is at least
                    // started.
                    navBackStack.savedStateHandle.getLiveData<Boolean>("LOGIN_SUCCESSFUL")
                        .observe(navBackStack, loginObserver)
                }
                else -> {}
            }
        }
        navBackStack.lifecycle.addObserver(observer)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentEntryBinding.inflate(inflater, container, false)
        PvcUtils.logVerbose(LOG_TAG, "onCreateView: ")

        // Update MainViewModel with the logout flag
        val arguments = arguments
        // With no arguments this is null, and the == true check below treats null the same as
        // false.
        val shouldLogOut = arguments?.getBoolean("logout", false)
        PvcUtils.logVerbose(LOG_TAG, "onCreateView: shouldLogOut: [ $shouldLogOut ]")
        if (shouldLogOut == true) {
            // This runs in onCreateView, before onViewCreated registers the state observer.
            viewModel.updateLoginState(LoginState.LOGGED_OUT)
        }

        return requiredBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PvcUtils.logVerbose(LOG_TAG, "onViewCreated: ")

        val navController = findNavController()

        // LiveData hands the current value to a new observer once the view is started, so
        // navigation can happen as soon as the screen appears.
        viewModel.userLoginState.observe(viewLifecycleOwner) { loginState ->
            PvcUtils.logVerbose(LOG_TAG,
                "onViewCreated: userLoginState observed: state: [ $loginState ]")
            when (loginState) {
                LoginState.LOGGED_IN -> navController.navigate(
                    HomeDirections.actionGlobalHomeFragment())
                // Navigates by the nested graph id rather than a generated action and uses the
                // platform fade animators.
                LoginState.LOGGED_OUT -> navController.navigate(R.id.login_graph, null, navOptions {
                    anim {
                        enter = android.R.animator.fade_in
                        exit = android.R.animator.fade_out
                    }
                })
                // No navigation while the state is still being checked; a later value triggers the
                // route.
                LoginState.CHECKING -> {}
                else -> PvcUtils.logWarning(LOG_TAG,
                    "onViewCreated: unhandled login state")
            }
        }

        // A lifecycle ignores an observer it already holds, so this only takes effect after an
        // earlier view's ON_DESTROY removed it. onCreate does not run again when only the view is
        // recreated.
        backStackEntry?.lifecycle?.addObserver(observer)
        val lifecycle = viewLifecycleOwner.lifecycle
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            PvcUtils.logVerbose(LOG_TAG,
                "onViewCreated: LifecycleEventObserver observed: event: [ $event ]")
            // Removal is tied to the view, not the fragment, matching the re-add above.
            if (event == Lifecycle.Event.ON_DESTROY) {
                backStackEntry?.lifecycle?.removeObserver(observer)
            }
        })
    }
}
