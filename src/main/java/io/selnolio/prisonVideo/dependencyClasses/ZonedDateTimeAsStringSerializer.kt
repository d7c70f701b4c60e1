/*
 * Exchanges ZonedDateTime as an ISO string. Writing converts the instant to UTC, and reading
 * parses the text and moves it into the device's default zone.
 */
package io.selnolio.prisonVideo.dependencyClasses

import androidx.annotation.Keep
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

@Keep
object ZonedDateTimeAsStringSerializer : KSerializer<ZonedDateTime> {
    /**
     * withZone fixes the printing zone, so a value at +02:00 is written two hours earlier with a
     * UTC marker. A parsed string lacking any offset is read as UTC.
     */
    private val zonedDateTimeFormatter = DateTimeFormatter.ISO_DATE_TIME.withZone(ZoneId.of("UTC"))

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("ZonedDateTime", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): ZonedDateTime =
        ZonedDateTime.from(zonedDateTimeFormatter.parse(decoder.decodeString())).withZoneSameInstant(ZoneId.systemDefault())

    override fun serialize(encoder: Encoder, value: ZonedDateTime) =
        encoder.encodeString(zonedDateTimeFormatter.format(value))
}
