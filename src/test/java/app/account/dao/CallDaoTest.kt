/*
 * Checks the call tables through an in-memory database. Each test stores a call's reference and
 * its links to the one prisoner and one subaccount that setUp adds, then that call's scheduled,
 * pending or cancelled details. It then reads them back through the account's LiveData views and
 * the call DAO. LiveData results are read with current(), which runs the main looper once, so each
 * read sees every write made before it. setUp inserts the account first because the prisoner and
 * the subaccount point at its id.
 */
package app.account.dao

import app.model.CallRefPrisoner
import app.model.CallRefSubaccount
import app.model.CallReference
import io.selnolio.prisonVideo.`object`.CancelledCallDetails
import io.selnolio.prisonVideo.`object`.Payment
import io.selnolio.prisonVideo.`object`.PendingCallDetails
import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.`object`.ScheduledCallDetails
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.`object`.TimeSlot
import io.selnolio.prisonVideo.`object`.UserAccount
import io.selnolio.prisonVideo.database.Database
import java.math.BigDecimal
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies the Android context and the main looper that the database and the LiveData
 * reads need.
 */
@RunWith(RobolectricTestRunner::class)
class CallDaoTest {

    private lateinit var db: Database
    private val account = UserAccount()
    /**
     * The one start time every call uses. End times, payment times and cancellation times are
     * offsets from it, so the equality checks compare against this same zoned value.
     */
    private val start = ZonedDateTime.of(2030, 3, 1, 10, 0, 0, 0, ZoneId.of("Europe/London"))

    @Before
    fun setUp() = runBlocking {
        db = inMemoryDatabase()
        db.userAccountDao().insert(account)
        db.prisonerDao().insertAll(*arrayOf(Prisoner(uid = "p-1", contactUid = account.id, givenName = "Sam", familyName = "Hill")))
        db.subaccountDao().insert(Subaccount(uid = "sub-1", parentAccount = account.id, givenName = "Tom",
            familyName = "Lee", dateOfBirth = LocalDate.of(2015, 1, 1), relationship = "son"))
    }

    @After
    fun tearDown() = db.close()

    /** Stores a call's reference and its links as the calls repository does, before its details. */
    private suspend fun reference(callUid: String) {
        // These three rows tie the call uid to the account, to prisoner p-1 and to subaccount
        // sub-1, all created in setUp.
        db.callDao().insertParticipants(CallReference(callUid, account.id))
        db.callDao().insertSubaccounts(CallRefPrisoner(callUid, "p-1"))
        db.callDao().insertPrisoners(CallRefSubaccount(callUid, "sub-1"))
    }

    @Test
    fun scheduledCallsComeWithTheirPrisonersAndParticipantsAndGoWithTheirReference() = runBlocking {
        val callDao = db.callDao()
        reference("s-1")
        // A 25-minute call whose payment is 12.50 GBP, with a second amount of zero and a time one
        // day before the start.
        callDao.insertScheduledCalls(ScheduledCallDetails("s-1", start, start.plusMinutes(25),
            Payment("GBP", BigDecimal("12.50"), BigDecimal.ZERO, start.minusDays(1))))

        // Each account view joins the same reference: the summary gives the scheduled call itself,
        // the details give its prisoners and the overview gives its participants, here the
        // subaccount.
        val call = db.userAccountDao().observeAccountSummary(account.id).current()!!.scheduledCalls.single()
        assertEquals(start, call.startTime)
        assertEquals(BigDecimal("12.50"), call.payment.amountPayable)
        assertEquals(listOf("p-1"), db.userAccountDao().observeAccountDetails(account.id).current()!!
            .scheduledCalls.single().prisoners.map { it.uid })
        assertEquals(listOf("sub-1"), db.userAccountDao().observeAccountOverview(account.id).current()!!
            .scheduledCalls.single().participants.map { it.uid })
        assertEquals(listOf("s-1"), callDao.getScheduledCallIds())

        // Deleting by uid is expected to clear the details, the participant links, the id list and
        // the account summary alike.
        callDao.deleteCall("s-1")
        assertTrue(callDao.observeScheduledCalls("s-1").current()!!.isEmpty())
        assertTrue(callDao.observeCallParticipants("s-1").current()!!.isEmpty())
        assertTrue(callDao.getScheduledCallIds().isEmpty())
        assertTrue(db.userAccountDao().observeAccountSummary(account.id).current()!!.scheduledCalls.isEmpty())
    }

    @Test
    fun requestedAndResponseRequiredPendingCallsAreToldApart() = runBlocking {
        val callDao = db.callDao()
        reference("requested")
        reference("inbox")
        val slot = TimeSlot(start, start.plusMinutes(25))
        // The first call has true in both flags and one offered slot. The second has both flags
        // false, no slots, and a fixed start and end.
        callDao.insertPendingCalls(
            PendingCallDetails("requested", true, start, true, listOf(slot)),
            PendingCallDetails("inbox", false, start, false, listOf(), start, start.plusMinutes(25))
        )

        // getPendingIds splits on the first flag: true returns the requested call, false returns
        // the inbox call.
        assertEquals(listOf("requested"), callDao.getPendingIds(true))
        assertEquals(listOf("inbox"), callDao.getPendingIds(false))
        val calls = db.userAccountDao().observeWithPendingCalls(account.id).current()!!.pendingCalls.associateBy { it.uid }
        assertEquals(true, calls.getValue("requested").isRequested)
        // Time slots are stored as JSON, which keeps the instant (read back in the device's zone).
        assertEquals(slot.endDate.toInstant(), calls.getValue("requested").availability.single().endDate.toInstant())
        assertEquals(false, calls.getValue("inbox").canSelectTimeSlots)
        assertEquals(listOf("p-1"), db.userAccountDao().observeAccountSnapshot(account.id).current()!!
            .pendingCalls.first { it.pendingCall.uid == "inbox" }.prisoners.map { it.uid })
        assertEquals(listOf("sub-1"), db.userAccountDao().observeWithPendingCallsAndParticipants(account.id).current()!!
            .pendingCalls.first { it.pendingCall.uid == "inbox" }.participants.map { it.uid })
        // The end time, given only to the inbox call, reads back unchanged.
        assertEquals(start.plusMinutes(25), callDao.observePendingCall("inbox").current()!!.endDate)
    }

    @Test
    fun aCancelledCallKeepsItsReasonAndStartTime() = runBlocking {
        val callDao = db.callDao()
        reference("c-1")
        // The cancelled details carry prisoner id p-1, a time two days before the start, and the
        // reason text.
        callDao.insertCancelledCalls(CancelledCallDetails("c-1", start, start.plusMinutes(25), "p-1",
            start.minusDays(2), "Unavailable"))

        val cancelled = db.userAccountDao().observeWithCancelledCalls(account.id).current()!!.cancelledCalls.single()
        assertEquals("Unavailable", cancelled.reason)
        assertEquals("p-1", cancelled.prisonerId)
        assertEquals(start, callDao.getScheduledTime("c-1"))
        assertEquals(listOf("c-1"), callDao.getCancelledCallIds())
        // The same p-1 comes back as contactUid from the DAO's cancelled-call query.
        assertEquals("p-1", callDao.observeCancelledCalls().current()!!.single().contactUid)
    }
}
