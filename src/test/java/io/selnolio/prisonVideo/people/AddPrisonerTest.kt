/*
 * Tests the request to add a prisoner. openAddPrisoner readies the account for calls and reaches
 * the form from the schedule's request screen. fillForm picks a prison, fills the fields and
 * presses Next, and the tests follow up on the confirmation screen, the contact the server stores
 * and the row the local database keeps. Refusals are checked at two stages: on the form, as a
 * toast or a field error, and on the confirmation screen, where the server refuses the request.
 */
package io.selnolio.prisonVideo.people

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import app.account.dao.AppDatabase
import com.google.android.material.textfield.TextInputLayout
import io.selnolio.prisonVideo.AppTestBase
import io.selnolio.prisonVideo.AppTestSupport
import io.selnolio.prisonVideo.AppTestSupport.navController
import io.selnolio.prisonVideo.AppTestSupport.row
import io.selnolio.prisonVideo.AppTestSupport.texts
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.CallTestSupport
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.ScheduleTestSupport
import io.selnolio.prisonVideo.activities.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.User

@RunWith(RobolectricTestRunner::class)
class AddPrisonerTest : AppTestBase() {
    /**
     * Opens the add-prisoner form as a user with no prisoner yet does: a call asked for from the
     * schedule's card (the account is ready for calls), then the prisoner picker's add row.
     */
    private fun openAddPrisoner(user: User): MainActivity {
        // The account must be ready for calls before the schedule offers a request.
        CallTestSupport.readyForCalls(user)
        val activity = ScheduleTestSupport.openRequest()
        // Lets the request screen finish loading before its prisoner list is used.
        AppTestSupport.settle()
        // For a user with no prisoner, row 0 of the selector is the row that adds one.
        row(activity.findViewById(R.id.prisoner_selector), 0).performClick()
        waitFor("the add-prisoner form") { navController(activity).currentDestination?.id == R.id.requestAddPrisonerFragment }
        return activity
    }

    private fun fillForm(activity: MainActivity, prison: String, number: String, givenName: String = "Lee") {
        val spinner = activity.findViewById<Spinner>(R.id.noAccount_prison_spinner)!!
        // Waits until the spinner lists every prison from the server, then selects the item equal
        // to [prison]. first throws if no item has that name.
        waitFor("the prisons") { spinner.adapter?.count == server.prisons.size }
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == prison })
        activity.findViewById<EditText>(R.id.prisoner_given_name_editText)!!.setText(givenName)
        activity.findViewById<EditText>(R.id.prisoner_family_name_editText)!!.setText("Stone")
        activity.findViewById<EditText>(R.id.prisoner_relationship_editText)!!.setText("Brother")
        activity.findViewById<EditText>(R.id.prisoner_number_editText)!!.setText(number)
        // Next is pressed inside the helper, so callers check what it led to.
        activity.findViewById<View>(R.id.create_prisoner_next_button)!!.performClick()
    }

    @Test
    fun aPrisonerIsRequestedAndStoredAsPending() {
        val user = AppTestSupport.signIn(server)
        val activity = openAddPrisoner(user)
        val navController = navController(activity)

        // The number is entered padded and in lower case. The confirmation shows "A1234BC", and
        // the server stores that too, so it is trimmed and upper-cased before it is sent;
        // "prison-1" is the chosen prison's uid.
        fillForm(activity, "HMP Northgate", " a1234bc ")
        waitFor("the confirmation") { navController.currentDestination?.id == R.id.confirmPrisonerFragment }
        assertTrue(texts(activity).containsAll(listOf("Lee", "Stone", "Brother", "A1234BC", "prison-1")))

        activity.findViewById<View>(R.id.create_prisoner_button)!!.performClick()
        waitFor("the success screen") { navController.currentDestination?.id == R.id.addPrisonerSuccessFragment }
        // single fails unless the server holds exactly one contact. The request is stored as
        // pending.
        val contact = server.contacts.values.single()
        assertEquals(listOf(user.id, "Lee", "Stone", "prison-1", "A1234BC", "Brother", true),
            listOf(contact.userId, contact.givenName, contact.familyName, contact.prisonUid, contact.internalId,
                contact.relationship, contact.isPending))

        activity.findViewById<View>(R.id.addPrisonerSuccess_submit_button)!!.performClick()
        waitFor("the calendar") { navController.currentDestination?.id == R.id.scheduleCalendarFragment }
        // The pending list stores each request under a placeholder uid by its place in the list.
        waitFor("the pending prisoner stored") {
            runBlocking { AppDatabase.getDatabase().prisonerDao().findPrisoner("pendingPrisoner_0") }
                ?.let { it.isPending && it.givenName == "Lee" && it.internalId == "A1234BC" } == true
        }
    }

    @Test
    fun aRequestTheServerRefusesIsShownAndCanBeSentAgain() {
        val activity = openAddPrisoner(AppTestSupport.signIn(server))
        val navController = navController(activity)

        // The form takes a given name of only spaces; the server refuses it.
        fillForm(activity, "HMP Northgate", "A1234BC", givenName = "  ")
        waitFor("the confirmation") { navController.currentDestination?.id == R.id.confirmPrisonerFragment }
        val create = activity.findViewById<View>(R.id.create_prisoner_button)!!
        create.performClick()
        waitFor("the refusal") { texts(activity).contains(activity.getString(R.string.please_check_entered_all_details)) }
        // After the refusal, Create stays enabled on the confirmation screen so the request can be
        // sent again, and nothing was stored.
        assertTrue(create.isEnabled)
        assertEquals(R.id.confirmPrisonerFragment, navController.currentDestination?.id)
        assertTrue(server.contacts.isEmpty())
    }

    @Test
    fun aPrisonOutsideTheServiceOrAWrongPrisonerNumberIsRefused() {
        val activity = openAddPrisoner(AppTestSupport.signIn(server))
        val navController = navController(activity)

        fillForm(activity, "HMP Southfield", "A1234BC")
        // The toast for a prison outside the service is read right after the click, with no wait.
        assertEquals(activity.getString(R.string.please_check_entered_all_details), ShadowToast.getTextOfLatestToast())
        // "1234ABC" fails the prisoner-number check and sets the error on the number field
        // instead.
        fillForm(activity, "HMP Northgate", "1234ABC")
        assertEquals(activity.getString(R.string.internalid_regex_error_message),
            activity.findViewById<TextInputLayout>(R.id.prisoner_number_textInputLayout)!!.error)
        waitFor("the form to stay") { true }
        // Neither refusal leaves the form, and no contact reached the server.
        assertEquals(R.id.requestAddPrisonerFragment, navController.currentDestination?.id)
        assertTrue(server.contacts.isEmpty())
    }
}
