/*
 * Robolectric tests of giving the account's personal and address details. They cover the full run
 * from the account screen through the information, personal details, address and submission
 * screens, a server refusal and the way back from it, and the repository's own checks before
 * anything is sent. The companion helpers are shared with UploadTest: openPerson launches the app
 * and taps a People card, click waits for a view to be shown before tapping it, and field reaches
 * the EditText inside a TextInputLayout. The repository test observes SignUpRepository's status
 * and idles the main looper after each call, so that posted values arrive before they are
 * asserted.
 */
package io.selnolio.prisonVideo.signup

import android.view.View
import android.widget.EditText
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import io.selnolio.prisonVideo.AppTestBase
import io.selnolio.prisonVideo.AppTestSupport
import io.selnolio.prisonVideo.AppTestSupport.visibleTexts
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.fragments.MoreTestSupport
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.AccountDetails
import io.selnolio.prisonVideo.repositories.SignUpRepository
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import state.UiState

/** Job 1: the account's personal and address details, given through the four sign-up screens. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest : AppTestBase() {
    @Test
    fun theDetailsAreGivenFromTheAccountScreenAndSent() {
        val user = AppTestSupport.signIn(server)
        val activity = openPerson(server, "Alex Doe")
        val navController = activity.findNavController(R.id.nav_host_fragment)
        waitFor("the account detail") { navController.currentDestination?.id == R.id.accountDetailFragment }
        click(activity, R.id.person_info_add_details_button)

        waitFor("the information") { navController.currentDestination?.id == R.id.signUpInformationFragment }
        click(activity, R.id.sign_information_next_button)
        waitFor("the personal details") { navController.currentDestination?.id == R.id.personalDetailsFragment }
        // The form is filled from the stored account each time it is stored again: let the account
        // screen's refresh land first, as it does before anyone has typed.
        AppTestSupport.waitForQuiet()
        // Dates are typed day/month/year, and the server stores this one as the same day at
        // midnight, as the final assertion shows.
        field(activity, R.id.dob_textInputLayout).setText("14/07/1985")
        field(activity, R.id.email_textInputLayout).setText("alex@example.org")
        click(activity, R.id.personal_details_next_button)

        waitFor("the address") { navController.currentDestination?.id == R.id.addressDetailsFragment }
        field(activity, R.id.address_line_1_textInputLayout).setText("1 High Street")
        field(activity, R.id.postcode_textInputLayout).setText("AB1 2CD")
        click(activity, R.id.addressDetailsNextButton)

        waitFor("the submission") { navController.currentDestination?.id == R.id.submissionFragment }
        // The submission screen lists every value entered on the two forms, for checking before
        // they are sent.
        waitFor("the details to check") {
            visibleTexts(activity.window.decorView).containsAll(listOf("14/07/1985", "alex@example.org", "1 High Street", "AB1 2CD"))
        }
        click(activity, R.id.sign_up_submit_details_button)

        waitFor("back on the account") { navController.currentDestination?.id == R.id.accountDetailFragment }
        // The add-details button hides once the account reports its details as given.
        waitFor("the details marked given") { !activity.findViewById<View>(R.id.person_info_add_details_button).isShown }
        assertTrue(user.signupDetailsProvided)
        // The date of birth reaches the server as an ISO local date-time at midnight, and the
        // other three fields arrive as typed.
        assertEquals(listOf("1985-07-14T00:00:00", "alex@example.org", "1 High Street", "AB1 2CD"),
            listOf("dateOfBirth", "email", "address1", "postcode").map { user.details.optString(it) })
    }

    /** A postcode of only a space passes the app's own check; the server refuses it as blank. */
    @Test
    fun afterTheServerRefusesTheDetailsTheBackArrowReturnsToTheAddress() {
        val user = AppTestSupport.signIn(server)
        val activity = openPerson(server, "Alex Doe")
        val navController = activity.findNavController(R.id.nav_host_fragment)
        // No wait per screen is needed here, because click waits for each button to be shown
        // before tapping it.
        click(activity, R.id.person_info_add_details_button)
        click(activity, R.id.sign_information_next_button)
        waitFor("the personal details") { navController.currentDestination?.id == R.id.personalDetailsFragment }
        AppTestSupport.waitForQuiet()
        field(activity, R.id.dob_textInputLayout).setText("14/07/1985")
        field(activity, R.id.email_textInputLayout).setText("alex@example.org")
        click(activity, R.id.personal_details_next_button)
        waitFor("the address") { navController.currentDestination?.id == R.id.addressDetailsFragment }
        field(activity, R.id.address_line_1_textInputLayout).setText("1 High Street")
        field(activity, R.id.postcode_textInputLayout).setText(" ")
        click(activity, R.id.addressDetailsNextButton)

        // The submission view is taken before submitting, so its buttons can still be checked
        // after the refusal without looking them up again.
        val submission = MoreTestSupport.shown(activity, R.id.submissionFragment).requireView()
        click(activity, R.id.sign_up_submit_details_button)
        AppTestSupport.waitForQuiet()
        // The button comes back enabled after the failed send, so waiting on it shows that the
        // refusal has been handled.
        waitFor("the submit button enabled again") { submission.findViewById<View>(R.id.sign_up_submit_details_button).isEnabled }
        // The refusal leaves the details-given flag unset on the server.
        assertTrue(!user.signupDetailsProvided)
        // The screen's own back arrow, not the system back, must lead to the address screen after
        // a refused send.
        submission.findViewById<View>(R.id.back_arrow).performClick()
        waitFor("back on the address") { navController.currentDestination?.id == R.id.addressDetailsFragment }
    }

    @Test
    fun detailsMissingAFieldOrOfSomeoneUnder18AreRefusedAndNotSent() {
        AppTestSupport.signIn(server)
        // The repository is called directly, with no screens, so its own checks are tested in
        // isolation.
        val repository = SignUpRepository()
        var status: UiState? = null
        // observeForever records each status as it is posted, and the assertions read the latest
        // one.
        repository.getCompleteSignUpStatus().observeForever { status = it }
        val details = AccountDetails(dateOfBirth = LocalDate.of(1985, 7, 14), email = "alex@example.org",
            address1 = "1 High Street", postcode = "AB1 2CD")
        val incomplete = PvcUtils.getResourceString(R.string.please_check_entered_all_details)
        // The age message has 18 filled into its format placeholder.
        val under18 = String.format(PvcUtils.getResourceString(R.string.have_to_over_certain_age_sign_up), 18)
        // Four cases blank or null one required field and expect the incomplete message. The fifth
        // makes the person turn 18 tomorrow, one day short, and expects the age message.
        for ((refused, message) in listOf(details.copy(email = "") to incomplete, details.copy(address1 = "") to incomplete,
                details.copy(postcode = "") to incomplete, details.copy(dateOfBirth = null) to incomplete,
                details.copy(dateOfBirth = LocalDate.now().minusYears(18).plusDays(1)) to under18)) {
            runBlocking { repository.completeUserSignUp(refused) }
            // Idling the main looper delivers the posted status before it is checked.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // The refused details serve as the assertion message, so a failure names the case.
            assertEquals(refused.toString(), RequestState.ERROR to message, status?.state to status?.message)
        }
        // None of the refused cases may reach the details endpoint on the server.
        assertTrue(server.requests.none { it.path == "/api/v2/external/updateUserDetails" })

        // Eighteen today is old enough.
        runBlocking { repository.completeUserSignUp(details.copy(dateOfBirth = LocalDate.now().minusYears(18))) }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(RequestState.SUCCESSFUL, status?.state)
    }

    companion object {
        /** Starts the app signed in and opens the People card that shows [name]. */
        fun openPerson(server: StandInServer, name: String): MainActivity {
            val activity = AppTestSupport.launchMainActivity()
            val navController = activity.findNavController(R.id.nav_host_fragment)
            waitFor("the people tab") { navController.currentDestination?.id == R.id.peopleFragment }
            // The card's name must be visible before the rows are searched, because first throws
            // when no attached row shows it.
            waitFor("the card $name") { visibleTexts(activity.window.decorView).contains(name) }
            val list = activity.findViewById<RecyclerView>(R.id.people_recyclerView)!!
            (0 until list.childCount).map { list.getChildAt(it) }.first { visibleTexts(it).contains(name) }.performClick()
            return activity
        }

        fun click(activity: MainActivity, id: Int) {
            // The id's resource entry name labels the wait, so a timeout names the view that never
            // appeared.
            waitFor("view ${activity.resources.getResourceEntryName(id)}") { activity.findViewById<View>(id)?.isShown == true }
            activity.findViewById<View>(id).performClick()
        }

        /**
         * editText is the field inside the layout, and !! throws if the layout holds none.
         */
        fun field(activity: MainActivity, layoutId: Int): EditText =
            activity.findViewById<TextInputLayout>(layoutId).editText!!
    }
}
