/*
 * Robolectric tests of the More tab. The rows sit at fixed indexes: 0 settings, 1 test call, 2
 * help, 3 about and 4 the support chat. The tests check the labels, that the test call sends a
 * POST for the demo visit on behalf of the signed-in user, and that the support chat opens as a
 * dialog. They also check that settings leads to the system's notification settings for this
 * package, and that help starts an email, a dial and the chat, with its back arrow returning to
 * More.
 */
package io.selnolio.prisonVideo.fragments

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import io.selnolio.prisonVideo.AppTestBase
import io.selnolio.prisonVideo.AppTestSupport
import io.selnolio.prisonVideo.AppTestSupport.visibleTexts
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.AppTestSupport.row
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.fragments.MoreTestSupport.newDialog
import io.selnolio.prisonVideo.fragments.MoreTestSupport.open
import io.selnolio.prisonVideo.fragments.MoreTestSupport.shown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MoreTest : AppTestBase() {
    /**
     * Pops the oldest intent the app started, or null if none is left; each call consumes one.
     */
    private fun nextStartedActivity(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun theMoreTabListsItsEntriesStartsATestCallAndOpensTheSupportChat() {
        val activity = AppTestSupport.launchMainActivity()
        val more = open(activity, R.id.moreFragment).requireView()
        // Signed in once the app has started: the tab's own requests then carry this user's token.
        val user = AppTestSupport.signIn(server)

        val texts = visibleTexts(more)
        listOf(R.string.more_screen_label, R.string.settings, R.string.more_start_test_call, R.string.more_help,
            R.string.more_about, R.string.leave_feedback_message).forEach {
            // The string itself is the failure message, so a missing label is named in the report.
            assertTrue(activity.getString(it), texts.contains(activity.getString(it)))
        }

        val list = more.findViewById<RecyclerView>(R.id.more_recyclerView)
        row(list, 1).performClick()
        // The server's request list is read under its own lock, both while polling and when
        // picking the request out.
        waitFor("the demo visit request") {
            synchronized(server.requests) { server.requests.any { it.path == "/api/v2/external/getDemoVisit" } }
        }
        val request = synchronized(server.requests) { server.requests.first { it.path == "/api/v2/external/getDemoVisit" } }
        assertEquals("POST", request.method)
        // userOf resolves the request to a user, showing the call carried the token of the user
        // signed in above.
        assertEquals(user, server.userOf(request))

        val before = ShadowDialog.getLatestDialog()
        row(list, 4).performClick()
        val chat = newDialog(before)
        // The chat dialog is recognised by its "Support chat" text anywhere in its window.
        assertTrue(visibleTexts(chat.window!!.decorView).contains("Support chat"))
    }

    @Test
    fun settingsOpensTheSystemsNotificationSettingsForThisApp() {
        val activity = AppTestSupport.launchMainActivity()
        val more = open(activity, R.id.moreFragment).requireView()
        row(more.findViewById(R.id.more_recyclerView), 0).performClick()
        // Settings is a PreferenceFragmentCompat, so its first list row is the notification
        // preference.
        val settings = shown(activity, R.id.settingsFragment) as PreferenceFragmentCompat

        val entry = row(settings.listView, 0)
        assertTrue(visibleTexts(entry).contains(activity.getString(R.string.settings_notifications_title)))
        entry.performClick()

        // The !! makes the test fail if the preference started nothing.
        val intent = nextStartedActivity()!!
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(activity.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun helpWritesToSupportDialsSupportAndOpensTheSupportChat() {
        val activity = AppTestSupport.launchMainActivity()
        val more = open(activity, R.id.moreFragment).requireView()
        row(more.findViewById(R.id.more_recyclerView), 2).performClick()
        val help = shown(activity, R.id.helpFragment).requireView()
        val list = help.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(activity.getString(R.string.help_feedback_screen_label),
            help.findViewById<TextView>(R.id.navbar_title).text.toString())

        row(list, 0).performClick()
        val email = nextStartedActivity()!!
        assertEquals(Intent.ACTION_SEND, email.action)
        // The email intent must name exactly one recipient, the support address.
        assertEquals(listOf("support@mail.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())

        row(list, 1).performClick()
        val dial = nextStartedActivity()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // Dialling uses a tel URI built from the support number, so it opens the dialler without
        // placing the call.
        assertEquals(Uri.fromParts("tel", "+440000000000", null), dial.data)

        val before = ShadowDialog.getLatestDialog()
        row(list, 2).performClick()
        assertTrue(newDialog(before).isShowing)

        // The navbar's back arrow leaves the page.
        (newDialog(before)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        help.findViewById<android.view.View>(R.id.back_arrow).performClick()
        shown(activity, R.id.moreFragment)
    }
}
