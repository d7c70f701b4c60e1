/*
 * Hosts the app's navigation graph and its toolbar and bottom bar, and reacts to view-model state.
 * onCreate lets the window show over the lock screen, turn the screen on and block screenshots,
 * then applies any stored server environment, wires the navigation UI and registers LiveData
 * observers. Login starts CheckPendingCallService when conditions allow. A successful
 * test-credential request opens the demo video call. The next scheduled call arms an RTC_WAKEUP
 * alarm that reaches CallBackupAlarmReceiver, which starts the same service if it is stopped.
 * onResume reports device details only when a stored fingerprint string changes.
 */
package io.selnolio.prisonVideo.activities

import app.account.dao.SubaccountWithDocuments
import android.animation.LayoutTransition
import android.app.AlarmManager
import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.di.ActionDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.ConnectionStatus
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.dependencyClasses.NetworkConnHelper as NetworkStatusLiveData
import io.selnolio.prisonVideo.dependencyClasses.NotificationHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.dependencyClasses.observeOnce
import io.selnolio.prisonVideo.fragments.login.LoginState
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService
import io.selnolio.prisonVideo.viewModels.CallViewModel
import io.selnolio.prisonVideo.viewModels.MainViewModel
import io.selnolio.prisonVideo.viewModels.PeopleViewModel
import java.lang.ref.WeakReference
import java.time.ZoneId
import java.time.ZonedDateTime
import app.model.ScheduledCall
import preferences.AuthPreferences
import state.UiState

/**
 * Shared by every log call in this file, including the nested receiver, so all of them can be
 * filtered under one tag.
 */
private const val TAG = "LT: MainActivity"

class MainActivity : BaseMainActivity() {

    companion object {
        /**
         * A WeakReference lets a destroyed activity be garbage collected even though this static
         * field outlives it; onCreate is the only place that assigns it.
         */
        private var activityReference: WeakReference<MainActivity>? = null

        /**
         * Returns null before the first onCreate, or once the referenced activity has been
         * collected.
         */
        fun getActivity(): MainActivity? {
            PvcUtils.logDebug(TAG,"getWeakActivityReference: ")
            return activityReference?.get()
        }

    }

    /**
     * These lateinit views are assigned in onCreate before any observer or listener that reads
     * them is registered; reading them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var bottomNavigationView: BottomNavigationView
    private lateinit var navController: NavController
    private lateinit var toolbar: Toolbar
    private lateinit var backIcon: ImageView

    /**
     * Activity-scoped view models that survive configuration changes, so observers re-registered
     * in a new onCreate see the same state.
     */
    private val mainViewModel by viewModels<MainViewModel>()
    private val peopleViewModel by viewModels<PeopleViewModel>()
    private val callViewModel by viewModels<CallViewModel>()

    // Top-level destinations: the app bar shows no Up arrow on these.
    private val appBarConfiguration = AppBarConfiguration.Builder(
        setOf(
            R.id.peopleFragment,
            R.id.scheduleCalendarFragment,
            R.id.moreFragment
        )
    ).setOpenableLayout(null) // No navigation drawer
        .setFallbackOnNavigateUpListener { false }
        .build()

    /**
     * Reads from the activity's private preferences, the same file onResume uses for
     * DEVICE_CONFIG_STRING. Row columns 0, 2, 3 and 4 of the chosen ENVIRONMENTS entry become the
     * environment, API URL, room URL and app id; column 1 is not read here. setMode runs on every
     * path, so with nothing stored it receives the build-default selectedEnvironment.
     */
    private fun checkForStoredServerConfig() {
        val sp = getPreferences(MODE_PRIVATE) ?: return
        if (sp.contains("ENVIRONMENT_INDEX")) {
            // The -1 default cannot be reached here because contains() already succeeded, so -1
            // only appears if -1 itself was stored.
            val index = sp.getInt("ENVIRONMENT_INDEX", -1)
            PvcUtils.logVerbose(TAG, "checkForStoredServerConfig: stored value found: [ $index ]")

            // Check stored index is valid and set environment
            if (index != -1) {
                PvcUtils.logInfo(TAG, "checkForStoredServerConfig: setting config to [ ${AppConfig.ENVIRONMENTS[index][0]} ]")
                AppConfig.selectedEnvironment = AppConfig.ENVIRONMENTS[index][0]
                AppConfig.selectedApiUrl = AppConfig.ENVIRONMENTS[index][2]
                AppConfig.selectedRoomUrl = AppConfig.ENVIRONMENTS[index][3]
                AppConfig.selectedAppId = AppConfig.ENVIRONMENTS[index][4]
            } else {
                PvcUtils.logError(TAG, "checkForStoredServerConfig: index: -1")
            }
        } else {
            PvcUtils.logVerbose(TAG, "checkForStoredServerConfig: no stored config found: use build default")
        }

        // next set the mode using the setMode function on the viewModel
        mainViewModel.setMode(AppConfig.selectedEnvironment)
    }


    /**
     * Returns true only for ConnectionResult.SUCCESS. For a user-resolvable error it also shows
     * the resolution dialog with request code 2404, but it returns false at once, so the dialog's
     * outcome does not change this call's result.
     */
    private fun isGooglePlayServicesAvailable(): Boolean {
        PvcUtils.logVerbose(TAG, "isGooglePlayServicesAvailable: ")
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(this)

        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                val dialog = googleApiAvailability.getErrorDialog(this, status, 2404)
                if (dialog != null) {
                    dialog.show()
                }
            }
            return false
        }
        return true
    }

    /**
     * Routes the custom back-arrow image through the normal back handling.
     */
    private fun onBackArrowClicked(view: View) {
        onBackPressed()
    }


    /**
     * Bundle.getBoolean returns false for an absent key, and null args also give false, so bars
     * are hidden unless the destination opts in. For example, showAppBar=true with no
     * showBottomNav shows the toolbar and hides the bottom bar.
     */
    private fun onNavDestinationChanged(navController: NavController, destination: NavDestination, args: Bundle?) {
        val showAppBar: Boolean = args?.getBoolean("showAppBar") ?: false
        val showBottomNav: Boolean = args?.getBoolean("showBottomNav") ?: false

        // Show the toolbar and bottom navigation only where the destination's arguments ask for them.
        toolbar.visibility = if (showAppBar) View.VISIBLE else View.GONE
        bottomNavigationView.visibility = if (showBottomNav) View.VISIBLE else View.GONE
    }


    /**
     * Only logs the change; neither state alters the UI here.
     */
    private fun checkNetworkObserver(status: ConnectionStatus) {
        PvcUtils.logVerbose(TAG, "checkNetworkObserver: NetworkConnHelper observed:\n\tnetworkStatus: [ ${status::class.java.simpleName} ]")
        when (status) {
            ConnectionStatus.Available -> {
                PvcUtils.logVerbose(TAG, "checkNetworkObserver: NETWORK AVAILABLE")
            }
            ConnectionStatus.Unavailable -> {
                PvcUtils.logWarning(TAG, "checkNetworkObserver: NETWORK UNAVAILABLE")
            }
        }
    }

    /**
     * On LOGGED_IN the service starts only when all three hold: it is STOPPED, Play services are
     * available, and AppConfig.nullableFlag is false. Missing Play services shows a snackbar
     * instead.
     */
    private fun onLoginStateChanged(state: LoginState?) {
        PvcUtils.logVerbose(TAG, "userLoginState observed: [ $state ]")

        when(state) {
            LoginState.LOGGED_IN -> {
                PvcUtils.logVerbose(TAG,"LoginState : Logged-in")
                // only call the CheckPendingCallService if it's stopped
                if (CheckPendingCallService.Companion.getState() == CheckPendingCallService.ServiceState.STOPPED) {
                    PvcUtils.logVerbose(TAG,"onCreate: CheckPendingCallService is stopped")
                    // then check for GooglePlayServices
                    if (isGooglePlayServicesAvailable()) {
                        PvcUtils.logVerbose(TAG,"onCreate: GooglePlayServices is available\n\tcallInProgress: [ ${AppConfig.nullableFlag} ]")
                        if (!AppConfig.nullableFlag) {
                            // it's available, so start the service
                            CheckPendingCallService.startService(this)
                        }
                    } else {
                        PvcUtils.logError(TAG,"onCreate: GooglePlayServices is not available: unable to start seervice")
                        MessageHelper.showLongSnackbar(bottomNavigationView, getString(R.string.unable_start_video_calls))
                    }
                }
                // The observer is bound to this activity's lifecycle. An empty fullName triggers a
                // forced refresh, and the resulting emission re-enters this lambda.
                peopleViewModel.getUserAccountAndStatus().observe(this) { userAccountAndStatus ->
                    PvcUtils.logVerbose(TAG,"userAccountAndStatus() observed: [ $userAccountAndStatus ]")
                    if (userAccountAndStatus.userAccount.fullName == "") {
                        PvcUtils.logVerbose(TAG,"userAccountAndStatus: user name is empty: forceRefreshUserAccount...")
                        peopleViewModel.forceRefreshUserAccount()
                    }
                }
            }

            LoginState.LOGGED_OUT -> {
                PvcUtils.logVerbose(TAG,"LoginState: logged-out")
            }
            else -> {
                PvcUtils.logVerbose(TAG,"LoginState: ELSE: [ $state ]")
            }
        }

    }


    /**
     * Only SUCCESSFUL, ERROR and FAILURE are acted on; any other state, such as one still in
     * progress, passes through silently. On success without a token, a snackbar anchored above the
     * bottom bar is shown instead of navigating.
     */
    private fun onTestCredentialStatus(status: UiState) {
        PvcUtils.logVerbose(TAG,"onCreate: getTestCredentialStatus observed: state: [ ${status.state} ]")
        if (status.state == RequestState.SUCCESSFUL) {
            val credentials = mainViewModel.getDemoSession()
            if (credentials.hasToken()) {

                // The START_TEST_CALL intent is sent only to a running service; startService on a
                // running service delivers the new action to that existing instance.
                if (CheckPendingCallService.Companion.getState() == CheckPendingCallService.ServiceState.RUNNING) {
                    val serviceIntent = Intent(this, CheckPendingCallService::class.java)
                    serviceIntent.action = "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.START_TEST_CALL"
                    startService(serviceIntent)
                }

                // Only the token and duration come from the demo session; the other arguments are
                // fixed literals.
                val action = ActionDirections.actionGlobalVideoCallActivity(
                    credentials.getToken(),
                    "",
                    credentials.getDurationMinutes(),
                    true,
                    "Demo",
                    "v2_testCall")
                // Looks up the controller by the host fragment id rather than the navController
                // field.
                Navigation.findNavController(this, R.id.nav_host_fragment).navigate(action)
            } else {
                PvcUtils.logError(TAG,"onCreate: canDoDemo = false")
                MessageHelper.showSnackbarWithAnchor(toolbar,
                    bottomNavigationView,
                    getString(R.string.problem_starting_test_call)
                )
            }
        }
        if (status.state == RequestState.ERROR || status.state == RequestState.FAILURE) {
            PvcUtils.logError(TAG,"getTestCredentialStatus: status.state: [ ${status.state} ]")
            MessageHelper.showSnackbarWithAnchor(toolbar, bottomNavigationView, status.message)
        }
    }


    /**
     * The title is set only while subaccountDetailFragment is current, so emissions that arrive on
     * other screens leave their titles alone.
     */
    private fun onSubaccountChanged(subaccountWithDocuments: SubaccountWithDocuments?) {
        PvcUtils.logVerbose(TAG,"onCreate: subaccountWithDocuments observed:\n\t$subaccountWithDocuments")
        if (subaccountWithDocuments != null) {
            if (navController.currentDestination?.id == R.id.subaccountDetailFragment) {
                toolbar.title = subaccountWithDocuments.subaccount.name
            }
        } else {
            PvcUtils.logVerbose(TAG,"subaccountWithDocuments is null: ignored")
        }
    }


    /**
     * A null next call sets no alarm and leaves any earlier alarm in place.
     */
    private fun onNextCallScheduled(nextCall: ScheduledCall?) {
        PvcUtils.logVerbose(TAG,"mainActivityAlarmTest: getNextScheduledCall observed: [ $nextCall ]")
        if (nextCall != null) {
            PvcUtils.logVerbose(TAG,"mainActivityAlarmTest: nextCall exists: set alarm")
            setPollingAlarm(nextCall.startTime)
        }
    }


    /**
     * Fixed request code 337 with the same receiver intent yields an equal PendingIntent, and
     * AlarmManager.set replaces an existing alarm for an equal PendingIntent. As a result, only
     * the latest call's alarm remains.
     */
    private fun setPollingAlarm(startDate: ZonedDateTime) {
        PvcUtils.logVerbose(TAG,"mainActivityAlarmTest: setPollingAlarm: ")

        val alarmIntent = Intent(this, CallBackupAlarmReceiver::class.java)

        lateinit var pendingIntent: PendingIntent
        pendingIntent = PvcUtils.getCompatiblePendingIntent(PvcUtils.PendingIntentType.BROADCAST,
            applicationContext,
            337, //provide a unique request code.
            alarmIntent,
            true
        )

        // The logged alertTime is startTime plus 30 s, but the alarm below adds another 30000 ms.
        // A 10:00:00 start logs 10:00:30, and the alarm fires at 10:01:00.
        val alertTime = startDate.plusSeconds(30)

        PvcUtils.logWarning(TAG,"setPollingAlarm: " +
                "\n\tstartDate:         [ $startDate ]" +
                "\n\talarm time (+30s): [ $alertTime ]"
        )

        val timeInMillis = alertTime.toInstant().toEpochMilli() + 30000
        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP wakes the device at wall-clock time; set() is inexact on newer API levels, so
        // delivery may be deferred.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent)
        PvcUtils.logVerbose(TAG,"setPollingAlarm: call backup alarm set")
    }


    private fun logTestMode() {
        PvcUtils.logVerbose(TAG,"testFunction: TEST_MODE active: [ ${AppConfig.experimentalFlag} ]")
    }


    /**
     * This and the lifecycle overrides below only log and then defer to super; they add no
     * behaviour.
     */
    override fun onResumeFragments() {
        PvcUtils.logInfo(TAG,"onResumeFragments: TESTING")
        super.onResumeFragments()
    }

    /**
     * Order matters here. The theme must precede super.onCreate. setContentView must precede every
     * findViewById. The stored config must be applied before printCurrentConfig so the printed
     * values reflect it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_host)
        // initialize the activityReference
        activityReference = WeakReference(this)

        // Dismiss the keyguard and set whether this activity should turn the screen on
        when {
            // requestDismissKeyguard exists from API 26; older versions use the window flag
            // instead.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                val keyguardManager: KeyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                keyguardManager.requestDismissKeyguard(this, null)
            }
            else -> {
                window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
            }
        }

        // setTurnScreenOn exists from API 27; older versions use FLAG_TURN_SCREEN_ON.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }

        // Prevent screenshots and video previews while app is inactive but in background
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)


        checkForStoredServerConfig()        // apply server config, if we've got one stored
        PvcUtils.printCurrentConfig()       // print our current configuration


        bottomNavigationView = findViewById(R.id.bottom_nav_view)
        // setup Notification Channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26.
            NotificationHelper.createNotificationChannels(this)
        }


        // Get the NavController of the navigation host fragment.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The cast throws if nav_host_fragment is not a NavHostFragment. The navController field
        // must be set before onSubaccountChanged reads it.
        navController = navHostFragment.navController

        // ToolBar
        toolbar = findViewById(R.id.toolbar)
        toolbar.subtitle = null
        toolbar.layoutTransition = LayoutTransition()
        // setupActionBarWithNavController below requires this support action bar to be set first.
        setSupportActionBar(toolbar)

        backIcon = findViewById(R.id.back_arrow)
        backIcon.setOnClickListener { view: View -> onBackArrowClicked(view) }

        // Nav
        // Connect the bottom navigation and the action bar to the NavController.
        NavigationUI.setupWithNavController(bottomNavigationView, navController)
        // Titles follow destination labels, and the Up arrow is hidden on the three top-level ids
        // in appBarConfiguration.
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)

        // Update the toolbar and bottom navigation on each destination change
        navController.addOnDestinationChangedListener { controller: NavController, destination: NavDestination, args: Bundle? ->
            onNavDestinationChanged(controller,destination, args)
        }

        // Observers
        NetworkStatusLiveData(this).observe(this) { status ->
            checkNetworkObserver(status)
        }

        // MainViewModel
        mainViewModel.userLoginState.observe(this) { loginState ->
            onLoginStateChanged(loginState)
        }

        // LiveData delivers its current value once the activity is started, so handlers like this
        // first run after onStart, not during onCreate.
        mainViewModel.getCallCredentialsStatus().observe(this) { status ->
            onTestCredentialStatus(status)
        }
        // PeopleViewModel
        peopleViewModel.getSubaccountWithDocuments().observe(this) { subaccountWithDocuments ->
            onSubaccountChanged(subaccountWithDocuments)
        }

        // Set the backup alarm for the next scheduled call, observed once
        callViewModel.nextScheduledCall.observeOnce(this) { nextCall ->
            onNextCallScheduled(nextCall)
        }

        logTestMode()

        // The previous handler is captured before being replaced, so the wrapper can log and then
        // delegate; with no previous handler, it only logs.
        val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread: Thread, e: Throwable ->
            PvcUtils.logError(TAG,"uncaughtException: TESTING:\n\t$e")
            defaultHandler?.uncaughtException(thread, e)
        }
    }


    // The Up button behaves like the back button.
    override fun onSupportNavigateUp(): Boolean {
        // Returning true marks Up as handled after delegating to the back dispatcher, so
        // registered back callbacks also apply to the Up button.
        PvcUtils.logVerbose(TAG,"onSupportNavigateUp: ")
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        PvcUtils.logInfo(TAG,"onSaveInstanceState: TESTING")
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        PvcUtils.logInfo(TAG,"onDestroy: TESTING")
        super.onDestroy()
    }

    override fun onDetachedFromWindow() {
        PvcUtils.logInfo(TAG,"onDetachedFromWindow: TESTING")
        super.onDetachedFromWindow()
    }

    override fun onPause() {
        PvcUtils.logInfo(TAG,"onPause: TESTING")
        super.onPause()
    }

    override fun onPostResume() {
        PvcUtils.logInfo(TAG,"onPostResume: TESTING")
        super.onPostResume()
    }

    override fun onRestart() {
        PvcUtils.logInfo(TAG,"onRestart: TESTING: ")
        super.onRestart()
    }

    /**
     * Runs only when logged in with a non-empty FCM_KEY. The fingerprint concatenates the token,
     * SDK_INT, "2.3.6", the locale language, the zone id, and the manufacturer and model. Changing
     * the time zone, for example from Europe/London to Europe/Paris, alters the string and
     * triggers updateDeviceDetails.
     */
    override fun onResume() {
        super.onResume()
        if (mainViewModel.userLoginState.value == LoginState.LOGGED_IN) {

            // get the FCM token from Prefs if it's available
            if (AuthPreferences.getString("FCM_KEY","").isNotEmpty()) {

                // identify the most important details for specific updates
                val newConfigString =
                    AuthPreferences.getString("FCM_KEY","") +
                            Build.VERSION.SDK_INT +
                            "2.3.6" +
                            PvcUtils.getLocale().language +
                            ZoneId.systemDefault().id +
                            "${Build.MANUFACTURER} ${Build.MODEL}"

                // load previous data from prefs and check for changes
                val sp = getPreferences(MODE_PRIVATE) ?: return
                // With no stored string this falls through, so the first qualifying resume always
                // calls the update.
                if (sp.contains("DEVICE_CONFIG_STRING")) {

                    PvcUtils.logVerbose(TAG,"onResume: previous config string found")

                    // An identical fingerprint returns early, skipping both the update call and
                    // the save below.
                    if (sp.getString("DEVICE_CONFIG_STRING","") == newConfigString) {
                        // if all the details are identical, do nothing
                        PvcUtils.logVerbose(TAG,"onResume: device config strings are identical: do nothing")
                        return
                    }
                }

                // new string found: call the FCM device details update

                mainViewModel.updateDeviceDetails()

                // store the new config string for next time
                val editor = sp.edit()
                // Saved right after the update call is issued, so the next resume with the same
                // details skips it.
                editor?.putString("DEVICE_CONFIG_STRING", newConfigString)?.apply()
            }
        }
    }

    /**
     * The platform calls this two-argument form only for activities declared with persistableMode
     * persistAcrossReboots.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        PvcUtils.logInfo(TAG,"onSaveInstanceState: TESTING")
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onStart() {
        PvcUtils.logInfo(TAG,"onStart: TESTING")
        super.onStart()
    }

    override fun onStateNotSaved() {
        PvcUtils.logInfo(TAG,"onStateNotSaved: TESTING")
        super.onStateNotSaved()
    }

    override fun onStop() {
        PvcUtils.logInfo(TAG,"onStop: TESTING")
        super.onStop()
    }

    override fun onUserLeaveHint() {
        PvcUtils.logInfo(TAG,"onUserLeaveHint: TESTING")
        super.onUserLeaveHint()
    }



    // RECEIVER
    // Starts the CheckPendingCallService when the backup alarm for a scheduled call fires
    class CallBackupAlarmReceiver: BroadcastReceiver() {
        /**
         * A nested, non-inner class, so the system can instantiate it without an activity. It does
         * nothing when AppConfig.nullableFlag is true or the service is not STOPPED. Otherwise it
         * sends the START_SERVICE action.
         */
        override fun onReceive(context: Context, intent: Intent?) {
            PvcUtils.logVerbose(TAG,"CallBackupAlarmReceiver: onReceive: ALARM BROADCAST RECEIVED")

            // check if call in progress
            if (AppConfig.nullableFlag) {
                PvcUtils.logWarning(TAG,"CallBackupAlarmReceiver: onReceive: call already IN PROGRESS")
            } else {
                PvcUtils.logVerbose(TAG,"CallBackupAlarmReceiver: onReceive: call not inProgress")

                // check if polling running
                if (CheckPendingCallService.Companion.getState() == CheckPendingCallService.ServiceState.STOPPED) {
                    PvcUtils.logVerbose(TAG,"CallBackupAlarmReceiver: onReceive: service is STOPPED: begin polling...")
                    // start the service
                    val serviceIntent = Intent(context, CheckPendingCallService::class.java)
                    serviceIntent.action = "io.selnolio.prisonVideo.services.callSearch.CheckPendingCallService.START_SERVICE"
                    // From API 26, startForegroundService obliges the service to call
                    // startForeground promptly, or the system stops it with an error.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(serviceIntent)
                    } else {
                        context.startService(serviceIntent)
                    }
                } else {
                    PvcUtils.logWarning(TAG,"CallBackupAlarmReceiver: onReceive: not in progress, but already POLLING")
                }
            }
        }
    }


}
