/*
 * Probes connectivity with one blocking HTTP request and returns the result as a Boolean. Each
 * call builds its own client, runs the request synchronously and counts only a 301 as reachable.
 * Other codes and every exception yield false, and callers must run it off the main thread.
 */
package io.selnolio.prisonVideo.dependencyClasses

import java.util.concurrent.TimeUnit
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object InternetChecker {
    /**
     * Sends a request to http://1.1.1.1 and treats a 301 answer as a working internet connection.
     * */
    fun isInternetAvailable(): Boolean {
        lateinit var response: Response
        return try {
            AppLogger.logVerbose(
                "LT: NetworkConnHelper",
                "InternetAvailability: check: test connection to 1.1.1.1"
            )
            // Redirects stay off so the 301 itself reaches the check, instead of the status code
            // of the followed target.
            val httpClient: OkHttpClient =
                OkHttpClient()
                    .newBuilder()
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .connectTimeout(
                        3L,
                        TimeUnit.SECONDS
                    )
                    .build()

            val request: Request =
                Request.Builder()
                    .url(System.getProperty("pvc.server") ?: "http://1.1.1.1")
                    .build()
            response = httpClient.newCall(request).execute()
            // use closes the response whichever branch returns.
            response.use {
                if (response.code == 301) {
                    AppLogger.logVerbose("LT: NetworkConnHelper", "check: 301")
                    return@use true
                } else {
                    AppLogger.logWarning("LT: NetworkConnHelper", "check: code [ ${response.code} ]")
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
