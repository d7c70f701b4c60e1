package io.selnolio.prisonVideo.dependencyClasses

import java.util.concurrent.TimeUnit
import yf.b0_2
import yf.d0_2
import yf.z_2

object InternetChecker {
    /**
     * Sends a request to http://1.1.1.1 and treats a 301 answer as a working internet connection.
     * */
    fun isInternetAvailable(): Boolean {
        // Assigned before any read. Every path that reaches use has set it.
        lateinit var response: d0_2
        return try {
            AppLogger.logVerbose(
                "LT: NetworkConnHelper",
                "InternetAvailability: check: test connection to 1.1.1.1"
            )
            val httpClient: z_2 =
                z_2()
                    .C()
                    .i(false)
                    .j(false)
                    .d(
                        3L,
                        TimeUnit.SECONDS
                    )
                    .b()

            val request: b0_2 =
                b0_2.a_2()
                    .m("http://1.1.1.1")
                    .b()
            // Anything thrown while building or running the request falls through to the catch and
            // yields false.
            response = httpClient.b(request).i()
            // use closes the response on both branches before the boolean is returned.
            response.use {
                // Only 301 counts as reachable. 200 or any other value returns false.
                if (response.i() == 301) {
                    AppLogger.logVerbose("LT: NetworkConnHelper", "check: 301")
                    return@use true
                } else {
                    AppLogger.logWarning("LT: NetworkConnHelper", "check: code [ ${response.i()} ]")
                    return@use false
                }
            }
        } catch (exception: Exception) {
            AppLogger.logWarning(
                "LT: NetworkConnHelper",
                "InternetAvailability : check:\n\texception occurred during connectivity check : assume timeout"
            )
            exception.printStackTrace()
            false
        }
    }
}
