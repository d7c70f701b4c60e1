/*
 * Tests the refusals and server answers that the people screens and repositories branch on. Most
 * tests call AccountRepository and SubaccountsRepository directly on Dispatchers.IO and read the
 * final UiState their status LiveData reaches; the others go through the launched screens. Between
 * calls the tests edit the server's subaccounts and documents to change what it answers. The local
 * database is read through its DAOs or a raw query. accountId is called first wherever a
 * repository needs the account's row.
 */
package io.selnolio.prisonVideo.people

import android.view.View
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.navigation.findNavController
import app.account.dao.AppDatabase
import com.google.android.material.textfield.TextInputLayout
import io.selnolio.prisonVideo.AppTestBase
import io.selnolio.prisonVideo.AppTestSupport
import io.selnolio.prisonVideo.AppTestSupport.visibleTexts
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.repositories.AccountRepository
import io.selnolio.prisonVideo.repositories.SubaccountsRepository
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.Document
import server.Subaccount
import state.UiState

/** The refusals and server answers the people screens and repositories branch on. */
@RunWith(RobolectricTestRunner::class)
class PeopleRulesTest : AppTestBase() {
    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /** The signed-in account's local id, once the database holds its row. */
    private fun accountId(): String {
        val repository = AccountRepository()
        var id = ""
        // getAccountIdString gives an empty string until the row exists. Each try assigns id, so
        // the value returned is the one that ended the wait.
        waitFor("the account row") { id = runBlocking(Dispatchers.IO) { repository.getAccountIdString() }; id.isNotEmpty() }
        return id
    }

    /** The state [status] settles on (neither STARTED nor WAITING) after [action], run off the main thread. */
    private fun settled(status: LiveData<UiState>, action: suspend () -> Unit): UiState {
        // Records every state the status emits while the action runs on Dispatchers.IO, off the
        // main thread. It waits until the last recorded state is present and neither WAITING nor
        // STARTED, then returns it.
        val seen = mutableListOf<UiState>()
        status.observeForever { seen.add(it) }
        runBlocking(Dispatchers.IO) { action() }
        waitFor("a final state") { seen.lastOrNull()?.state.let { it != null && it != RequestState.WAITING && it != RequestState.STARTED } }
        return seen.last()
    }

    private fun documentsOf(owner: String): Int = runBlocking(Dispatchers.IO) {
        // Counts the Document rows with the given ownerId through a raw query; use closes the
        // cursor.
        AppDatabase.getDatabase().openHelper.readableDatabase
            .query("SELECT COUNT(*) FROM Document WHERE ownerId = ?", arrayOf(owner)).use { it.moveToFirst(); it.getInt(0) }
    }

    /**
     * Locks the server's request list while searching it, as the server may be adding to it.
     */
    private fun requested(name: String) = synchronized(server.requests) { server.requests.any { it.path == "/api/v2/external/$name" } }

    @Test
    fun subaccountsWithMissingDetailsOrAFutureBirthDateAreRefusedBeforeAsking() {
        AppTestSupport.signIn(server)
        // Called only to wait until the account row exists.
        accountId()
        val repository = SubaccountsRepository()

        // An empty given name is refused with the required-details message, and a birth date one
        // day in the future with cannot_accept_dob.
        val missing = settled(repository.getCreateSubaccountStatus()) {
            repository.createSubaccount("", "Doe", LocalDate.of(2015, 1, 1), "Son")
        }
        assertEquals(RequestState.ERROR to string(R.string.enter_required_subaccount_details), missing.state to missing.message)
        val future = settled(repository.getCreateSubaccountStatus()) {
            repository.createSubaccount("Ana", "Doe", LocalDate.now().plusDays(1), "Son")
        }
        assertEquals(RequestState.ERROR to string(R.string.cannot_accept_dob), future.state to future.message)
        // Neither refusal sent createSubAccount, and the server holds no subaccount.
        assertTrue(!requested("createSubAccount") && server.subaccounts.isEmpty())
    }

    @Test
    fun aDeleteTheServerRefusesKeepsTheSubaccount() {
        val user = AppTestSupport.signIn(server)
        // A second user, to whom the subaccount is handed below.
        val other = server.addUser("+447700900999", "GB")
        server.subaccounts["sub-1"] = Subaccount("sub-1", user.id, "Sam", "Doe", LocalDate.of(2015, 3, 2), "Son")
        val id = accountId()
        val repository = SubaccountsRepository()
        // The refresh first stores sub-1 locally, so there is a row to delete.
        val refreshed = settled(repository.getRefreshSubaccountStatus()) { repository.refreshSubaccounts(id, true) }
        assertEquals(RequestState.SUCCESSFUL, refreshed.state)

        // The sub-account now belongs to another user: the server refuses to delete it for this one.
        server.subaccounts["sub-1"] = Subaccount("sub-1", other.id, "Sam", "Doe", LocalDate.of(2015, 3, 2), "Son")
        val deleted = settled(repository.getDeleteSubaccountStatus()) { repository.deleteSubaccount("sub-1") }
        assertEquals(RequestState.ERROR to string(R.string.error_deleting_subaccount), deleted.state to deleted.message)
        // After the refused delete, the local row for sub-1 is still there.
        assertEquals(listOf("sub-1"), runBlocking { AppDatabase.getDatabase().subaccountDao().getAll() }.map { it.uid })
    }

    @Test
    fun aRefreshDropsTheSubaccountsAndDocumentsTheServerNoLongerHas() {
        val user = AppTestSupport.signIn(server)
        server.subaccounts["sub-1"] = Subaccount("sub-1", user.id, "Sam", "Doe", LocalDate.of(2015, 3, 2), "Son")
        server.subaccounts["sub-2"] = Subaccount("sub-2", user.id, "Kim", "Doe", LocalDate.of(2016, 3, 2), "Daughter")
        // One document for sub-2, to check that it is removed along with its subaccount.
        server.documents.add(Document("sub-2", "photograph", java.time.ZonedDateTime.now(), null))
        val id = accountId()
        val repository = SubaccountsRepository()
        settled(repository.getRefreshSubaccountStatus()) { repository.refreshSubaccounts(id, true) }
        settled(repository.getRefreshSubaccountDocumentsStatus()) { repository.refreshSubaccountDocuments("sub-2", true) }
        val database = AppDatabase.getDatabase()
        assertEquals(setOf("sub-1", "sub-2"), runBlocking { database.subaccountDao().getAll() }.map { it.uid }.toSet())
        // Both subaccounts and sub-2's single document are now stored locally.
        assertEquals(1, documentsOf("sub-2"))

        server.subaccounts.remove("sub-2")
        server.documents.clear()
        // Only the subaccount refresh runs after the server drops sub-2 and every document. It
        // alone removes sub-2's row and its document.
        val refreshed = settled(repository.getRefreshSubaccountStatus()) { repository.refreshSubaccounts(id, true) }
        assertEquals(RequestState.SUCCESSFUL, refreshed.state)
        assertEquals(listOf("sub-1"), runBlocking { database.subaccountDao().getAll() }.map { it.uid })
        assertEquals(0, documentsOf("sub-2"))
    }

    @Test
    fun aBanWithoutExpiryShowsThatItHasNone() {
        val user = AppTestSupport.signIn(server)
        // The ban has a reason but no expiry, so the account details must show expires_na.
        user.banReason = "Misuse of the service"
        val activity = AppTestSupport.launchMainActivity()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        waitFor("the people tab") { navController.currentDestination?.id == R.id.peopleFragment }
        navController.navigate(R.id.action_peopleFragment_to_accountDetailFragment)
        waitFor("the ban") { visibleTexts(activity.window.decorView).contains("Misuse of the service") }
        assertTrue(visibleTexts(activity.window.decorView).contains(string(R.string.expires_na)))
    }

    @Test
    fun theSubaccountFormRefusesAnEmptyNameAndAnImpossibleDate() {
        AppTestSupport.signIn(server)
        val activity = AppTestSupport.launchMainActivity()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        waitFor("the people tab") { navController.currentDestination?.id == R.id.peopleFragment }
        navController.navigate(R.id.action_peopleFragment_to_createSubaccountInfoFragment)
        waitFor("the steps") { navController.currentDestination?.id == R.id.createSubaccountInfoFragment }
        activity.findViewById<View>(R.id.create_subaccount_info_next_button)!!.performClick()
        waitFor("the form") { navController.currentDestination?.id == R.id.createSubaccountEntryFragment }

        // The given name is left empty and the date has day 45 and month 13. The form must show
        // both field errors and stay on the entry screen.
        activity.findViewById<EditText>(R.id.sub_family_name_editText)!!.setText("Doe")
        activity.findViewById<EditText>(R.id.sub_dob_editText)!!.setText("45/13/2016")
        activity.findViewById<EditText>(R.id.sub_relationship_editText)!!.setText("Niece")
        activity.findViewById<View>(R.id.create_subaccount_entry_next_button)!!.performClick()
        waitFor("the refusal shown") {
            activity.findViewById<TextInputLayout>(R.id.sub_dob_textInputLayout)!!.error == string(R.string.please_enter_valid_date_error)
        }
        assertEquals(string(R.string.required_field), activity.findViewById<TextInputLayout>(R.id.sub_given_name_textInputLayout)!!.error)
        assertEquals(R.id.createSubaccountEntryFragment, navController.currentDestination?.id)
    }

    @Test
    fun theSubaccountFormRefusesADayBeyondTheMonthsLength() {
        AppTestSupport.signIn(server)
        val activity = AppTestSupport.launchMainActivity()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        waitFor("the people tab") { navController.currentDestination?.id == R.id.peopleFragment }
        navController.navigate(R.id.action_peopleFragment_to_createSubaccountInfoFragment)
        waitFor("the steps") { navController.currentDestination?.id == R.id.createSubaccountInfoFragment }
        activity.findViewById<View>(R.id.create_subaccount_info_next_button)!!.performClick()
        waitFor("the form") { navController.currentDestination?.id == R.id.createSubaccountEntryFragment }

        activity.findViewById<EditText>(R.id.sub_given_name_editText)!!.setText("Ana")
        activity.findViewById<EditText>(R.id.sub_family_name_editText)!!.setText("Doe")
        // February 2016 has 29 days, so the 31st is refused. The destination is checked straight
        // after the click, before the error is waited for.
        activity.findViewById<EditText>(R.id.sub_dob_editText)!!.setText("31/02/2016")
        activity.findViewById<EditText>(R.id.sub_relationship_editText)!!.setText("Niece")
        activity.findViewById<View>(R.id.create_subaccount_entry_next_button)!!.performClick()
        assertEquals(R.id.createSubaccountEntryFragment, navController.currentDestination?.id)
        waitFor("the refusal shown") {
            activity.findViewById<TextInputLayout>(R.id.sub_dob_textInputLayout)!!.error == string(R.string.please_enter_valid_date_error)
        }
        // The refusal never reached the server.
        assertTrue(server.subaccounts.isEmpty())
    }
}
