/*
 * Serializable record of a cancelled call that holds its ids, start and end times, cancellation
 * time and reason, with each ZonedDateTime handled by ZonedDateTimeAsStringSerializer.
 */
package io.selnolio.prisonVideo.`object`

import io.selnolio.prisonVideo.dependencyClasses.ZonedDateTimeAsStringSerializer
import java.time.ZonedDateTime
import kotlinx.serialization.Serializable

/**
 * When decoding, contactUid and cancelReason may be absent and become empty strings, and
 * contactUid is the only field that can change after construction.
 */
@Serializable
data class CancelledCallDetails(
    val uid: String,
    @Serializable(with = ZonedDateTimeAsStringSerializer::class) val startDate: ZonedDateTime,
    @Serializable(with = ZonedDateTimeAsStringSerializer::class) val endDate: ZonedDateTime,
    var contactUid: String = "",
    @Serializable(with = ZonedDateTimeAsStringSerializer::class) val cancelDate: ZonedDateTime,
    val cancelReason: String = ""
)
