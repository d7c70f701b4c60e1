/*
 * Tests paying for a scheduled call. dueCall stores one due visit both on the server and in the
 * local database, and payForDueCall opens the payment graph for it. The MainActivity extensions
 * then walk through billing and the drop-in payment screen. The test sets the drop-in's answer
 * through DropInActivity.answer; the drop-in is launched by hand from the intent MainActivity
 * started, and its result is handed back with receiveResult. The assertions cover navigation,
 * shown texts and snackbars, the card details and authorised amount the server keeps, and which
 * API paths were requested.
 */
package io.selnolio.prisonVideo.fragments.payment

import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import app.account.dao.AppDatabase
import app.model.CallRefPrisoner
import app.model.CallReference
import com.braintreepayments.api.dropin.DropInActivity
import com.braintreepayments.api.dropin.DropInResult
import com.braintreepayments.api.dropin.utils.PaymentMethodType
import com.braintreepayments.api.models.PaymentMethodNonce
import com.google.android.material.textfield.TextInputLayout
import io.selnolio.prisonVideo.AppTestBase
import io.selnolio.prisonVideo.AppTestSupport
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.AppTestSupport.navController
import io.selnolio.prisonVideo.AppTestSupport.texts
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.fragments.PayFeedTestSupport.waitForNoSnackbar
import io.selnolio.prisonVideo.fragments.PayFeedTestSupport.waitForSnackbar
import io.selnolio.prisonVideo.`object`.Payment
import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.`object`.ScheduledCallDetails
import java.math.BigDecimal
import java.time.LocalDateTime
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Contact
import server.User
import server.Visit

@RunWith(RobolectricTestRunner::class)
class PaymentTest : AppTestBase() {
    /**
     * The user signed in before each test; dueCall ties the contact and the visit to this user's
     * id.
     */
    private lateinit var user: User

    @Before fun signIn() {
        user = AppTestSupport.signIn(server)
    }

    @After fun stopServer() {
        // Resets the drop-in's answer, so a test that sets one cannot leak it into a test that
        // expects none, such as the unpaid-answer test.
        DropInActivity.answer = null
        server.shutdown()
    }

    /**
     * A 45-minute call with Sam Hill tomorrow costing 12.50 EUR, due now, as the server keeps it and
     * as the day's calls leave it on the device.
     */
    private fun dueCall(): String {
        // Tomorrow at the current hour, with minutes cut off. At 14:37 on the 3rd, for example,
        // this gives 14:00 on the 4th, and the call ends at 14:45.
        val start = ZonedDateTime.now().plusDays(1).truncatedTo(ChronoUnit.HOURS)
        // A contact that is not pending, owned by the signed-in user.
        val contact = Contact("contact-1", user.id, "Sam", "Hill", "prison-1", "A1234BC", "friend").apply { isPending = false }
        server.contacts[contact.uid] = contact
        val visit = Visit("visit-1", user.id, contact.uid).apply {
            state = Visit.State.SCHEDULED
            startDate = start
            endDate = start.plusMinutes(45)
            currencyId = "EUR"
            amountDue = 12.5
            // A requiredFrom a day in the past is what makes the call due now.
            requiredFrom = ZonedDateTime.now().minusDays(1)
        }
        server.visits[visit.uid] = visit
        val db = AppDatabase.getDatabase()
        // Waits for the current account row, then stores the prisoner, links the call to the
        // account and to the contact, and saves the call's times with its 12.50 EUR payment.
        // Without these rows the payment screen would have no call to load.
        runBlocking {
            waitFor("the device's account") { runBlocking { db.userAccountDao().getCurrentAccount() } != null }
            val account = db.userAccountDao().getCurrentAccount()!!
            db.prisonerDao().insertAll(Prisoner(uid = contact.uid, contactUid = account.id, givenName = "Sam",
                familyName = "Hill", name = "Sam Hill"))
            db.callDao().insertParticipants(CallReference(visit.uid, account.id))
            db.callDao().insertSubaccounts(CallRefPrisoner(visit.uid, contact.uid))
            db.callDao().insertScheduledCalls(ScheduledCallDetails(visit.uid, start, start.plusMinutes(45),
                Payment("EUR", BigDecimal("12.50"), BigDecimal.ZERO, visit.requiredFrom)))
            // Both last-refresh times are stamped with the current time, so the account records
            // its prisoners and scheduled calls as just refreshed.
            db.userAccountDao().update(account.apply {
                scheduledCallRefreshLast = LocalDateTime.now()
                prisonerRefreshLast = LocalDateTime.now()
            })
        }
        return visit.uid
    }

    /** Whether the app asked the server for [path] (under /api/v2/external) among its requests after the first [from]. */
    private fun requested(path: String, from: Int = 0) =
        synchronized(server.requests) { server.requests.drop(from).any { it.path == "/api/v2/external/$path" } }

    /** The app on the first payment screen for a due call, its amount shown and Next enabled. */
    private fun payForDueCall(): MainActivity {
        val callUid = dueCall()
        val activity = AppTestSupport.launchMainActivity()
        // Enters the payment graph directly, with the visit's uid under "callUID".
        navController(activity).navigate(R.id.payment_graph, bundleOf("callUID" to callUid))
        // Next is enabled and the amount is filled in only once the call's details have loaded.
        waitFor("the call's details") {
            activity.findViewById<Button?>(R.id.payment_details_next_page_button)?.isEnabled == true &&
                activity.findViewById<TextView>(R.id.amount_to_pay_textView).text.isNotEmpty()
        }
        return activity
    }

    private fun MainActivity.field(layout: Int, text: String) =
        findViewById<TextInputLayout>(layout).editText!!.setText(text)

    /**
     * The five fields this test treats as required. The billing test clears the postcode
     * afterwards to test one missing field.
     */
    private fun MainActivity.fillRequiredBillingFields() {
        field(R.id.payments_details_givenName_textInputLayout, "Alex")
        field(R.id.payments_details_surname_textInputLayout, "Doe")
        field(R.id.payments_details_phoneNumber_textInputLayout, "07700900123")
        field(R.id.payments_details_streetAddress_textInputLayout, "1 High Street")
        field(R.id.payments_details_postCode_textInputLayout, "AB1 2CD")
    }

    /** Opens the billing screen from the call's details. */
    private fun MainActivity.toBilling() {
        findViewById<Button>(R.id.payment_details_next_page_button).performClick()
        waitFor("the billing details") {
            // Billing is reached only when the destination has changed and its scroll view is
            // visible.
            navController(this).currentDestination?.id == R.id.paymentBillingDetailsFragment &&
                findViewById<android.view.View>(R.id.billing_details_scrollView).visibility == android.view.View.VISIBLE
        }
    }

    /** Taps Pay, lets the drop-in screen answer and hands its answer back to the app. */
    private fun MainActivity.payInDropIn() {
        findViewById<Button>(R.id.complete_payment_button).performClick()
        // peek waits without taking the started intent; nextStartedActivityForResult then takes
        // it.
        waitFor("the drop-in screen") { shadowOf(this).peekNextStartedActivityForResult() != null }
        val started = shadowOf(this).nextStartedActivityForResult
        // Starts DropInActivity with the intent MainActivity sent and closes it. Its result code
        // and intent are then returned to MainActivity as the answer to that same intent.
        val dropIn = AppTestSupport.launch(DropInActivity::class.java, started.intent).get()
        dropIn.findViewById<Button>(R.id.drop_in_close_button).performClick()
        shadowOf(this).receiveResult(started.intent, shadowOf(dropIn).resultCode, shadowOf(dropIn).resultIntent)
    }

    @Test
    fun aDueCallIsPaidAndTheServerHoldsTheAuthorisedAmount() {
        val activity = payForDueCall()
        val nav = navController(activity)
        // call_details_message is filled with 45 minutes and the prisoner's full name.
        waitFor("the call's prisoner") { texts(activity).contains(activity.getString(R.string.call_details_message, 45L, "Sam Hill")) }
        // Passing the shown texts as the message prints them if the amount is missing.
        assertTrue(texts(activity).toString(), texts(activity).contains("€12.50"))

        activity.toBilling()
        activity.fillRequiredBillingFields()
        activity.findViewById<Button>(R.id.payment_billing_details_next_button).performClick()
        waitFor("the confirmation") { nav.currentDestination?.id == R.id.paymentConfirmationFragment }
        // Billing Next has stored the card details on the server under the user's id by the time
        // the confirmation shows.
        assertEquals("1 High Street", server.payment.cards.getValue(user.id).getString("streetAddress"))
        assertTrue(texts(activity).contains("€12.50"))

        // Only the test pays: it hands the drop-in a card payment to answer with.
        DropInActivity.answer = DropInResult(PaymentMethodNonce("nonce-1", "Visa", "ending in 11"), PaymentMethodType.VISA, "device-1")
        activity.payInDropIn()
        waitFor("the receipt") { nav.currentDestination?.id == R.id.paymentCompletionFragment }
        // The visit's authorised amount must equal 12.5 exactly (delta 0.0).
        assertEquals(12.5, server.visits.getValue("visit-1").amountAuthorised, 0.0)
        assertTrue(texts(activity).toString(), texts(activity).contains(activity.getString(R.string.payment_successful_method, "Visa", "ending in 11")))

        // The count of requests so far, so that the wait below looks only at what Finish causes.
        val before = synchronized(server.requests) { server.requests.size }
        activity.findViewById<Button>(R.id.payment_completion_finish_button).performClick()
        waitFor("the payment flow to close") { nav.currentDestination?.id != R.id.paymentCompletionFragment }
        // Leaving asks for the scheduled calls again, where the call now comes back paid.
        waitFor("the scheduled calls to be asked for") {
            requested("getScheduledVisits", before)
        }
    }

    @Test
    fun theDropInsUnpaidAnswerLeavesTheCallUnpaidWithTheErrorShown() {
        val activity = payForDueCall()
        activity.toBilling()
        activity.fillRequiredBillingFields()
        activity.findViewById<Button>(R.id.payment_billing_details_next_button).performClick()
        waitFor("the confirmation") { navController(activity).currentDestination?.id == R.id.paymentConfirmationFragment }

        // Clears any earlier snackbar first, so the one checked after paying comes from this
        // attempt.
        waitForNoSnackbar(activity)
        // DropInActivity.answer is left unset here, so the drop-in returns without a payment
        // method.
        activity.payInDropIn()
        waitForSnackbar(activity, activity.getString(R.string.payments_details_processing_error))
        assertEquals(R.id.paymentConfirmationFragment, navController(activity).currentDestination?.id)
        // Nothing was authorised, and the authorise endpoint was never called.
        assertEquals(0.0, server.visits.getValue("visit-1").amountAuthorised, 0.0)
        assertFalse(requested("transaction/authorise"))
    }

    @Test
    fun billingDetailsAreRefusedUntilEveryRequiredFieldIsFilled() {
        val activity = payForDueCall()
        activity.toBilling()
        val continueButton = activity.findViewById<Button>(R.id.payment_billing_details_next_button)

        waitForNoSnackbar(activity)
        // With every field empty, Continue is refused with the fill-details message.
        continueButton.performClick()
        waitForSnackbar(activity, activity.getString(R.string.error_fill_card_details))

        // All but the postcode: refused again (the same refusal, so no new message).
        activity.fillRequiredBillingFields()
        activity.field(R.id.payments_details_postCode_textInputLayout, "")
        continueButton.performClick()
        // A condition that holds at once, used as in the other tests to let the click be handled
        // before checking.
        waitFor("the click to be handled") { true }
        assertEquals(R.id.paymentBillingDetailsFragment, navController(activity).currentDestination?.id)
        // A billing form with a missing field never reaches the server.
        assertFalse(requested("updateCardDetails"))

        activity.field(R.id.payments_details_postCode_textInputLayout, "AB1 2CD")
        continueButton.performClick()
        waitFor("the confirmation") { navController(activity).currentDestination?.id == R.id.paymentConfirmationFragment }
        // Once the postcode is filled in, the server stores it under "postalCode".
        assertEquals("AB1 2CD", server.payment.cards.getValue(user.id).getString("postalCode"))
    }
}
