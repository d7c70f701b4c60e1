package io.selnolio.prisonVideo.fragments

import android.app.KeyguardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.google.android.material.snackbar.Snackbar
import io.selnolio.prisonVideo.AppTestSupport.visibleTexts
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.activities.MainActivity
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the payment and feedback tests share: starting the app and reading its screens. */
object PayFeedTestSupport {

    /**
     * Screens of other areas that are not in the build yet are stood in by an empty fragment, so
     * that the flows can leave for them (the schedule after feedback, the people tab at start).
     */
    private class MissingScreens : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
            try {
                super.instantiate(classLoader, className)
            } catch (e: Fragment.InstantiationException) {
                Fragment()
            }
    }

    /** Starts the app as AppTestSupport.launchMainActivity does, with [intent] if given (a deep link). */
    fun launch(intent: Intent? = null): MainActivity {
        val keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager::class.java)
        shadowOf(keyguard).setKeyguardLocked(true)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent)
        controller.get().supportFragmentManager.fragmentFactory = MissingScreens()
        return controller.setup().get()
    }

    fun MainActivity.navController(): NavController = findNavController(R.id.nav_host_fragment)

    fun MainActivity.texts(): List<String> = visibleTexts(window.decorView)

    /** The texts of the snackbars shown in [activity]'s window, or only under [root] if given. */
    fun snackbarTexts(activity: MainActivity, root: View = activity.window.decorView): List<String> {
        fun find(view: View): List<View> = when (view) {
            is Snackbar.SnackbarLayout -> listOf(view)
            is android.view.ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it)) }
            else -> emptyList()
        }
        return find(root).flatMap { visibleTexts(it) }
    }

    /**
     * Waits for a snackbar with [text] (under [root] if given), letting the clock run so that a
     * snackbar shown before it (the app's own at start) can leave: one shows at a time.
     */
    fun waitForSnackbar(activity: MainActivity, text: String, root: View = activity.window.decorView) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (snackbarTexts(activity, root).contains(text)) return
            Thread.sleep(10)
        }
        fail("timed out waiting for the message \"$text\"; shown: ${snackbarTexts(activity)}")
    }
}
