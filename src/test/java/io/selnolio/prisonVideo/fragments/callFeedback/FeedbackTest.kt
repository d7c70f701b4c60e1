/*
 * Tests the screens shown after a call. Each test opens them through the deep link the call screen
 * uses, with sessionId, endCode and feedbackType "postCall". The first test walks the four survey
 * pages and checks what the test server stored under the session id. Other tests check that each
 * page refuses to go on without its answers, that the end-of-call page picks its message by end
 * code, and that its rating leads to the older feedback form. A user is signed in before each test
 * so the stored feedback can be tied to them.
 */
package io.selnolio.prisonVideo.fragments.callFeedback

import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.NavDeepLinkBuilder
import androidx.preference.PreferenceManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.selnolio.prisonVideo.AppTestBase
import io.selnolio.prisonVideo.AppTestSupport
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.AppTestSupport.navController
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.fragments.PayFeedTestSupport.waitForNoSnackbar
import io.selnolio.prisonVideo.fragments.PayFeedTestSupport.waitForSnackbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.User

@RunWith(RobolectricTestRunner::class)
class FeedbackTest : AppTestBase() {
    private lateinit var user: User

    @Before fun signIn() {
        // Signing in first means the feedback sent at the end belongs to this user, whose id is
        // compared with what the server stored.
        user = AppTestSupport.signIn(server)
    }

    /** The app opened on [destination] the way the call screen opens it when a call ends. */
    private fun openAfterCall(destination: Int, sessionId: String, endCode: Int): MainActivity {
        // The task stack's first intent carries the graph, destination and arguments, so launching
        // MainActivity with it starts directly on the chosen page.
        val intent = NavDeepLinkBuilder(RuntimeEnvironment.getApplication())
            .setGraph(R.navigation.main_nav_graph)
            .setDestination(destination)
            .setArguments(bundleOf("sessionId" to sessionId, "endCode" to endCode, "feedbackType" to "postCall"))
            .setComponentName(MainActivity::class.java)
            .createTaskStackBuilder().editIntentAt(0)!!
        val activity = AppTestSupport.launchMainActivity(intent)
        waitFor("the end-of-call screen") { navController(activity).currentDestination?.id == destination }
        return activity
    }

    /**
     * Every id clicked this way must be a TextView or a subclass such as a button, or the cast
     * fails.
     */
    private fun MainActivity.click(id: Int) = findViewById<TextView>(id).performClick()

    @Test
    fun theSurveyFromTheCallsDeepLinkReachesTheServer() {
        val activity = openAfterCall(R.id.feebackV2EntryFragment, "session-1", 9)
        val nav = navController(activity)

        // Setting the rating directly stands in for the user's touch; the next button reads it
        // from the bar.
        activity.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        activity.click(R.id.survey_q1_next_button)
        waitFor("the sound and picture questions") { nav.currentDestination?.id == R.id.feebackV2AudioVideoFragment }

        activity.findViewById<RatingBar>(R.id.audioRatingBar).rating = 3f
        activity.findViewById<RatingBar>(R.id.videoRatingBar).rating = 2f
        activity.click(R.id.survey_q2_next_button)
        waitFor("the interruption questions") { nav.currentDestination?.id == R.id.feedbackV2CallInterruptionFragment }

        // The interruption page needs both groups answered, "frequent" and "yes", with a reason
        // typed because the call failed.
        activity.findViewById<RadioButton>(R.id.reason_frequent_button).performClick()
        activity.findViewById<RadioButton>(R.id.call_failed_yes_button).performClick()
        activity.findViewById<TextInputEditText>(R.id.question5_edit_text).setText("The picture froze")
        activity.click(R.id.submit_button)
        waitFor("the comments") { nav.currentDestination?.id == R.id.feedbackV2AdditionalCommentsFragment }

        activity.findViewById<TextInputEditText>(R.id.additional_comments_edit_text).setText("Thank you")
        activity.click(R.id.submit_button)
        // The last submit sends the survey and moves to the schedule, so once the schedule shows
        // the server holds the entry.
        waitFor("the schedule") { nav.currentDestination?.id == R.id.scheduleCalendarFragment }

        // getValue throws if nothing was stored for this session, which fails the test.
        val sent = server.feedback.feedback.getValue("session-1")
        assertEquals(user.id, sent.userId)
        assertEquals(4, sent.rating)
        assertEquals("postCall", sent.type)
        assertEquals(3, sent.data.getInt("ratingAudio"))
        assertEquals(2, sent.data.getInt("ratingVideo"))
        // Each radio choice is sent as its short value, here "frequent".
        assertEquals("frequent", sent.data.getString("automaticEvents"))
        assertTrue(sent.data.getBoolean("failed"))
        assertEquals("The picture froze", sent.data.getString("failureReason"))
        assertEquals("Thank you", sent.data.getString("comments"))
        // The survey is not asked for again for this version of the app.
        assertEquals(316020375, PreferenceManager.getDefaultSharedPreferences(activity).getInt("CONFIG_CODE", 0))
    }

    @Test
    fun eachSurveyPageRefusesToGoOnWithoutItsAnswers() {
        val activity = openAfterCall(R.id.feebackV2EntryFragment, "session-2", 9)
        val nav = navController(activity)

        // No overall rating: the first page stays.
        activity.click(R.id.survey_q1_next_button)
        // The condition is already true, so this only lets waitFor make one pass after the click
        // before the unchanged destination is checked.
        waitFor("the click to be handled") { true }
        assertEquals(R.id.feebackV2EntryFragment, nav.currentDestination?.id)
        activity.findViewById<RatingBar>(R.id.ratingBar).rating = 5f
        activity.click(R.id.survey_q1_next_button)
        waitFor("the sound and picture questions") { nav.currentDestination?.id == R.id.feebackV2AudioVideoFragment }

        // Only the sound rated: refused with the survey's message.
        activity.findViewById<RatingBar>(R.id.audioRatingBar).rating = 4f
        // The next message could be lost while another snackbar is still up, so the screen is
        // cleared first.
        waitForNoSnackbar(activity)
        activity.click(R.id.survey_q2_next_button)
        waitForSnackbar(activity, activity.getString(R.string.feedback_V2_snackbar))
        assertEquals(R.id.feebackV2AudioVideoFragment, nav.currentDestination?.id)
        activity.findViewById<RatingBar>(R.id.videoRatingBar).rating = 4f
        activity.click(R.id.survey_q2_next_button)
        waitFor("the interruption questions") { nav.currentDestination?.id == R.id.feedbackV2CallInterruptionFragment }

        // Interruptions answered but not whether the call failed: refused.
        activity.findViewById<RadioButton>(R.id.reason_none_button).performClick()
        waitForNoSnackbar(activity)
        activity.click(R.id.submit_button)
        // The interruption page shows its message under snackbar_view, so the search is limited to
        // that view.
        waitForSnackbar(activity, activity.getString(R.string.feedback_V2_snackbar), activity.findViewById(R.id.snackbar_view))
        assertEquals(R.id.feedbackV2CallInterruptionFragment, nav.currentDestination?.id)
        // A reason typed for a call that did not fail is not sent.
        activity.findViewById<RadioButton>(R.id.call_failed_yes_button).performClick()
        activity.findViewById<TextInputEditText>(R.id.question5_edit_text).setText("Dropped")
        activity.findViewById<RadioButton>(R.id.call_failed_no_button).performClick()
        activity.click(R.id.submit_button)
        waitFor("the comments") { nav.currentDestination?.id == R.id.feedbackV2AdditionalCommentsFragment }

        // The comments page accepts an empty comment and still sends the survey.
        activity.click(R.id.submit_button)
        waitFor("the schedule") { nav.currentDestination?.id == R.id.scheduleCalendarFragment }
        val sent = server.feedback.feedback.getValue("session-2")
        assertFalse(sent.data.getBoolean("failed"))
        assertEquals("", sent.data.getString("failureReason"))
        assertEquals("none", sent.data.getString("automaticEvents"))
    }

    @Test
    fun theEndOfCallScreenNamesTheReasonByItsCode() {
        // Two end codes share the failed-to-join message, and -1, an unlisted code, falls back to
        // the general message.
        val reasons = mapOf(7 to R.string.end_call_terminated, 8 to R.string.end_call_time_limit_reached,
            9 to R.string.end_call_voluntarily_ended, 32009 to R.string.unable_establish_connection,
            32600 to R.string.end_call_invalid_connection, 32043 to R.string.failed_to_join_demo_call,
            32059 to R.string.failed_to_join_call, 32062 to R.string.failed_to_join_call, -1 to R.string.end_call_general)
        for ((code, reason) in reasons) {
            val activity = openAfterCall(R.id.endCallFragment, "session-3", code)
            assertEquals("end code $code", activity.getString(reason),
                activity.findViewById<TextView>(R.id.end_call_reason_textView).text.toString())
            // Each code needs a fresh launch, so the activity is finished before the next deep
            // link opens.
            activity.finish()
        }
    }

    @Test
    fun theEndOfCallScreensFormNeedsARatingAndSendsTheFirstFeedbackForm() {
        val activity = openAfterCall(R.id.endCallFragment, "session-4", 8)
        val nav = navController(activity)

        waitForNoSnackbar(activity)
        activity.click(R.id.provide_feedback_button)
        // Without a rating the end-of-call page shows its error and stays put.
        waitForSnackbar(activity, activity.getString(R.string.provide_rating_error))
        assertEquals(R.id.endCallFragment, nav.currentDestination?.id)

        activity.findViewById<RatingBar>(R.id.ratingBar).rating = 2f
        activity.click(R.id.provide_feedback_button)
        // With a rating it moves to the older feedback form instead of the survey.
        waitFor("the feedback form") { nav.currentDestination?.id == R.id.feedbackFragment }
        activity.findViewById<TextInputLayout>(R.id.feedback_video_call_textInputLayout).editText!!.setText("Sound cut out")
        activity.findViewById<TextInputLayout>(R.id.feedback_testimonial_textInputLayout).editText!!.setText("It helps us a lot")
        activity.findViewById<MaterialButton>(R.id.feedback_submit_button).performClick()
        waitFor("the schedule") { nav.currentDestination?.id == R.id.scheduleCalendarFragment }

        val sent = server.feedback.feedback.getValue("session-4")
        assertEquals(2, sent.rating)
        assertEquals("Sound cut out", sent.data.getString("feedback"))
        assertEquals("It helps us a lot", sent.data.getString("testimonial"))
        // The older form sends no audio rating, and opt gives null for the missing key.
        assertNull(sent.data.opt("ratingAudio"))
    }
}
