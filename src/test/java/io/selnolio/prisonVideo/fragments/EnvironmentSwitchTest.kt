/*
 * Tests the hidden environment switch. Eleven taps on the login introduction's logo open a
 * password dialog, and the password picks an environment. The pick changes AppConfig's selected
 * environment and URLs and stores its index under ENVIRONMENT_INDEX in the activity's preferences.
 * The test then resets AppConfig to mimic a fresh start and checks that the next launch reapplies
 * the stored index and that About names the environment.
 */
package io.selnolio.prisonVideo.fragments

import android.content.Context
import android.view.View
import io.selnolio.prisonVideo.AppTestBase
import io.selnolio.prisonVideo.AppTestSupport
import io.selnolio.prisonVideo.AppTestSupport.visibleTexts
import io.selnolio.prisonVideo.AppTestSupport.row
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.fragments.MoreTestSupport.confirmPassword
import io.selnolio.prisonVideo.fragments.MoreTestSupport.newDialog
import io.selnolio.prisonVideo.fragments.MoreTestSupport.open
import io.selnolio.prisonVideo.fragments.MoreTestSupport.shown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EnvironmentSwitchTest : AppTestBase() {
    @Test
    fun elevenTapsOnTheLogoAndAnEnvironmentsPasswordChooseItForTheNextStart() {
        val activity = AppTestSupport.launchMainActivity()
        // The launch lands on the login introduction, the page that holds the logo.
        shown(activity, R.id.loginIntroductionFragment)
        val logo = activity.findViewById<View>(R.id.loginIntroduction_pvTextLogo_imageView)
        // These are the activity's own preferences, not the default shared ones, so the stored
        // index is read from the same file the app writes.
        val stored = activity.getPreferences(Context.MODE_PRIVATE)
        // The assertions below treat each ENVIRONMENTS row as name at 0, API URL at 2, room URL at
        // 3 and app id at 4.
        val live = AppConfig.ENVIRONMENTS[0]
        val local = AppConfig.ENVIRONMENTS[1]

        // A wrong password changes nothing.
        var before = ShadowDialog.getLatestDialog()
        repeat(11) { logo.performClick() }
        confirmPassword(newDialog(before), "live-envs")
        assertEquals(activity.getString(R.string.password_incorrect), ShadowToast.getTextOfLatestToast())
        assertEquals(live[0], AppConfig.selectedEnvironment)
        // Before any switch, the API URL is the test server's rather than the live row's.
        assertEquals(server.url, AppConfig.selectedApiUrl)
        assertFalse(stored.contains("ENVIRONMENT_INDEX"))

        before = ShadowDialog.getLatestDialog()
        repeat(11) { logo.performClick() }
        // This password selects the second environment, so its values are applied at once and
        // index 1 is stored.
        confirmPassword(newDialog(before), "local-env")
        assertEquals(local[0], AppConfig.selectedEnvironment)
        assertEquals(local[2], AppConfig.selectedApiUrl)
        assertEquals(local[3], AppConfig.selectedRoomUrl)
        assertEquals(1, stored.getInt("ENVIRONMENT_INDEX", -1))

        // The next start begins from the build's defaults and applies the stored choice.
        AppTestSupport.resetAppConfig()
        AppConfig.selectedApiUrl = live[2]
        AppConfig.selectedRoomUrl = live[3]
        val next = AppTestSupport.launchMainActivity()
        assertEquals(local[0], AppConfig.selectedEnvironment)
        assertEquals(local[2], AppConfig.selectedApiUrl)
        // The app id also follows the stored environment, not only the URLs.
        assertEquals(local[4], AppConfig.selectedAppId)

        val about = open(next, R.id.moreFragment).requireView()
        row(about.findViewById(R.id.more_recyclerView), 3).performClick()
        val aboutView = shown(next, R.id.aboutFragment).requireView()
        // About shows the current environment by inserting the environment name into the
        // current_environment string.
        assertTrue(visibleTexts(aboutView).contains(next.getString(R.string.current_environment, local[0])))
    }
}
