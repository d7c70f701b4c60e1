package io.selnolio.prisonVideo

import android.app.Activity
import android.app.KeyguardManager
import android.app.Service
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.NavController
import androidx.fragment.app.FragmentActivity
import app.account.dao.AppDatabase
import app.model.TokenRefreshSingleton
import app.network.PionClient
import com.google.android.gms.common.GoogleApiAvailability
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import java.time.Duration
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import preferences.AuthPreferences
import server.StandInServer
import server.User

/**
 * The base of the app's tests: each test starts on a fresh server ([server]) and, when it ends, leaves
 * nothing running for the next test in the same process (see [AppTestSupport.stopApp]).
 */
abstract class AppTestBase {
    protected lateinit var server: StandInServer

    @Before fun startApp() { server = AppTestSupport.startServer() }

    @After fun stopApp() = AppTestSupport.stopApp(server)
}

/**
 * What the app's tests share: the stand-in server the app is pointed at, starting the app's
 * activities and services, and waiting on the main thread.
 */
object AppTestSupport {
    /** The activities and services the test started, each with what ends it. */
    private val started = LinkedHashMap<Any, () -> Unit>()

    /**
     * The app's process-wide state (objects and system properties outlive a test in the same process)
     * as a fresh start of the app finds it, on a device with Play services, and a fresh server the
     * app is pointed at.
     */
    fun startServer(): StandInServer {
        resetAppConfig()
        TokenRefreshSingleton.lastRefreshTime = null
        ApplicationClass.userLoggedOut = false
        MainActivity::class.java.getDeclaredField("activityReference").apply { isAccessible = true }.set(null, null)
        System.clearProperty("robolectric.useRealSpinnerSelection")
        installPlayServices()
        val server = StandInServer().start()
        System.setProperty("pvc.server", server.url)
        AppConfig.selectedApiUrl = server.url
        AppConfig.selectedRoomUrl = server.url.replaceFirst("http", "ws") + "/room"
        return server
    }

    /** AppConfig as the build sets it (the API and room addresses stay as they are). */
    fun resetAppConfig() {
        AppConfig.selectedEnvironment = AppConfig.ENVIRONMENTS[0][0]
        AppConfig.selectedAppId = AppConfig.ENVIRONMENTS[0][4]
        AppConfig.experimentalFlag = false
        AppConfig.debugFlag = false
        AppConfig.LIVE_LOGS_ENABLED = false
        AppConfig.nullableFlag = false
        AppConfig.inBackground = true
    }

    /**
     * A registered user of [server], signed in on this device as the login screens leave it:
     * tokens stored and the new-user flag cleared.
     */
    fun signIn(server: StandInServer, givenName: String = "Alex", familyName: String = "Doe"): User {
        val user = server.addUser("+447700900123", "GB")
        user.registered = true
        user.details.put("givenName", givenName).put("familyName", familyName)
        val (jwt, refresh) = server.issueTokens(user)
        AuthPreferences.init(RuntimeEnvironment.getApplication())
        AuthPreferences.putString("PVC_JWT", jwt)
        AuthPreferences.putString("PVC_REFRESH", refresh)
        AuthPreferences.putBoolean("FLAG_NEW_USER", false)
        return user
    }

    /**
     * Play services as on a device that has them: the Play Store and Play services packages,
     * signed with Google's certificate (taken from play-services-basement, which checks it) and
     * recent enough for the library the app is built with.
     */
    private fun installPlayServices() {
        val certificates = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza")
            .apply { isAccessible = true }.get(null) as Array<*>
        val bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf")
            .apply { isAccessible = true }.invoke(certificates[0]) as ByteArray
        for (name in listOf("com.google.android.gms", "com.android.vending")) {
            shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
                packageName = name
                @Suppress("DEPRECATION")
                versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
                @Suppress("DEPRECATION")
                signatures = arrayOf(Signature(bytes))
                applicationInfo = ApplicationInfo().apply { packageName = name; enabled = true }
            })
        }
    }

    /**
     * Opens [activityClass] with [intent] as the system does ([start] takes it through its start).
     * The host takes the part of a device whose screen is locked: Robolectric's keyguard reports an
     * unlocked screen through the dismiss callback, which MainActivity leaves out as Android allows.
     */
    fun <T : Activity> launch(activityClass: Class<T>, intent: Intent? = null,
                              start: (ActivityController<T>) -> Unit = { it.setup() }): ActivityController<T> {
        val keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager::class.java)
        shadowOf(keyguard).setKeyguardLocked(true)
        val controller = Robolectric.buildActivity(activityClass, intent)
        started[controller] = controller::close
        start(controller)
        return controller
    }

    /** Starts the app as the launcher does, or with [intent] (a deep link). */
    fun launchMainActivity(intent: Intent? = null): MainActivity = launch(MainActivity::class.java, intent).get()

    /** Creates [serviceClass] as the system does for a start with [intent]. */
    fun <T : Service> startService(serviceClass: Class<T>, intent: Intent? = null): ServiceController<T> {
        val controller = Robolectric.buildService(serviceClass, intent).create()
        started[controller] = { controller.destroy() }
        return controller
    }

    /** Destroys a service [startService] created, as the system does once it has stopped. */
    fun destroy(service: ServiceController<*>) = started.remove(service)?.invoke()

    /**
     * Ends what the test started, waits until the app's background work (requests, coroutines,
     * database queries) has ended and stops [server]: work left running would otherwise reach the
     * next test through the process-wide state (its server address, tokens and database).
     */
    fun stopApp(server: StandInServer) {
        try {
            started.values.reversed().forEach { it() }
            waitForQuiet(delayed = true)
        } finally {
            started.clear()
            server.shutdown()
            PionClient.client.connectionPool.evictAll()
            AppDatabase.getDatabase().close()
        }
    }

    /**
     * Runs the main thread's tasks until the app's background work (requests, coroutines, database
     * queries) has ended and its results have reached the main thread; with [delayed], also the
     * coroutines waiting on a delay (the call search polls every few seconds while its service is
     * running), whose timer thread ends a second after the last of them has woken.
     */
    fun waitForQuiet(delayed: Boolean = false) {
        var quiet = 0
        waitFor("the app's background work to end") {
            val busy = PionClient.client.dispatcher.runningCallsCount() > 0 || Thread.getAllStackTraces().keys.any {
                it.state == Thread.State.RUNNABLE && (it.name.startsWith("DefaultDispatcher-worker") || it.name.startsWith("arch_disk_io")) ||
                    delayed && it.name == "kotlinx.coroutines.DefaultExecutor"
            }
            quiet = if (busy) 0 else quiet + 1
            quiet == 5
        }
    }

    /**
     * Lets the screen settle at a person's pace: the app's background work ends and then 600 ms of
     * the device's time pass, in which the screens' own delayed steps (a layout or a tap 500 ms
     * after their data arrives) happen. The device's clock runs only when the test lets it, so
     * waiting on it alone would not let the background work catch up.
     */
    fun settle() {
        waitForQuiet()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /** Runs the main thread's tasks until [condition] holds; work on other threads goes on meanwhile. */
    fun waitFor(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** The navigation of [activity]'s main graph. */
    fun navController(activity: FragmentActivity): NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    /** The row view at [position] of [list], once the list has laid it out. */
    fun row(list: RecyclerView, position: Int): View {
        waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The texts [activity] shows, in layout order. */
    fun texts(activity: Activity): List<String> = visibleTexts(activity.window.decorView)

    /** The texts of the visible text views under [root], in layout order. */
    fun visibleTexts(root: View): List<String> {
        if (!root.isShown) return emptyList()
        if (root is TextView) return listOfNotNull(root.text?.toString()?.takeIf { it.isNotBlank() })
        if (root !is ViewGroup) return emptyList()
        return (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it)) }
    }
}
