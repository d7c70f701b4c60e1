package io.selnolio.prisonVideo.people

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.findNavController
import app.account.dao.AppDatabase
import fragments.ContactsFragmentDirections
import com.google.android.material.textfield.TextInputLayout
import io.selnolio.prisonVideo.AppTestBase
import io.selnolio.prisonVideo.AppTestSupport
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.AppTestSupport.texts
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.activities.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddPrisonerTest : AppTestBase() {
    /**
     * Opens the add-prisoner form from the request flow, as the prisoner picker's add row does. The
     * screens share a view model scoped to the request flow's graph (request_graph, schedule area),
     * which holds add_prisoner_graph. Until the app's request_graph holds it, it is added here (and
     * until there is a request_graph, one of that id starting with the form is made around it).
     */
    private fun openAddPrisoner(activity: MainActivity): NavController {
        val navController = activity.findNavController(R.id.nav_host_fragment)
        waitFor("the people tab") { navController.currentDestination?.id == R.id.peopleFragment }
        val requestGraph = navController.graph.findNode(R.id.request_graph) as NavGraph?
            ?: NavGraph(navController.navigatorProvider.getNavigator(NavGraphNavigator::class.java)).also {
                it.id = R.id.request_graph
                navController.graph.addDestination(it)
            }
        if (requestGraph.findNode(R.id.add_prisoner_graph) == null) {
            requestGraph.addDestination(navController.navInflater.inflate(R.navigation.add_prisoner_graph))
            if (requestGraph.startDestinationId == 0) requestGraph.setStartDestination(R.id.add_prisoner_graph)
        }
        navController.navigate(R.id.request_graph)
        if (navController.currentDestination?.id != R.id.requestAddPrisonerFragment) {
            navController.navigate(ContactsFragmentDirections.actionNavigationContactsToSignUpActivity())
        }
        waitFor("the add-prisoner form") { navController.currentDestination?.id == R.id.requestAddPrisonerFragment }
        return navController
    }

    private fun fillForm(activity: MainActivity, prison: String, number: String) {
        val spinner = activity.findViewById<Spinner>(R.id.noAccount_prison_spinner)!!
        waitFor("the prisons") { spinner.adapter?.count == server.prisons.size }
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == prison })
        activity.findViewById<EditText>(R.id.prisoner_given_name_editText)!!.setText("Lee")
        activity.findViewById<EditText>(R.id.prisoner_family_name_editText)!!.setText("Stone")
        activity.findViewById<EditText>(R.id.prisoner_relationship_editText)!!.setText("Brother")
        activity.findViewById<EditText>(R.id.prisoner_number_editText)!!.setText(number)
        activity.findViewById<View>(R.id.create_prisoner_next_button)!!.performClick()
    }

    @Test
    fun aPrisonerIsRequestedAndStoredAsPending() {
        val user = AppTestSupport.signIn(server)
        val activity = AppTestSupport.launchMainActivity()
        val navController = openAddPrisoner(activity)

        fillForm(activity, "HMP Northgate", " a1234bc ")
        waitFor("the confirmation") { navController.currentDestination?.id == R.id.confirmPrisonerFragment }
        assertTrue(texts(activity).containsAll(listOf("Lee", "Stone", "Brother", "A1234BC", "prison-1")))

        activity.findViewById<View>(R.id.create_prisoner_button)!!.performClick()
        waitFor("the success screen") { navController.currentDestination?.id == R.id.addPrisonerSuccessFragment }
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
    fun aPrisonOutsideTheServiceOrAWrongPrisonerNumberIsRefused() {
        AppTestSupport.signIn(server)
        val activity = AppTestSupport.launchMainActivity()
        val navController = openAddPrisoner(activity)

        fillForm(activity, "HMP Southfield", "A1234BC")
        assertEquals(activity.getString(R.string.please_check_entered_all_details), ShadowToast.getTextOfLatestToast())
        fillForm(activity, "HMP Northgate", "1234ABC")
        assertEquals(activity.getString(R.string.internalid_regex_error_message),
            activity.findViewById<TextInputLayout>(R.id.prisoner_number_textInputLayout)!!.error)
        waitFor("the form to stay") { true }
        assertEquals(R.id.requestAddPrisonerFragment, navController.currentDestination?.id)
        assertTrue(server.contacts.isEmpty())
    }
}
