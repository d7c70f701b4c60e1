/*
 * Describes a pending call whose expiry and optional start and end times pass through a string
 * serializer; requestedByUser is transient, so it is never serialized and decodes as false.
 */
package io.selnolio.prisonVideo.`object`

import io.selnolio.prisonVideo.dependencyClasses.ZonedDateTimeAsStringSerializer
import java.time.ZonedDateTime
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class PendingCallDetails(
    val uid: String,
    @Transient var requestedByUser: Boolean = false,
    @Serializable(with = ZonedDateTimeAsStringSerializer::class) val expiresAt: ZonedDateTime,
    val provideAvailability: Boolean,
    val availability: List<TimeSlot>,
    @Serializable(with = ZonedDateTimeAsStringSerializer::class) val startDate: ZonedDateTime? = null,
    @Serializable(with = ZonedDateTimeAsStringSerializer::class) val endDate: ZonedDateTime? = null
)
