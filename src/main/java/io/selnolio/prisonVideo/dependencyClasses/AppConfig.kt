package io.selnolio.prisonVideo.dependencyClasses

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * The server environments and the app-wide flags. The API and room hosts come from the setting
 * pvc.server (a system property), which runs and tests point at the stand-in server on this
 * machine; without it the live hosts apply.
 */
object AppConfig {
    private val liveServer: String = System.getProperty("pvc.server") ?: "https://app.example"
    private val localServer: String = System.getProperty("pvc.local.server") ?: "http://127.0.0.1:8089"

    /** Columns: title, SHA-256 of the environment's password, API URL, room URL, app id. */
    val ENVIRONMENTS: Array<Array<String>> = arrayOf(
        arrayOf("LIVE", "78baa961c1de883bca89f4c15de9cbc46f31a5b37e0e217600012385c87cec98",
            liveServer, liveServer.replaceFirst("http", "ws") + "/room", "pvc-android"),
        arrayOf("LOCAL", "fa35ddc9f4bcba975b98e9b541d1de259bd3a9277dd4d1e70dd2ae17d7e48495",
            localServer, localServer.replaceFirst("http", "ws") + "/room", "pvc-android-local"),
    )

    var selectedEnvironment: String = ENVIRONMENTS[0][0]
    var selectedApiUrl: String = ENVIRONMENTS[0][2]
    var selectedRoomUrl: String = ENVIRONMENTS[0][3]
    var selectedAppId: String = ENVIRONMENTS[0][4]

    /** SHA-256 of the password that toggles live logs on the About screen. */
    const val selectedKeyHash = "256ea1656ac338d5db7054080d6a3cdcf136703a02bd5571144af20238d3e490"

    var experimentalFlag: Boolean = false
    var debugFlag: Boolean = false
    var LIVE_LOGS_ENABLED: Boolean = false

    /** True while a video call is in progress. */
    var nullableFlag: Boolean = false

    /** True while no activity of the app is in the foreground. */
    var inBackground: Boolean = true

    val legacyPermissions: Array<String> = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    val permissionsForQ: Array<String> = legacyPermissions

    /** Lower-case words in a new media file's name that mark it as a screenshot. */
    val SCREENSHOT_KEYWORDS: List<String> = listOf("screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture")

    fun hasPermissions(context: Context): Boolean = legacyPermissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
}
