package io.selnolio.prisonVideo.`object`

import io.selnolio.prisonVideo.dependencyClasses.ZonedDateTimeAsStringSerializer
import java.time.ZonedDateTime
import kotlinx.serialization.Serializable

/**
 * A visit's time slot, as the server sends it ({"startDate": …, "endDate": …}). Slots with the
 * same start and end are equal.
 */
@Serializable
data class TimeSlot(
    @Serializable(with = ZonedDateTimeAsStringSerializer::class) val startDate: ZonedDateTime,
    @Serializable(with = ZonedDateTimeAsStringSerializer::class) val endDate: ZonedDateTime
) : java.io.Serializable
