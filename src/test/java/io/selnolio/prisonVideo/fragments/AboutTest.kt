/*
 * Robolectric tests of the About page, which is reached from the More tab's row at index 3. The
 * first test walks the page's rows. The arrow on a row opens and closes its description, while a
 * tap on the row itself leaves the page for the privacy link, the licences or the change log. The
 * second test taps the version row eleven times to open a password dialog, and the password turns
 * the app's logging on and off. That setting lives in the global AppConfig.LIVE_LOGS_ENABLED and
 * shows in ShadowLog and the environment bar. Each step relies on MoreTestSupport's waits to have
 * the next page or dialog up.
 */
package io.selnolio.prisonVideo.fragments

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.selnolio.prisonVideo.AppTestBase
import io.selnolio.prisonVideo.AppTestSupport
import io.selnolio.prisonVideo.AppTestSupport.visibleTexts
import io.selnolio.prisonVideo.AppTestSupport.row
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AboutTest : AppTestBase() {
    /**
     * Goes through the More list to About and returns the page's view once shown has seen it
     * attached.
     */
    private fun openAbout(activity: MainActivity): View {
        val more = open(activity, R.id.moreFragment).requireView()
        // Index 3 is About in the More list; the other tests use 0 settings, 1 test call, 2 help
        // and 4 chat, so reordering those rows breaks them all.
        row(more.findViewById(R.id.more_recyclerView), 3).performClick()
        return shown(activity, R.id.aboutFragment).requireView()
    }

    @Test
    fun aboutsRowsOpenAndCloseAndLeadToThePrivacyPolicyTheLicencesAndTheChangeLog() {
        val activity = AppTestSupport.launchMainActivity()
        var about = openAbout(activity)
        // The page and its list are declared with var because both are fetched again after coming
        // back from the licences.
        var list = about.findViewById<RecyclerView>(R.id.help_menu_recyclerView)
        val privacyDescription = activity.getString(R.string.privacy_policy_description)

        // The texts are read from the whole page, so a closed row's description is absent and a
        // shown one would appear.
        val texts = visibleTexts(about)
        listOf(R.string.privacy_policy_title, R.string.licenses_title, R.string.changelog_title, R.string.app_version_title)
            .forEach { assertTrue(texts.contains(activity.getString(it))) }
        // In LIVE, with live logs off, the environment bar stays hidden; the rows start closed.
        assertEquals(View.GONE, about.findViewById<View>(R.id.about_serverConfig).visibility)
        assertFalse(texts.contains(privacyDescription))

        // Only the arrow toggles the description; clicking the row starts an activity instead, as
        // the privacy check below shows.
        row(list, 0).findViewById<View>(R.id.menuItem_arrow).performClick()
        assertTrue(visibleTexts(row(list, 0)).contains(privacyDescription))
        row(list, 0).findViewById<View>(R.id.menuItem_arrow).performClick()
        assertFalse(visibleTexts(row(list, 0)).contains(privacyDescription))

        row(list, 0).performClick()
        // nextStartedActivity pops the oldest started intent from the shadow application, so each
        // intent can be read only once.
        val privacy = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals("https://app.example/privacy", privacy.dataString)

        // Licences: each library with its licence, open from the start; a tap closes and reopens a row.
        row(list, 1).performClick()
        val licences = shown(activity, R.id.licensesFragment).requireView()
        val licenceList = licences.findViewById<RecyclerView>(R.id.recyclerView)
        val libraries = activity.resources.getStringArray(R.array.license_libraries)
        val licenceNames = activity.resources.getStringArray(R.array.licenses_array)
        // The two arrays are paired by index, one licence name for each library, so their sizes
        // must match.
        assertEquals(libraries.size, licenceNames.size)
        // A licence row starts expanded; the first click collapses it to the library name, and a
        // second click shows the name again.
        assertEquals(listOf(libraries[0], licenceNames[0]), visibleTexts(row(licenceList, 0)))
        row(licenceList, 0).performClick()
        assertEquals(listOf(libraries[0]), visibleTexts(row(licenceList, 0)))
        row(licenceList, 0).performClick()
        assertEquals(listOf(libraries[0], licenceNames[0]), visibleTexts(row(licenceList, 0)))
        licences.findViewById<View>(R.id.back_arrow).performClick()

        // Change log: the version the manifest names, with what it brought.
        about = shown(activity, R.id.aboutFragment).requireView()
        list = about.findViewById(R.id.help_menu_recyclerView)
        row(list, 2).performClick()
        val changeLog = shown(activity, R.id.changeLogFragment).requireView()
        // The change log's first row pairs the manifest's versionName with the first entry of
        // changes_list.
        val versionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        assertEquals(listOf(versionName, activity.resources.getStringArray(R.array.changes_list)[0]),
            visibleTexts(row(changeLog.findViewById(R.id.recyclerView), 0)))
        changeLog.findViewById<View>(R.id.back_arrow).performClick()
        // Confirms the back arrow on the change log returns to About.
        shown(activity, R.id.aboutFragment)
    }

    @Test
    fun elevenTapsOnTheVersionAndTheLiveLogsPasswordTurnTheAppsLogsOnAndOff() {
        val activity = AppTestSupport.launchMainActivity()
        val about = openAbout(activity)
        val version = row(about.findViewById(R.id.help_menu_recyclerView), 3)
        val bar = about.findViewById<android.widget.TextView>(R.id.about_serverConfig)
        // Only messages under the About page's log tag are collected here; other tags are ignored.
        fun logged() = ShadowLog.getLogsForTag("LT: AboutActivity").map { it.msg }

        // Clears logs written during launch so only what the password steps log is counted.
        ShadowLog.clear()
        // Remembering the current latest dialog lets newDialog wait for one opened by these taps
        // rather than an older one.
        var before = ShadowDialog.getLatestDialog()
        repeat(11) { version.performClick() }
        // A near miss of the password: a toast says it is wrong, the flag stays off, and nothing
        // is logged because logs are still off.
        confirmPassword(newDialog(before), "live-log")
        assertEquals(activity.getString(R.string.password_incorrect), ShadowToast.getTextOfLatestToast())
        assertFalse(AppConfig.LIVE_LOGS_ENABLED)
        assertEquals(emptyList<String>(), logged())

        before = ShadowDialog.getLatestDialog()
        repeat(11) { version.performClick() }
        // With the right password the flag turns on, and the app's own log line about it is
        // written.
        confirmPassword(newDialog(before), "live-logs")
        assertTrue(AppConfig.LIVE_LOGS_ENABLED)
        assertEquals(activity.getString(R.string.live_logs_enabled), ShadowToast.getTextOfLatestToast())
        assertTrue(logged().contains("showLiveLogInputDialog: password correct: LIVE_LOGS_ENABLED: [ true ]"))
        // The environment bar appears once logs are on and reports the live logging state.
        assertEquals(View.VISIBLE, bar.visibility)
        assertTrue(bar.text.contains("LiveLogging    : [ true ]"))

        // With the logs on, the app's other log calls are written too; off again, none is.
        PvcUtils.logVerbose("LT: AboutTest", "on")
        // The same password a second time turns the flag back off, so the dialog toggles rather
        // than sets.
        before = ShadowDialog.getLatestDialog()
        repeat(11) { version.performClick() }
        confirmPassword(newDialog(before), "live-logs")
        assertFalse(AppConfig.LIVE_LOGS_ENABLED)
        // Written while logs are off, so it is dropped and only the earlier message is left under
        // this tag.
        PvcUtils.logVerbose("LT: AboutTest", "off")
        assertEquals(listOf("on"), ShadowLog.getLogsForTag("LT: AboutTest").map { it.msg })
        assertEquals(View.GONE, bar.visibility)
    }
}
