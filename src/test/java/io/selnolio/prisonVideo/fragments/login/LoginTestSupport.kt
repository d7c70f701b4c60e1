package io.selnolio.prisonVideo.fragments.login

import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import io.selnolio.prisonVideo.AppTestSupport
import io.selnolio.prisonVideo.AppTestSupport.visibleTexts
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.`object`.Country
import org.robolectric.Shadows.shadowOf
import server.StandInServer

/** Drives the login screens of a launched MainActivity, as a user would. */
class LoginScreens(val activity: MainActivity) {
    val navController: NavController = AppTestSupport.navController(activity)

    val fragment: Fragment
        get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.fragments.last()

    fun <T : View> view(id: Int): T = fragment.requireView().findViewById<T>(id)!!

    fun waitForScreen(destination: Int) = waitFor(activity.resources.getResourceEntryName(destination)) {
        navController.currentDestination?.id == destination && fragment.view != null
    }

    fun waitForText(text: String) = waitFor("\"$text\" on the screen") { visibleTexts(activity.window.decorView).any { it.contains(text) } }

    fun click(id: Int) {
        view<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun type(id: Int, text: String) = view<TextView>(id).setText(text)

    /** Picks the country [isoAlpha2] in a spinner of countries once the list has come from the server. */
    fun pickCountry(spinnerId: Int, isoAlpha2: String) {
        val spinner = view<Spinner>(spinnerId)
        waitFor("the countries") { (spinner.adapter?.count ?: 0) > 0 }
        spinner.setSelection((0 until spinner.adapter.count).first { (spinner.adapter.getItem(it) as Country).isoAlpha2 == isoAlpha2 })
    }

    /** From the login introduction to the code screen for [nationalNumber] in [isoAlpha2]. */
    fun requestCode(nationalNumber: String, isoAlpha2: String = "GB") {
        waitForScreen(R.id.loginIntroductionFragment)
        click(R.id.next_button)
        waitForScreen(R.id.numberEntryFragment)
        pickCountry(R.id.prefix_spinner, isoAlpha2)
        type(R.id.mobile_input, nationalNumber)
        click(R.id.terms_conditions_checkBox)
        click(R.id.next_button)
        waitForScreen(R.id.authenticationFragment)
    }

    /** Enters [code] on the code screen and signs in with it. */
    fun enterCode(code: String) {
        type(R.id.code_editText, code)
        click(R.id.login_button)
    }

    companion object {
        /** A GB mobile number (national form) and the same number in E.164, as the app sends it. */
        const val NATIONAL_NUMBER = "07400 123456"
        const val PHONE = "+447400123456"

        fun launch(): LoginScreens {
            // A device tells a spinner's listener of a new selection after the next layout, when the
            // screen has set the listener that goes with the new list; Robolectric by default calls
            // whatever listener is set at once, inside setSelection.
            System.setProperty("robolectric.useRealSpinnerSelection", "true")
            return LoginScreens(AppTestSupport.launchMainActivity())
        }

        /** The code the server sent to [phone], once it has been asked for one. */
        fun codeFor(server: StandInServer, phone: String = PHONE): String = server.login.codes.getValue(phone)
    }
}
