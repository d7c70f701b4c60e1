/*
 * Builds the About screen: a list of four entries (privacy policy, licenses, changelog, app
 * version) and an environment bar above it. Taps on the list come back to onMenuItemClick by
 * position, which opens a web page, moves to another help screen, or counts taps on the version
 * entry. Enough taps open a password dialog whose input is hashed and checked against
 * AppConfig.selectedKeyHash; a match flips AppConfig.LIVE_LOGS_ENABLED and reruns setEnvBar so the
 * bar shows the change at once. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package io.selnolio.prisonVideo.fragments.help

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.binding.HelpLayoutBinding
import directions.HelpNavDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import adapters.MenuAdapter
import adapters.MenuAdapter.MenuItem2
import adapters.OnMenuItemClickListener

class AboutFragment : Fragment(), OnMenuItemClickListener {

    /**
     * Holds the inflated layout while the view exists; it is nulled in onDestroyView so the
     * fragment does not keep the old view tree.
     */
    private var _binding: HelpLayoutBinding? = null
    /**
     * Non-null accessor for use between onCreateView and onDestroyView; reading it outside that
     * window throws a NullPointerException.
     */
    private val binding get() = _binding !!
    /**
     * Counts taps on the version entry and goes back to 0 each time the password dialog opens.
     */
    var clickCount = 0


    /**
     * The ids 0 to 3 match the positions handled in onMenuItemClick, so reordering this list
     * changes what each tap does.
     */
    private fun buildMenuItems(): ArrayList<MenuItem2> {

        // The flag 0 requests no optional package data; versionName is among the basic fields
        // returned anyway.
        @Suppress("DEPRECATION") val pInfo: PackageInfo =
            requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
        val versionName = pInfo.versionName

        val menuList = arrayListOf(
            MenuItem2(
                0, getString(R.string.privacy_policy_title),
                getString(R.string.privacy_policy_description)
            ),
            MenuItem2(
                1, getString(R.string.licenses_title),
                getString(R.string.licenses_description)
            ),
            MenuItem2(
                2, getString(R.string.changelog_title), getString(R.string.changelog_description)
            ),
            MenuItem2(
                3, getString(R.string.app_version_title), versionName
            )
        )
        return menuList
    }

    /**
     * The two checks run in order, and the second can override the first. In LIVE with live logs
     * on, the first branch hides the bar and the second shows it again with the six-line block. In
     * LIVE with logs off, the bar stays hidden.
     */
    private fun setEnvBar() {
        AppLogger.logVerbose("LT: AboutActivity", "setEnvBar: ")
        if (AppConfig.selectedEnvironment != "LIVE") {
            binding.aboutServerConfig.visibility = View.VISIBLE
            binding.aboutServerConfig.text = String.format(
                String.format(
                    getString(R.string.current_environment),
                    AppConfig.selectedEnvironment
                )
            )
        } else {
            binding.aboutServerConfig.visibility = View.GONE
        }

        if (AppConfig.LIVE_LOGS_ENABLED) {
            binding.aboutServerConfig.visibility = View.VISIBLE
            // The first line repeats the environment text. The other five are fixed labels plus
            // the current live-log flag, joined with newlines and tab indents.
            binding.aboutServerConfig.text =
				String.format(
					"%s\n\t%s\n\t%s\n\t%s\n\t%s\n\t%s",
					String.format(
						getString(R.string.current_environment),
						AppConfig.selectedEnvironment),
					"VERSION_CODE : [ 316020375 ]",
					"BUILD_TYPE   : [ release ]",
					"TEST_MODE   : [ false ]",
					"DEBUG             : [ false ]",
					"LiveLogging    : [ ${AppConfig.LIVE_LOGS_ENABLED} ]")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // This must run first, because setEnvBar and the navbar setup below both read binding.
        _binding = HelpLayoutBinding.inflate(layoutInflater, container, false)

        val layoutManager = LinearLayoutManager(requireContext())
        binding.helpMenuRecyclerView.layoutManager = layoutManager

        // Passing this fragment as the listener sends item taps to onMenuItemClick.
        val adapter = MenuAdapter(buildMenuItems(), this@AboutFragment)
        binding.helpMenuRecyclerView.adapter = adapter

        setEnvBar()

        binding.apply {
			navbar.navbarTitle.text = getText(R.string.about_screen_label)
			navbar.backArrow.visibility = View.VISIBLE
			// The back arrow acts like the system back button.
			navbar.backArrow.setOnClickListener { requireActivity().onBackPressed() }
			navbar.icon1.visibility = View.GONE
			navbar.icon2.visibility = View.GONE
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


    /**
     * The position matches the ids given in buildMenuItems.
     */
    override fun onMenuItemClick(position: Int) {
        when (position) {
            0 -> {
                // Hands the page to whichever app handles ACTION_VIEW for this URI, typically a
                // browser.
                val viewIntent = Intent("android.intent.action.VIEW", "https://app.example/privacy".toUri())
                startActivity(viewIntent)
            }
            1 -> {
                // Navigates with generated directions, so the action must exist in the current
                // navigation graph.
                val actionDirection = HelpNavDirections.actionToLicenses()
                findNavController().navigate(actionDirection)
            }
            2 -> {
                val actionDirection = HelpNavDirections.actionToChangeLog()
                findNavController().navigate(actionDirection)
            }
            3 -> {
                // Tapping the version entry more than ten times opens the live-log password dialog
                AppLogger.logVerbose("LT: AboutActivity", "click: [ ${++clickCount} ]")
                // The pre-increment means this check sees the new count. The eleventh tap makes
                // clickCount 11, which passes > 10, and the counter resets to 0 before the dialog
                // opens. Another eleven taps are then needed to open it again.
                if (clickCount > 10) {
                    clickCount = 0
                    showLiveLogInputDialog()
                }
            }
        }
    }

    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog, so it
     * closes through its two buttons.
     */
    fun showLiveLogInputDialog() {
        AppLogger.logVerbose("LT: AboutActivity", "showLiveLogInputDialog: ")
        val editText = EditText(requireContext())
        editText.setSingleLine()

        MaterialAlertDialogBuilder(requireContext())
            .setCancelable(false)
            .setTitle(R.string.enable_logs_dialogue)
            .setMessage(R.string.enter_password)
            .setView(editText)
            .setPositiveButton(R.string.confirm_button_text) { dialog, which ->

            AppLogger.logVerbose(
                "LT: AboutActivity", "showLiveLogInputDialog: password entered"
            )
            // Only the SHA-256 of the typed text is compared, against AppConfig.selectedKeyHash.
            if (AppLogger.sha256(editText.text.toString()) == AppConfig.selectedKeyHash) {

                // A correct password flips the flag instead of setting it, so the same password
                // turns live logs both on and off.
                AppConfig.LIVE_LOGS_ENABLED = !AppConfig.LIVE_LOGS_ENABLED

                AppLogger.logVerbose(
                    "LT: AboutActivity",
                    "showLiveLogInputDialog: password correct: LIVE_LOGS_ENABLED: [ ${AppConfig.LIVE_LOGS_ENABLED} ]"
                )

                Toast.makeText(
                    requireContext(), if (AppConfig.LIVE_LOGS_ENABLED) getString(R.string.live_logs_enabled) else getString(
                        R.string.live_logs_disabled
                    ), Toast.LENGTH_SHORT
                ).show()

                // Rebuilds the bar so the live-log block appears or disappears right away.
                setEnvBar()

            } else {
                AppLogger.logVerbose("LT: AboutActivity", "showLiveLogInputDialog: incorrect password")
                Toast.makeText(
                    requireContext(),
                    getString(R.string.password_incorrect),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }.setNegativeButton(R.string.cancel_button_text) { dialog, which ->
            dialog.dismiss()
        }.setOnCancelListener { clickCount = 0 }.show()
    }


}
