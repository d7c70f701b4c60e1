/*
 * Writes a LocalDate as an ISO date-time string at midnight and reads one back by keeping only its
 * date fields.
 */
package io.selnolio.prisonVideo.dependencyClasses

import androidx.annotation.Keep
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@Keep
object LocalDateAsStringSerializer : KSerializer<LocalDate> {
    /**
     * ISO_DATE_TIME needs a time part when parsing, so a bare date string without one is rejected.
     * It also accepts an optional offset and zone.
     */
    private val localDateFormatter = DateTimeFormatter.ISO_DATE_TIME

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("LocalDate", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): LocalDate =
        LocalDate.from(localDateFormatter.parse(decoder.decodeString()))

    override fun serialize(encoder: Encoder, value: LocalDate) =
        encoder.encodeString(localDateFormatter.format(value.atStartOfDay()))
}
