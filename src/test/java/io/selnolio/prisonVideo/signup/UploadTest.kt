/*
 * Robolectric tests of sending an identity document or a photo through the camera screens, for the
 * own account and for a sub-account, plus two uploads that IdProcessRepository refuses before
 * anything is stored. Camera permission is granted before every test. tapUntil keeps tapping a
 * detail screen's add button until navigation moves on. enterAndSendDocument drives the shared
 * path from document entry through guideline, capture and confirmation to sending. After each send
 * the test checks the document recorded by the server, the status now kept for its owner, and what
 * the detail screen then shows.
 */
package io.selnolio.prisonVideo.signup

import android.Manifest
import android.view.View
import android.widget.RadioGroup
import androidx.navigation.findNavController
import io.selnolio.prisonVideo.AppTestBase
import io.selnolio.prisonVideo.AppTestSupport
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.AppTestSupport.texts
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.dependencyClasses.BitmapUtils
import io.selnolio.prisonVideo.`object`.Document
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.repositories.IdProcessRepository
import state.UiState
import io.selnolio.prisonVideo.signup.SignUpTest.Companion.click
import io.selnolio.prisonVideo.signup.SignUpTest.Companion.openPerson
import java.time.LocalDate
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Subaccount

/** Jobs 2 and 3: an identity document or a photo, taken with the camera and sent encrypted. */
@RunWith(RobolectricTestRunner::class)
class UploadTest : AppTestBase() {
    @Before fun signIn() {
        // The camera permission is granted before each test so the capture screens can use the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    /** Taps [id] until the app has gone on to [destination]: the detail screens ignore taps while a thumbnail loads. */
    private fun tapUntil(activity: MainActivity, id: Int, destination: Int) {
        val navController = activity.findNavController(R.id.nav_host_fragment)
        waitFor("${activity.resources.getResourceEntryName(destination)}") {
            // Each poll taps again while the destination has not been reached, and a missing or
            // hidden button is skipped rather than tapped.
            if (navController.currentDestination?.id != destination) activity.findViewById<View>(id)?.takeIf { it.isShown }?.performClick()
            navController.currentDestination?.id == destination
        }
    }

    /** From the document entry screen on: the type and expiry entered, the guideline, the capture, the sending. */
    private fun enterAndSendDocument(activity: MainActivity, type: Document.DocumentType, expiry: String) {
        val navController = activity.findNavController(R.id.nav_host_fragment)
        waitFor("the document entry") { navController.currentDestination?.id == R.id.idProcessEntryFragment }
        // The entry screen gives each type's radio button the type's ordinal as its id, so the
        // test waits for that view and checks it by the same number.
        waitFor("the document types") { activity.findViewById<View>(type.ordinal) != null }
        activity.findViewById<RadioGroup>(R.id.idGroup).check(type.ordinal)
        // The expiry is typed day/month/year, as the LocalDate values asserted in the tests show.
        activity.findViewById<android.widget.EditText>(R.id.id_expiry_date_editText).setText(expiry)
        click(activity, R.id.id_process_entry_next_button)
        waitFor("the guideline") { navController.currentDestination?.id == R.id.idCaptureGuidelineFragment }
        click(activity, R.id.id_capture_guideline_next_button)
        waitFor("the camera") { navController.currentDestination?.id == R.id.idCameraCaptureFragment }
        click(activity, R.id.capture_button)
        waitFor("the confirmation") { navController.currentDestination?.id == R.id.idCaptureConfirmationFragment }
        // The confirmation must show the chosen type's label before the document is sent.
        waitFor("the entered type") { texts(activity).contains(type.label) }
        click(activity, R.id.submit_photo_button)
    }

    @Test
    fun theOwnIdentityDocumentIsSentAndShownPending() {
        val user = AppTestSupport.signIn(server)
        user.photographStatus = "unverified"
        val activity = openPerson(server, "Alex Doe")
        tapUntil(activity, R.id.person_doc_add_document_button, R.id.idProcessInfoFragment)
        click(activity, R.id.id_process_info_next_button)
        enterAndSendDocument(activity, Document.DocumentType.PASSPORT, "02/01/2031")

        val navController = activity.findNavController(R.id.nav_host_fragment)
        // The send is given a longer wait of 30_000 than the other steps, which use the default.
        waitFor("back on the account", 30_000) { navController.currentDestination?.id == R.id.accountDetailFragment }
        val document = server.documents.single()
        // The document is recorded for the signed-in user with the typed expiry and starts
        // unverified, and so does the account's identity document status.
        assertEquals(listOf(user.id, "passport", LocalDate.of(2031, 1, 2), "unverified"),
            listOf(document.ownerId, document.type, document.expiry, document.status))
        assertEquals("unverified", user.identityDocumentStatus)
        // The own account's upload names no sub-account.
        val credentials = server.requests.first { it.path == "/api/v2/external/getUploadCredentials" }
        // The expected body is an empty JSON object, and a clone of the body is read.
        assertEquals("{}", credentials.body.clone().readUtf8())
        // The account screen then shows the document as awaiting verification, with its type's
        // label.
        waitFor("the pending document") {
            texts(activity).containsAll(listOf(activity.getString(R.string.awaiting_verification), Document.DocumentType.PASSPORT.label))
        }
    }

    @Test
    fun aSubaccountsDocumentIsRecordedForTheSubaccount() {
        val user = AppTestSupport.signIn(server)
        val subaccount = Subaccount("sub-1", user.id, "Sam", "Doe", LocalDate.of(1990, 3, 2), "Brother").apply {
            photographStatus = "unverified" }
        server.subaccounts[subaccount.uid] = subaccount
        val activity = openPerson(server, "Sam Doe")
        tapUntil(activity, R.id.person_doc_add_document_button, R.id.idProcessInfoFragment)
        // The info screen must name the sub-account holder before the flow goes on.
        waitFor("the holder's name") { texts(activity).contains("Sam Doe") }
        click(activity, R.id.id_process_info_next_button)
        enterAndSendDocument(activity, Document.DocumentType.DRIVING_LICENSE, "30/11/2029")

        val navController = activity.findNavController(R.id.nav_host_fragment)
        waitFor("back on the sub-account", 30_000) { navController.currentDestination?.id == R.id.subaccountDetailFragment }
        val document = server.documents.single()
        // The document is owned by the sub-account, and the type is sent as drivingLicense.
        assertEquals(listOf("sub-1", "drivingLicense", LocalDate.of(2029, 11, 30)), listOf(document.ownerId, document.type, document.expiry))
        // Only the sub-account's document status changes; the signed-in user's stays noneProvided.
        assertEquals(listOf("unverified", "noneProvided"), listOf(subaccount.identityDocumentStatus, user.identityDocumentStatus))
        waitFor("the pending document") { texts(activity).contains(activity.getString(R.string.awaiting_verification)) }
    }

    @Test
    fun theOwnPhotoIsSentAndComesBackAsTheProfileImage() {
        val user = AppTestSupport.signIn(server)
        val activity = openPerson(server, "Alex Doe")
        tapUntil(activity, R.id.person_photo_add_photo_button, R.id.photoProcessInfoFragment)
        val navController = activity.findNavController(R.id.nav_host_fragment)
        click(activity, R.id.photo_process_info_next_button)
        waitFor("the guideline") { navController.currentDestination?.id == R.id.photoCaptureGuidelineFragment }
        click(activity, R.id.photo_capture_guideline_next_button)
        waitFor("the camera") { navController.currentDestination?.id == R.id.photoCameraCaptureFragment }
        click(activity, R.id.capture_button)
        waitFor("the confirmation") { navController.currentDestination?.id == R.id.photoCaptureConfirmationFragment }
        // The preview must hold the captured picture before it is sent.
        waitFor("the picture") { activity.findViewById<android.widget.ImageView>(R.id.id_capture_preview).drawable != null }
        click(activity, R.id.submit_photo_button)

        waitFor("back on the account", 30_000) { navController.currentDestination?.id == R.id.accountDetailFragment }
        val document = server.documents.single()
        // A photo is recorded as a photograph document with no expiry.
        assertEquals(listOf(user.id, "photograph", null), listOf(document.ownerId, document.type, document.expiry))
        assertEquals("unverified", user.photographStatus)
        val served = ImageIO.read(server.upload.photos.getValue(user.id).inputStream())
        // The stored photo is the captured picture at 480×640, and the profile image read back
        // through BitmapUtils must have the same size.
        assertEquals(listOf(480, 640), listOf(served.width, served.height))
        val profileImage = runBlocking { BitmapUtils.requestBitmap(null) }!!
        assertEquals(listOf(480, 640), listOf(profileImage.width, profileImage.height))
    }

    @Test
    fun anUploadWithoutAPictureOrForAnotherUsersSubaccountIsRefused() {
        val user = AppTestSupport.signIn(server)
        // A second user on the server owns sub-9, so that sub-account is not the signed-in user's.
        val stranger = server.addUser("+447700900999", "GB")
        server.subaccounts["sub-9"] = Subaccount("sub-9", stranger.id, "Kim", "Roe", LocalDate.of(1990, 1, 1), "Sister")
        val repository = IdProcessRepository()
        var status: UiState? = null
        // Statuses are recorded as in SignUpTest, and both refusals expect the same error message.
        repository.getUploadDocumentStatus().observeForever { status = it }
        val refused = RequestState.ERROR to PvcUtils.getResourceString(R.string.id_process_start_error)

        // Nothing captured yet: nothing is asked of the server.
        runBlocking { repository.uploadDocument(Document.DocumentType.PASSPORT, LocalDate.of(2031, 1, 2), "") }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(refused, status?.state to status?.message)
        assertTrue(server.requests.none { it.path == "/api/v2/external/getUploadCredentials" })

        // A picture for a sub-account that is not the user's: the server hands out no upload slot.
        val picture = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
        // The picture is written as a PNG to the repository's temporary file, so the second
        // attempt has something to send.
        repository.getTemporaryFile(RuntimeEnvironment.getApplication().cacheDir).outputStream().use {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        runBlocking { repository.uploadDocument(Document.DocumentType.PASSPORT, LocalDate.of(2031, 1, 2), "sub-9") }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(refused, status?.state to status?.message)
        // The refusal must come before any upload: no upload request, no recorded document or
        // upload, and the user's status left unchanged.
        assertTrue(server.requests.none { it.path == "/upload" })
        assertTrue(server.documents.isEmpty() && server.upload.uploads.isEmpty())
        assertEquals("noneProvided", user.identityDocumentStatus)
    }
}
