package io.selnolio.prisonVideo

import android.app.KeyguardManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.common.GoogleApiAvailability
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.AuthPreferences
import server.StandInServer
import server.User

/** What the app's tests share: the stand-in server the app is pointed at, and waiting on the main thread. */
object AppTestSupport {

    fun startServer(): StandInServer {
        val server = StandInServer().start()
        System.setProperty("pvc.server", server.url)
        AppConfig.selectedApiUrl = server.url
        AppConfig.selectedRoomUrl = server.url.replaceFirst("http", "ws") + "/room"
        return server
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
    fun installPlayServices() {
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
     * Starts the app as the launcher does. The host takes the part of a device whose screen is
     * locked: Robolectric's keyguard reports an unlocked screen through the dismiss callback,
     * which MainActivity leaves out as Android allows.
     */
    fun launchMainActivity(): MainActivity {
        val keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager::class.java)
        shadowOf(keyguard).setKeyguardLocked(true)
        installPlayServices()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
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

    /** The texts of the visible text views under [root], in layout order. */
    fun visibleTexts(root: View): List<String> {
        if (!root.isShown) return emptyList()
        if (root is TextView) return listOfNotNull(root.text?.toString()?.takeIf { it.isNotBlank() })
        if (root !is ViewGroup) return emptyList()
        return (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it)) }
    }
}
