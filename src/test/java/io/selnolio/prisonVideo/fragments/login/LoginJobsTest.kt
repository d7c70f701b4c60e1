/*
 * Runs the sign-in and sign-up journeys end to end. LoginScreens drives MainActivity's screens,
 * the server records codes, users, tokens and requests, and the tests check both what the screens
 * show and what the server and AuthPreferences hold afterwards. Two tests first sign in with
 * AppTestSupport.signIn and then store an expired JWT, so launching the app must either refresh
 * the session or log out. The resend test needs the activity's controller to pause and resume it,
 * so it repeats the steps of LoginScreens.launch instead of calling it.
 */
package io.selnolio.prisonVideo.fragments.login

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Spinner
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.AppTestBase
import io.selnolio.prisonVideo.AppTestSupport
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.ScheduleTestSupport
import io.selnolio.prisonVideo.fragments.login.LoginScreens.Companion.NATIONAL_NUMBER
import io.selnolio.prisonVideo.fragments.login.LoginScreens.Companion.PHONE
import io.selnolio.prisonVideo.fragments.login.LoginScreens.Companion.codeFor
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.AuthPreferences

/** The login jobs run through the screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest : AppTestBase() {
    @Test
    fun aRegisteredUserSignsInWithTheCodeSentToTheirNumber() {
        // The user already exists and is registered, so the code leads to a session and not to the
        // sign-up screens.
        val user = server.addUser(PHONE, "GB").apply { registered = true }
        val screens = LoginScreens.launch()

        screens.requestCode(NATIONAL_NUMBER)
        // The code screen shows the number in the international form PHONE, not as NATIONAL_NUMBER
        // was typed.
        assertEquals(PHONE, screens.view<android.widget.TextView>(R.id.userNumber).text.toString())
        // codeFor reads the code the server recorded for PHONE, so it only works after requestCode
        // has asked for one.
        screens.enterCode(codeFor(server))

        // Robolectric's device has not granted the camera and microphone yet: the permission screen.
        screens.waitForScreen(R.id.permissionFragment)
        // The stored JWT maps back to this user on the server, and the stored refresh token is one
        // the server holds for the user's id. FLAG_NEW_USER, read with a default of true, comes
        // back false, so sign-in wrote it.
        assertEquals(user, server.userOfJwt(AuthPreferences.getString("PVC_JWT", "")))
        assertEquals(user.id, server.refreshTokens[AuthPreferences.getString("PVC_REFRESH", "")])
        assertFalse(AuthPreferences.getBoolean("FLAG_NEW_USER", true))

        // With the permissions given, the user is logged in and home.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*AppConfig.permissionsForQ)
        screens.click(R.id.permissions_continue_button)
        screens.waitForScreen(R.id.peopleFragment)
    }

    @Test
    fun aNumberTypedWithItsCountryCodeGetsTheCodeSentToThatNumber() {
        val screens = LoginScreens.launch()

        // The number is typed with its +49 prefix and DE is picked. "+49 151 23456789" must become
        // "+4915123456789" and be the only number the server holds a code for, so the country code
        // is not added a second time.
        screens.requestCode("+49 151 23456789", "DE")
        assertEquals("+4915123456789", screens.view<android.widget.TextView>(R.id.userNumber).text.toString())
        assertEquals(setOf("+4915123456789"), server.login.codes.keys)
    }

    @Test
    fun theResendButtonComesBackAfterItsCountdownWhenTheUserLeftTheAppMeanwhile() {
        // As LoginScreens.launch, keeping the activity's controller to pause and resume it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val controller = AppTestSupport.launch(MainActivity::class.java)
        val screens = LoginScreens(controller.get())
        screens.requestCode(NATIONAL_NUMBER)

        // Resend opens a dialog. After its negative button is pressed and the app has settled, the
        // resend button must be disabled.
        screens.click(R.id.resend_code_button)
        ScheduleTestSupport.latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppTestSupport.waitForQuiet()
        val resend = screens.view<View>(R.id.resend_code_button)
        assertFalse(resend.isEnabled)
        // The user reads the SMS in another app and comes back before the countdown ends.
        controller.pause().resume()
        // Moves the main looper's clock on by 21 seconds and runs what falls due. The button must
        // be enabled again even though the activity was paused and resumed in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        assertTrue(resend.isEnabled)
    }

    @Test
    fun aNewUserChoosesALaunchedPrisonGivesTheirNameAndIsRegistered() {
        val screens = LoginScreens.launch()
        screens.requestCode(NATIONAL_NUMBER)
        screens.enterCode(codeFor(server))

        screens.waitForScreen(R.id.noAccountFragment)
        screens.pickCountry(R.id.noAccount_country_spinner, "GB")
        val prisons = screens.view<Spinner>(R.id.noAccount_prison_spinner)
        // The positions set below are taken from server.prisons, so the test waits for the whole
        // list and relies on the spinner listing prisons in the server's order.
        waitFor("the prisons") { (prisons.adapter?.count ?: 0) == server.prisons.size }
        // A prison that has not launched yet lets no one sign up.
        prisons.setSelection(server.prisons.indexOfFirst { !it.launched })
        screens.click(R.id.noAccount_next_button)
        screens.waitForText(screens.activity.getString(R.string.error_message_not_launched_in_prison))
        // The refusal keeps the user on the prison choice.
        assertEquals(R.id.noAccountFragment, screens.navController.currentDestination?.id)

        val prison = server.prisons.first { it.launched }
        prisons.setSelection(server.prisons.indexOf(prison))
        screens.click(R.id.noAccount_next_button)
        screens.waitForScreen(R.id.signupNewUserNameFragment)
        screens.type(R.id.signupName_firstName_editText, "Sam")
        screens.type(R.id.signupName_lastName_editText, "Lee")
        screens.click(R.id.signupName_next_button)

        screens.waitForScreen(R.id.signupNewUserConfirmationFragment)
        // The confirmation screen shows both names, the number, the prison's name and the country
        // code.
        listOf("Sam", "Lee", PHONE, prison.name, "GB").forEach { screens.waitForText(it) }
        screens.click(R.id.signupConfirm_next_button)

        screens.waitForScreen(R.id.signupNewUserSuccessFragment)
        // single fails unless exactly one server user has this number.
        val user = server.users.values.single { it.phone == PHONE }
        assertTrue(user.registered)
        assertEquals("Sam", user.details.getString("givenName"))
        assertEquals("Lee", user.details.getString("familyName"))

        // Back to the start: the new user signs in from the login introduction.
        screens.click(R.id.signupSuccess_backToLogin_button)
        screens.waitForScreen(R.id.loginIntroductionFragment)
    }

    @Test
    fun anExpiredSessionIsRefreshedWithItsRefreshToken() {
        val user = AppTestSupport.signIn(server)
        // A JWT for the user issued with seconds = -60, so it has already expired when the app
        // starts.
        AuthPreferences.putString("PVC_JWT", server.issueJwt(user.id, seconds = -60))
        // The refresh token from sign-in, kept to check that the server no longer accepts it
        // afterwards.
        val refresh = AuthPreferences.getString("PVC_REFRESH", "")
        val screens = LoginScreens.launch()

        screens.waitForScreen(R.id.peopleFragment)
        assertEquals(user, server.userOfJwt(AuthPreferences.getString("PVC_JWT", "")))
        // The service hands out a new refresh token and takes the used one back.
        assertFalse(server.refreshTokens.containsKey(refresh))
        assertEquals(user.id, server.refreshTokens[AuthPreferences.getString("PVC_REFRESH", "")])
        // The refresh must not count as a logout.
        assertFalse(ApplicationClass.userLoggedOut)
    }

    @Test
    fun aRefusedTokenRefreshLogsOutBackToTheLoginIntroduction() {
        val user = AppTestSupport.signIn(server)
        // The session has expired, and the sign-in service no longer knows its refresh token.
        AuthPreferences.putString("PVC_JWT", server.issueJwt(user.id, seconds = -60))
        // Empties the server's refresh tokens, so the refresh the app tries is refused.
        server.refreshTokens.clear()
        val screens = LoginScreens.launch()

        screens.waitForScreen(R.id.loginIntroductionFragment)
        screens.waitForText(screens.activity.getString(R.string.logout_token_error))
        assertEquals("", AuthPreferences.getString("PVC_JWT", ""))
        assertEquals("", AuthPreferences.getString("PVC_REFRESH", ""))
        // The app did try the refresh endpoint before logging out, rather than giving up on the
        // expired JWT alone.
        assertTrue(server.requests.any { it.requestUrl!!.encodedPath.endsWith("/token/refresh/") })
        // The app starts again from its entry screen, in a task of its own.
        val restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
