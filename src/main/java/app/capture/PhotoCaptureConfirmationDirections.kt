/*
 * Builds typed navigation actions from the photo capture confirmation screen to the account and
 * subaccount detail screens. Each private data class pairs a fixed action id with its argument
 * values and builds a fresh Bundle from them whenever arguments is read. Callers reach these
 * classes only through the companion factories, which return the plain NavDirections type. Because
 * they are data classes, two directions holding equal values compare equal.
 */
package app.capture

import android.os.Bundle

import androidx.navigation.NavDirections

import io.selnolio.prisonVideo.R

class PhotoCaptureConfirmationDirections {
    /**
     * Every flag defaults to true and is written to the Bundle under a key equal to its property
     * name.
     */
    private data class ActionToAccountDetail(
        val showBottomNav: Boolean = true,
        val showSettingsOption: Boolean = true,
        val showSignOutOption: Boolean = true
    ) : NavDirections {
        override val actionId: Int get() =
            R.id.action_photoCaptureConfirmationFragment_to_accountDetailFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putBoolean("showBottomNav", this.showBottomNav)
            result.putBoolean("showSettingsOption", this.showSettingsOption)
            result.putBoolean("showSignOutOption", this.showSignOutOption)
            return result
        }

        /**
         * Spells out the full action name and every argument value, which makes logged navigation
         * calls readable.
         */
        override fun toString(): String =
            "ActionPhotoCaptureConfirmationFragmentToAccountDetailFragment(showBottomNav=" + showBottomNav +
                ", showSettingsOption=" + showSettingsOption + ", showSignOutOption=" + showSignOutOption + ")"
    }

    /**
     * Passes uid as a String argument alongside showBottomNav; uid defaults to an empty string.
     */
    private data class ActionToSubaccountDetail(
        val showBottomNav: Boolean = true,
        val uid: String = ""
    ) : NavDirections {
        override val actionId: Int get() =
            R.id.action_photoCaptureConfirmationFragment_to_subaccountDetailFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putBoolean("showBottomNav", this.showBottomNav)
            result.putString("uid", this.uid)
            return result
        }

        override fun toString(): String =
            "ActionPhotoCaptureConfirmationFragmentToSubaccountDetailFragment(showBottomNav=" + showBottomNav +
                ", uid=" + uid + ")"
    }

    companion object {
        fun toAccountDetail(
            showBottomNav: Boolean = true,
            showSettingsOption: Boolean = true,
            showSignOutOption: Boolean = true
        ): NavDirections =
            ActionToAccountDetail(showBottomNav, showSettingsOption, showSignOutOption)

        /**
         * Both parameters can be omitted, giving showBottomNav true and an empty uid.
         */
        fun toSubaccountDetail(
            showBottomNav: Boolean = true,
            uid: String = ""
        ): NavDirections = ActionToSubaccountDetail(showBottomNav, uid)
    }
}
