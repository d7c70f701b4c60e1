package io.selnolio.prisonVideo.fragments

import android.os.Looper
import android.view.View
import com.google.android.material.snackbar.Snackbar
import io.selnolio.prisonVideo.AppTestSupport.visibleTexts
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import io.selnolio.prisonVideo.activities.MainActivity
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** What the payment and feedback tests share: reading the screens and their messages. */
object PayFeedTestSupport {

    /** The texts of the snackbars shown in [activity]'s window, or only under [root] if given. */
    fun snackbarTexts(activity: MainActivity, root: View = activity.window.decorView): List<String> {
        fun find(view: View): List<View> = when (view) {
            is Snackbar.SnackbarLayout -> listOf(view)
            is android.view.ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it)) }
            else -> emptyList()
        }
        return find(root).flatMap { visibleTexts(it) }
    }

    /**
     * Waits until no snackbar shows. Material's SnackbarManager holds a message queued behind a
     * shown one only weakly, so a collection before its turn loses it: a test lets the earlier
     * message leave before it does what shows the next.
     */
    fun waitForNoSnackbar(activity: MainActivity) =
        waitFor("the earlier messages to leave") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            snackbarTexts(activity).isEmpty()
        }

    /**
     * Waits for a snackbar with [text] (under [root] if given), letting the clock run so that a
     * snackbar shown before it (the app's own at start) can leave: one shows at a time.
     */
    fun waitForSnackbar(activity: MainActivity, text: String, root: View = activity.window.decorView) =
        waitFor("the message \"$text\"") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            snackbarTexts(activity, root).contains(text)
        }
}
