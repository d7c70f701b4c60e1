package io.selnolio.prisonVideo.dependencyClasses

import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar

/**
 * Short messages to the user: snackbars on a view of the current screen and toasts.
 */
object MessageHelper {

    fun showLongSnackbar(layout: View, message: String) = Snackbar.make(layout, message, Snackbar.LENGTH_LONG).show()

    fun showShortSnackbar(layout: View, message: String) = Snackbar.make(layout, message, Snackbar.LENGTH_SHORT).show()

    /** The snackbar shows above [anchor], so that it does not hide it. */
    fun showSnackbarWithAnchor(layout: View, anchor: View, message: String) =
        Snackbar.make(layout, message, Snackbar.LENGTH_LONG).setAnchorView(anchor).show()

    /** The snackbar stays until its action is tapped or it is swiped away. */
    fun showSnackbarWithAction(layout: View, message: String, actionText: String, action: (View) -> Unit) =
        Snackbar.make(layout, message, Snackbar.LENGTH_INDEFINITE).setAction(actionText, action).show()

    fun showLongToast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_LONG).show()

    fun showShortToast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
