/*
 * Checks the account, status, document, subaccount and prisoner tables through an in-memory
 * database that holds one default account, inserted before each test. Reads go through the DAOs'
 * suspend queries and their LiveData views; the LiveData is read with current() once the main
 * looper has run. Documents and subaccounts are tied to their owner by id, so the child's rows
 * show up only under the child's own queries.
 */
package app.account.dao

import io.selnolio.prisonVideo.`object`.AccountDocumentStatus
import io.selnolio.prisonVideo.`object`.Document
import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.`object`.UserAccount
import io.selnolio.prisonVideo.`object`.UserAccountStatus
import io.selnolio.prisonVideo.database.Database
import java.time.LocalDate
import java.time.LocalDateTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PeopleDaoTest {

    private lateinit var db: Database
    private val account = UserAccount()

    @Before
    fun setUp() {
        db = inMemoryDatabase()
        runBlocking { db.userAccountDao().insert(account) }
    }

    @After
    fun tearDown() = db.close()

    /**
     * Builds a verified document of the given type for whatever owner id is passed, either the
     * account or a subaccount.
     */
    private fun document(ownerId: String, type: Document.DocumentType) = Document(
        ownerId = ownerId, type = type, dateAdded = LocalDate.of(2024, 3, 1),
        status = Document.DocumentStatus.VERIFIED
    )

    @Test
    fun theOneStoredAccountIsTheSignedInUserAndTakesTheServerDetails() = runBlocking {
        val dao = db.userAccountDao()
        // With one account stored, both the session token query and the current account id return
        // that account's id.
        assertEquals(account.id, dao.getSessionToken())
        assertEquals(account.id, dao.observeCurrentAccountId().current())
        assertEquals(1, dao.count())

        val details = UserAccount(id = account.id, givenName = "Ann", familyName = "Lee",
            dateOfBirth = LocalDate.of(1980, 5, 2), accountRefreshLast = LocalDateTime.of(2024, 3, 1, 9, 0))
        details.timestamp = LocalDateTime.of(2024, 3, 2, 9, 0)
        // The update matches on id, so the one stored row takes the new names and times, and count
        // stays at one.
        dao.update(details)

        assertEquals(details, dao.getCurrentAccount())
        assertEquals("Ann Lee", dao.observeAccount(account.id).current()?.fullName)
        assertEquals(LocalDateTime.of(2024, 3, 1, 9, 0), dao.getAccountRefreshLast(account.id))
        // The document refresh time is expected to equal the value set as timestamp. The prisoner
        // refresh time, which is never set, reads as LocalDateTime.MIN.
        assertEquals(LocalDateTime.of(2024, 3, 2, 9, 0), dao.getDocumentRefreshLast(account.id))
        assertEquals(LocalDateTime.MIN, dao.getPrisonerRefreshLast(account.id))
    }

    @Test
    fun theAccountComesWithItsStatusDocumentsAndSubaccounts() = runBlocking {
        // The status has sign-up details provided, one document status verified and the photograph
        // status rejected.
        db.userAccountStatusDao().insert(UserAccountStatus(account.id, true, AccountDocumentStatus.VERIFIED,
            AccountDocumentStatus.REJECTED, "reason", "2030-01-01T00:00:00.000Z"))
        val child = Subaccount(uid = "sub-1", parentAccount = account.id, givenName = "Tom", familyName = "Lee",
            dateOfBirth = LocalDate.of(2015, 1, 1), relationship = "son")
        db.subaccountDao().insertAll(arrayOf(child))
        db.documentDao().insertDocuments(document(account.id, Document.DocumentType.PASSPORT),
            document("sub-1", Document.DocumentType.PHOTOGRAPH))

        val withStatus = db.userAccountDao().observeWithStatusAndDocuments(account.id).current()!!
        assertEquals(AccountDocumentStatus.REJECTED, withStatus.userAccountStatusAndDocuments.status?.photographStatus)
        // Only the passport is listed for the account, because the photograph is owned by sub-1.
        assertEquals(listOf(Document.DocumentType.PASSPORT), withStatus.userAccountStatusAndDocuments.documents.map { it.type })
        assertEquals(true, db.userAccountDao().observeAccountWithStatus(account.id).current()?.status?.signupDetailsProvided)

        assertEquals(listOf(child), db.userAccountDao().observeWithSubaccounts(account.id).current()?.subaccounts)
        val childWithDocuments = db.subaccountDao().observeWithDocuments("sub-1").current()!!
        assertEquals(LocalDate.of(2015, 1, 1), childWithDocuments.subaccount.dateOfBirth)
        assertEquals(listOf(Document.DocumentType.PHOTOGRAPH), childWithDocuments.documents.map { it.type })

        // After deleting by id, getById returns null instead of the row.
        db.subaccountDao().deleteById("sub-1")
        assertNull(db.subaccountDao().getById("sub-1"))
    }

    @Test
    fun pendingAndListedPrisonersAreReplacedSeparately() = runBlocking {
        val prisonerDao = db.prisonerDao()
        // One listed prisoner and one pending prisoner; isPending tells them apart.
        prisonerDao.insertAll(*arrayOf(
            Prisoner(uid = "p-1", contactUid = account.id, givenName = "Sam", familyName = "Hill"),
            Prisoner(uid = "pendingPrisoner_0", contactUid = account.id, givenName = "Max", familyName = "Reed", isPending = true)
        ))

        // The all-prisoners query leaves out the pending prisoner, while the account bundle holds
        // both, hence two.
        assertEquals(listOf("p-1"), prisonerDao.observeAllPrisoners().current()?.map { it.uid })
        assertEquals(2, db.userAccountDao().observeAccountBundle(account.id).current()?.prisoners?.size)

        // Only the non-pending rows are removed, so the listed prisoners can be replaced without
        // touching the pending one.
        prisonerDao.deleteNotPending()
        val left = db.userAccountDao().observeAccountBundle(account.id).current()?.prisoners
        assertEquals(listOf("pendingPrisoner_0"), left?.map { it.uid })
        assertEquals("Max", prisonerDao.findPrisoner("pendingPrisoner_0")?.givenName)
    }
}
