/*
 * Builds the navigation action from the photo process info screen to the photo camera capture
 * screen, passing showAppBar and subAge as arguments.
 */
package app.capture

import android.os.Bundle

import androidx.navigation.NavDirections

import io.selnolio.prisonVideo.R

class PhotoProcessInfoDirections {
    private data class ActionToPhotoCameraCapture(
        val showAppBar: Boolean = false,
        val subAge: String = ""
    ) : NavDirections {
        override val actionId: Int get() =
            R.id.action_photoProcessInfoFragment_to_photoCameraCaptureFragment3

        /**
         * A new Bundle is built on each read, under keys that match the property names.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putBoolean("showAppBar", this.showAppBar)
            result.putString("subAge", this.subAge)
            return result
        }

        override fun toString(): String =
            "ActionPhotoProcessInfoFragmentToPhotoCameraCaptureFragment3(showAppBar=" + showAppBar +
                ", subAge=" + subAge + ")"
    }

    companion object {
        /**
         * Unlike the data class, this factory has no defaults, so callers must pass both values.
         */
        fun toPhotoCameraCapture(showAppBar: Boolean, subAge: String): NavDirections =
            ActionToPhotoCameraCapture(showAppBar, subAge)
    }
}
