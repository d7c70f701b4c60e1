/*
 * Tests the sign-in's refusals in two ways: through the launched screens with LoginScreens, and by
 * calling LoginRepository directly and reading the LiveData status it exposes. The repository
 * tests observe the status for the whole test. assertState then drains the main looper so that
 * posted values have arrived before the state and message are read. The attempt and request limits
 * come from the LoginRoutes constants, so the loops follow whatever counts the server side uses.
 */
package io.selnolio.prisonVideo.fragments.login

import android.os.Looper
import androidx.lifecycle.LiveData
import io.selnolio.prisonVideo.AppTestBase
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.fragments.login.LoginScreens.Companion.PHONE
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.repositories.LoginRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.AuthPreferences
import server.LoginRoutes
import state.UiState

/** The error paths the sign-in rests on: what is refused before sending, and the service's refusals. */
@RunWith(RobolectricTestRunner::class)
class LoginErrorsTest : AppTestBase() {
    /**
     * The application, used only to resolve the string resources that the screens and repository
     * show.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun anEmptyOrInvalidNumberIsRefusedBeforeAnythingIsSent() {
        val screens = LoginScreens.launch()
        screens.waitForScreen(R.id.loginIntroductionFragment)
        screens.click(R.id.next_button)
        screens.waitForScreen(R.id.numberEntryFragment)
        screens.pickCountry(R.id.prefix_spinner, "GB")
        screens.click(R.id.terms_conditions_checkBox)

        // Two entries on the same screen: an empty number and a partial one. Each entry replaces
        // the text of the previous one, and each must bring up the same message.
        for (number in listOf("", "0740 12")) {
            screens.type(R.id.mobile_input, number)
            screens.click(R.id.next_button)
            screens.waitForText(app.getString(R.string.login_please_enter_valid_number))
        }
        // After both refusals the app is still on number entry. No request path ending in
        // /authorization/ reached the server, so the refusal happened on the device.
        assertEquals(R.id.numberEntryFragment, screens.navController.currentDestination?.id)
        assertFalse(server.requests.any { it.requestUrl!!.encodedPath.endsWith("/authorization/") })
    }

    @Test
    fun wrongCodesAreRefusedUntilTheLimitAndThenEvenTheRightOne() {
        val repository = LoginRepository()
        // Gives the status an observer that lasts the whole test, so it stays active while the
        // repository posts to it.
        val status = repository.getAuthorisationTokenStatus().also { it.observeForever {} }
        runBlocking { repository.doGetAuthorisation(PHONE, "GB", "sms") }
        val code = LoginScreens.codeFor(server)
        // Any code other than the real one. If the server's code happens to be 000000, the test
        // uses 000001 instead, so the wrong code can never match.
        val wrongCode = if (code == "000000") "000001" else "000000"

        // Each of the MAX_CODE_ATTEMPTS wrong codes is refused as incorrect, not yet as over the
        // limit.
        repeat(LoginRoutes.MAX_CODE_ATTEMPTS) {
            repository.setCode(wrongCode)
            runBlocking { repository.doGetAuthorisationToken() }
            assertState(RequestState.ERROR, R.string.incorrect_code, status)
        }
        // Once the attempts are used up, the right code is refused too, with the limit message,
        // and nothing is stored under "PVC_JWT".
        repository.setCode(code)
        runBlocking { repository.doGetAuthorisationToken() }
        assertState(RequestState.ERROR, R.string.login_limit_reached, status)
        assertEquals("", AuthPreferences.getString("PVC_JWT", ""))
    }

    @Test
    fun codeRequestsPastTheLimitEndInAnErrorTheScreenShows() {
        val repository = LoginRepository()
        val status = repository.getAuthorisationStatus().also { it.observeForever {} }
        // Exactly MAX_CODE_REQUESTS requests succeed. The next one, with "phone" as its third
        // argument instead of "sms", ends in the limit error.
        repeat(LoginRoutes.MAX_CODE_REQUESTS) {
            runBlocking { repository.doGetAuthorisation(PHONE, "GB", "sms") }
            assertState(RequestState.SUCCESSFUL, null, status)
        }
        runBlocking { repository.doGetAuthorisation(PHONE, "GB", "phone") }
        assertState(RequestState.ERROR, R.string.login_limit_reached, status)
    }

    /** The status the observers see once the posted values reach the main thread. */
    private fun assertState(state: RequestState, message: Int?, status: LiveData<UiState>) {
        // Runs the tasks queued on Robolectric's main looper, so values posted from the repository
        // reach the status before it is read. A null message skips the message check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(state, status.value?.state)
        if (message != null) assertEquals(app.getString(message), status.value?.message)
    }
}
