package io.selnolio.prisonVideo.fragments

import android.app.KeyguardManager
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.google.android.material.snackbar.Snackbar
import io.selnolio.prisonVideo.AppTestSupport.visibleTexts
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.activities.MainActivity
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

    /** The text of the snackbar shown in [activity]'s window, if one is. */
    fun snackbarText(activity: MainActivity): String? {
        fun find(view: View): View? = when {
            view is Snackbar.SnackbarLayout -> view
            view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        val layout = find(activity.window.decorView) ?: return null
        return visibleTexts(layout).firstOrNull()
    }
}
