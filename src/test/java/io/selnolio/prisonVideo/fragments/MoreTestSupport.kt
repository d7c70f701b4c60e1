package io.selnolio.prisonVideo.fragments

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.AppTestSupport.navController
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.activities.MainActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the More tab's tests share: reaching a destination, its rows and the dialogs it opens. */
object MoreTestSupport {

    /** Navigates to [destination] (an id in the main graph) and waits until its fragment's view is up. */
    fun open(activity: MainActivity, destination: Int): Fragment {
        val navController = navController(activity)
        waitFor("the start destination") { navController.currentDestination != null }
        navController.navigate(destination)
        return shown(activity, destination)
    }

    /** Waits until [destination] is the current one and returns its fragment. */
    fun shown(activity: MainActivity, destination: Int): Fragment {
        waitFor("destination ${activity.resources.getResourceEntryName(destination)}") {
            navController(activity).currentDestination?.id == destination && currentFragment(activity)?.view != null
        }
        return currentFragment(activity)!!
    }

    private fun currentFragment(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            ?.childFragmentManager?.primaryNavigationFragment

    /** The dialog shown last, once one newer than [before] is showing. */
    fun newDialog(before: Dialog?): AlertDialog {
        waitFor("a dialog") { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** Types [password] into a password dialog and confirms it. */
    fun confirmPassword(dialog: AlertDialog, password: String) {
        editText(dialog.window!!.decorView)!!.setText(password)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The dialog hands the click to its listener through the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun editText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editText(view.getChildAt(it)) }
        else -> null
    }
}
