/*
 * Loads a preference screen from XML and uses Material shared-axis transitions on the Z axis when
 * entering and returning. The notification-settings row is shown only on API 26 and above. There
 * it opens the system notification settings for this app's package. On older versions the row is
 * hidden. The shared-preference change callback only logs.
 */
package io.selnolio.prisonVideo.fragments

import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import com.google.android.material.transition.MaterialSharedAxis

class SettingsFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {
        private const val LOG_TAG = "LT: SettingsFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PvcUtils.logVerbose(LOG_TAG, "onCreate: ")

        // forward = true on enter and false on return, so the motion plays in reverse when the
        // screen is popped.
        enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        returnTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.settings_preference_screen)

        val sdkVersion = android.os.Build.VERSION.SDK_INT
        PvcUtils.logVerbose(LOG_TAG, "onCreatePreferences: Build SDK: [ $sdkVersion ]")
        // findPreference returns null when the key is not in the loaded XML; the safe calls then
        // skip every change.
        val notificationSettings = findPreference<Preference>("pref_go_notification_settings")
        // ACTION_APP_NOTIFICATION_SETTINGS and EXTRA_APP_PACKAGE exist only from API 26, so the
        // row is shown only from that level.
        if (sdkVersion >= android.os.Build.VERSION_CODES.O) {
            // API 26 and above
            notificationSettings?.isVisible = true
            notificationSettings?.setOnPreferenceClickListener { preference -> // Open notification settings
                val intent = Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                // The package name tells the system screen which app's notification settings to
                // open.
                intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                startActivity(intent)
                // Returning true marks the click as handled.
                true
            }
        } else {
            notificationSettings?.isVisible = false
        }
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        PvcUtils.logVerbose(LOG_TAG, "onSharedPreferenceChanged: ")
    }
}
