/*
 * Robolectric tests of how MainActivity starts and shows its bars. A launch without signing in
 * lands on the login introduction, with the toolbar and the bottom navigation gone. Navigating
 * with the showAppBar and showBottomNav arguments turns each bar on or off independently. Each
 * test first waits for the login introduction, since the first screen is chosen only after launch.
 */
package io.selnolio.prisonVideo

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.selnolio.prisonVideo.AppTestSupport.visibleTexts
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTestBase() {
    @Test
    fun aLoggedOutUserStartsOnTheLoginIntroduction() {
        // No sign-in is done here, so the app starts signed out.
        val activity = AppTestSupport.launchMainActivity()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        waitFor("the login introduction") { navController.currentDestination?.id == R.id.loginIntroductionFragment }

        // The title must be among the visible texts, not merely present in the layout.
        assertTrue(visibleTexts(activity.window.decorView).contains(activity.getString(R.string.login_intro_title)))
        assertEquals(View.GONE, activity.findViewById<Toolbar>(R.id.toolbar).visibility)
        assertEquals(View.GONE, activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view).visibility)
    }

    @Test
    fun theDestinationsArgumentsShowTheToolbarAndTheBottomNavigation() {
        val activity = AppTestSupport.launchMainActivity()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        waitFor("the login introduction") { navController.currentDestination?.id == R.id.loginIntroductionFragment }

        // Navigating to the same destination with new arguments is enough, since the arguments
        // decide which bars show.
        navController.navigate(R.id.loginIntroductionFragment, bundleOf("showAppBar" to true, "showBottomNav" to false))
        waitFor("the toolbar") { activity.findViewById<Toolbar>(R.id.toolbar).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view).visibility)

        // The flags are swapped, so each bar is shown once while the other stays gone.
        navController.navigate(R.id.loginIntroductionFragment, bundleOf("showAppBar" to false, "showBottomNav" to true))
        waitFor("the bottom navigation") { activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<Toolbar>(R.id.toolbar).visibility)
    }
}
