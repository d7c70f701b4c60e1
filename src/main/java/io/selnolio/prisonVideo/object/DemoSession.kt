/*
 * Holds a demo session's token and its start and end times, serialized with dates as strings, and
 * exposes whether a token is set and the session length in minutes.
 */
package io.selnolio.prisonVideo.`object`

import io.selnolio.prisonVideo.dependencyClasses.ZonedDateTimeAsStringSerializer
import java.time.Duration
import java.time.ZonedDateTime
import kotlinx.serialization.Serializable

@Serializable
data class DemoSession(
    private val token: String = "",
    @Serializable(with = ZonedDateTimeAsStringSerializer::class)
    private val startDate: ZonedDateTime = ZonedDateTime.now(),
    @Serializable(with = ZonedDateTimeAsStringSerializer::class)
    private val endDate: ZonedDateTime = ZonedDateTime.now().plusMinutes(30)
) {
    private var durationMinutes: Long = 0L

    // Always recomputed from the dates, also after deserialization
    init {
        // Duration.toMinutes truncates, so 29 minutes 59 seconds gives 29.
        durationMinutes = Duration.between(startDate, endDate).toMinutes()
    }

    /**
     * The default empty token counts as having no token.
     */
    fun hasToken(): Boolean = token.isNotEmpty()

    fun getDurationMinutes(): Long {
        return durationMinutes
    }

    fun getToken(): String {
        return token
    }
}
