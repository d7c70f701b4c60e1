package io.selnolio.prisonVideo

import androidx.navigation.findNavController
import io.selnolio.prisonVideo.AppTestSupport.visibleTexts
import io.selnolio.prisonVideo.AppTestSupport.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: starts the stand-in server, launches MainActivity as Android would on a device with Play services
 * (Robolectric is the device) and prints what the screen shows. The test runs leave it out.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = AppTestSupport.startServer()
        println("Stand-in server: ${server.url}")
        // The device has Play services, which the app asks for before it searches for calls.
        val activity = AppTestSupport.launchMainActivity()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        waitFor("the first screen") { navController.currentDestination?.id != R.id.entryFragment }
        println("Screen: ${activity.resources.getResourceEntryName(navController.currentDestination!!.id)}")
        visibleTexts(activity.window.decorView).forEach { println("  $it") }
        server.shutdown()
    }
}
