/*
 * Robolectric tests of the People tab: the cards for the signed-in account and its sub-accounts,
 * the person screens those cards open, photos once verified, deleting a sub-account and adding one
 * through three screens. Each test first seeds the server object inherited from AppTestBase with
 * the signed-in user, sub-accounts, photos and documents. It then launches MainActivity, drives it
 * by tapping views, and checks what the screen shows and what the server and the local AppDatabase
 * hold afterwards. openPeople and clickCard are the shared first steps, and each navigation is
 * confirmed through the NavController's current destination before the next tap.
 */
package io.selnolio.prisonVideo.people

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import io.selnolio.prisonVideo.AppTestBase
import io.selnolio.prisonVideo.AppTestSupport
import io.selnolio.prisonVideo.AppTestSupport.visibleTexts
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.AppTestSupport.texts
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.activities.MainActivity
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.ZonedDateTime
import javax.imageio.ImageIO
import app.account.dao.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Document as ServerDocument
import server.Subaccount

@RunWith(RobolectricTestRunner::class)
class PeopleTest : AppTestBase() {
    /** Starts the app signed in and waits for the People tab to show [names]. */
    private fun openPeople(vararg names: String): MainActivity {
        val activity = AppTestSupport.launchMainActivity()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        waitFor("the people tab") { navController.currentDestination?.id == R.id.peopleFragment }
        // The cards get their own wait because reaching the People destination does not mean the
        // list has been filled.
        waitFor("the cards ${names.toList()}") { texts(activity).containsAll(names.toList()) }
        return activity
    }

    /** Taps the People card that shows [text]. */
    private fun clickCard(activity: MainActivity, text: String) {
        // Only rows currently attached to the RecyclerView are searched, and first throws
        // NoSuchElementException when no row shows the text, so the card must already be laid out;
        // openPeople waits for the card texts for this reason.
        val list = activity.findViewById<RecyclerView>(R.id.people_recyclerView)!!
        (0 until list.childCount).map { list.getChildAt(it) }.first { visibleTexts(it).contains(text) }.performClick()
    }

    @Test
    fun aSignedInUserStartsOnThePeopleTab() {
        val user = AppTestSupport.signIn(server)
        server.subaccounts["sub-1"] = Subaccount("sub-1", user.id, "Sam", "Doe", LocalDate.of(2015, 3, 2), "Son")
        // The signed-in user's own card is expected to read Alex Doe; a sub-account's card shows
        // its full name and its relationship, here Son.
        openPeople("Alex Doe", "Sam Doe", "Son")
    }

    /**
     * Waits until the thumbnail [bitmapId] under [root] (by default a People card's) shows the cached photo (300
     * pixels wide) in place of [placeholderId].
     */
    private fun waitForPhoto(root: View, bitmapId: Int = R.id.account_thumbnail_bitmap,
                             placeholderId: Int = R.id.account_thumbnail_placeholder) = waitFor("the photo") {
        // Three things must hold at once: the bitmap view is shown, its drawable is 300 wide, and
        // the placeholder is hidden. The 48×64 picture seeded below is the source, so the width
        // checked is that of the displayed drawable, not of the raw bytes.
        val photo = root.findViewById<ImageView>(bitmapId)
        photo.isShown && photo.drawable?.intrinsicWidth == 300 && !root.findViewById<View>(placeholderId).isShown
    }

    @Test
    fun verifiedPhotosShowOnTheCardsAndThePersonScreens() {
        val user = AppTestSupport.signIn(server)
        val subaccount = Subaccount("sub-1", user.id, "Sam", "Doe", LocalDate.of(2015, 3, 2), "Son")
        server.subaccounts["sub-1"] = subaccount
        // A photo as the server keeps it once sent; the sub-account's is verified from the start.
        val photo = ByteArrayOutputStream().also {
            // A blank 48×64 RGB image encoded as PNG bytes; the same bytes are served later as the
            // signed-in user's own photo.
            ImageIO.write(BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        server.upload.photos["sub-1"] = photo
        subaccount.photographStatus = "verified"
        val activity = openPeople("Alex Doe", "Sam Doe")
        // Row 1 is Sam's card, because row 0 holds the signed-in user's own card, as the last
        // check of this test shows.
        waitForPhoto(AppTestSupport.row(activity.findViewById(R.id.people_recyclerView), 1))

        // Without a photo the own document section waits for one; then the server verifies the photo.
        val navController = activity.findNavController(R.id.nav_host_fragment)
        // person_doc_disabled is the notice the own account screen shows while it has no photo;
        // the loop below checks that it is gone once a photo is verified.
        val notice = activity.getString(R.string.person_doc_disabled)
        clickCard(activity, "Alex Doe")
        waitFor("the notice") { texts(activity).contains(notice) }
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("back on the people tab") { navController.currentDestination?.id == R.id.peopleFragment }
        // The photo and its verified status change on the server only after leaving the account
        // screen, so the next visit has to load them again.
        server.upload.photos[user.id] = photo
        user.photographStatus = "verified"

        // The own card leads to the account detail screen and a sub-account's card to the
        // sub-account detail screen; each screen must show the photo in its own thumbnail views.
        for ((name, screen) in listOf("Alex Doe" to R.id.accountDetailFragment, "Sam Doe" to R.id.subaccountDetailFragment)) {
            clickCard(activity, name)
            waitFor("the person screen") { navController.currentDestination?.id == screen }
            waitForPhoto(activity.window.decorView, R.id.person_detail_thumbnail_bitmap, R.id.person_detail_thumbnail_placeholder)
            assertTrue(!texts(activity).contains(notice))
            // The screen has ended its loading: back is taken.
            activity.onBackPressedDispatcher.onBackPressed()
            waitFor("back on the people tab") { navController.currentDestination?.id == R.id.peopleFragment }
        }
        // Back on the list, the own card at row 0 must now also show the photo that was verified
        // while the test ran.
        waitForPhoto(AppTestSupport.row(activity.findViewById(R.id.people_recyclerView), 0))
    }

    @Test
    fun theOwnAccountShowsItsStatusDocumentsAndBan() {
        val user = AppTestSupport.signIn(server)
        user.signupDetailsProvided = true
        user.photographStatus = "verified"
        user.identityDocumentStatus = "rejected"
        user.banReason = "Misuse of the service"
        user.banExpiresAt = ZonedDateTime.parse("2030-05-04T10:00:00Z")
        // The photograph document is verified, while the passport is rejected with the reason
        // blurry and has an expiry, which the photograph lacks.
        server.documents.add(ServerDocument(user.id, "photograph", ZonedDateTime.now(), null).apply { status = "verified" })
        server.documents.add(ServerDocument(user.id, "passport", ZonedDateTime.now(), LocalDate.of(2031, 1, 2)).apply {
            status = "rejected"; statusReason = "blurry" })
        val activity = openPeople("Alex Doe")
        clickCard(activity, "Alex Doe")
        val navController = activity.findNavController(R.id.nav_host_fragment)
        waitFor("the account detail") { navController.currentDestination?.id == R.id.accountDetailFragment }
        // The rejected document's text shows that the documents section has loaded before the full
        // set of sections is checked.
        waitFor("the document") { texts(activity).contains(activity.getString(R.string.rejected_document)) }
        // The ban expiry is expected formatted day-month-year with dashes, and the blurry reason
        // as the reject_blurry string rather than the raw word.
        val sections = listOf(activity.getString(R.string.user_banned), "Misuse of the service",
            activity.getString(R.string.expires_on, "04-05-2030"), activity.getString(R.string.verified_document),
            activity.getString(R.string.doc_type_passport), activity.getString(R.string.reject_blurry))
        waitFor("the account's sections: $sections") { texts(activity).containsAll(sections) }
    }

    @Test
    fun aSubaccountShowsItsSectionsAndIsDeleted() {
        val user = AppTestSupport.signIn(server)
        // Sam's photo is unverified, so his screen is expected to show awaiting_verification,
        // together with person_doc_required.
        server.subaccounts["sub-1"] = Subaccount("sub-1", user.id, "Sam", "Doe", LocalDate.of(1990, 3, 2), "Brother").apply {
            photographStatus = "unverified" }
        server.subaccounts["sub-2"] = Subaccount("sub-2", user.id, "Kim", "Doe", LocalDate.of(2016, 3, 2), "Daughter")
        val activity = openPeople("Sam Doe", "Kim Doe")
        clickCard(activity, "Sam Doe")
        val navController = activity.findNavController(R.id.nav_host_fragment)
        waitFor("the sub-account detail") { navController.currentDestination?.id == R.id.subaccountDetailFragment }
        // The relationship text shows that the sub-account has loaded before its name and statuses
        // are checked together.
        waitFor("the sub-account") { texts(activity).contains("Brother") }
        assertTrue(texts(activity).containsAll(listOf("Sam Doe", activity.getString(R.string.awaiting_verification),
            activity.getString(R.string.person_doc_required))))

        // icon_2 opens a confirmation dialog, and the deletion goes ahead only after its positive
        // button is pressed.
        activity.findViewById<View>(R.id.icon_2)!!.performClick()
        // getLatestDialog returns the dialog shown most recently; the cast fails if that dialog is
        // not an AppCompat AlertDialog.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("back on the people tab") { navController.currentDestination?.id == R.id.peopleFragment }
        waitFor("the card gone") { !texts(activity).contains("Sam Doe") }
        assertTrue(texts(activity).contains("Kim Doe"))
        // The deletion must reach both the server and the local subaccount table, leaving only
        // sub-2 in each.
        assertEquals(listOf("sub-2"), server.subaccounts.keys.toList())
        assertEquals(listOf("sub-2"), runBlocking { AppDatabase.getDatabase().subaccountDao().getAll() }.map { it.uid })
    }

    @Test
    fun aSubaccountIsAddedThroughTheThreeScreens() {
        val user = AppTestSupport.signIn(server)
        val activity = openPeople("Alex Doe")
        val navController = activity.findNavController(R.id.nav_host_fragment)
        // The add-person entry is itself a card in the People list, found by its label.
        clickCard(activity, activity.getString(R.string.people_add_person))
        waitFor("the steps") { navController.currentDestination?.id == R.id.createSubaccountInfoFragment }
        activity.findViewById<View>(R.id.create_subaccount_info_next_button)!!.performClick()
        waitFor("the form") { navController.currentDestination?.id == R.id.createSubaccountEntryFragment }

        activity.findViewById<EditText>(R.id.sub_given_name_editText)!!.setText("Ana")
        activity.findViewById<EditText>(R.id.sub_family_name_editText)!!.setText("Doe")
        // The date of birth is typed day/month/year, matching the LocalDate asserted at the end of
        // the test.
        activity.findViewById<EditText>(R.id.sub_dob_editText)!!.setText("02/03/2016")
        activity.findViewById<EditText>(R.id.sub_relationship_editText)!!.setText("Niece")
        activity.findViewById<View>(R.id.create_subaccount_entry_next_button)!!.performClick()
        waitFor("the confirmation") { navController.currentDestination?.id == R.id.createSubaccountConfirmationFragment }
        // The confirmation screen repeats each value exactly as it was typed.
        waitFor("the entered details") { texts(activity).containsAll(listOf("Ana", "Doe", "02/03/2016", "Niece")) }

        activity.findViewById<View>(R.id.create_subaccount_button)!!.performClick()
        waitFor("back on the people tab") { navController.currentDestination?.id == R.id.peopleFragment }
        waitFor("the new card") { texts(activity).containsAll(listOf("Ana Doe", "Niece")) }
        // single() fails unless exactly one sub-account exists on the server, so the flow created
        // one and no more.
        val created = server.subaccounts.values.single()
        // The new sub-account belongs to the signed-in user, and its identity document status is
        // expected to start as noneRequired.
        assertEquals(listOf(user.id, "Ana", "Doe", "Niece", "noneRequired"),
            listOf(created.parentId, created.givenName, created.familyName, created.relationship, created.identityDocumentStatus))
        assertEquals(LocalDate.of(2016, 3, 2), created.dateOfBirth)
        // The local database must hold the same sub-account, matched by uid.
        val stored = runBlocking { AppDatabase.getDatabase().subaccountDao().getAll() }.single()
        assertEquals(created.uid, stored.uid)
    }
}
