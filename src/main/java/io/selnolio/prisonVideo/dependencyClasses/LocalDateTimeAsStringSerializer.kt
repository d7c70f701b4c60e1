/*
 * Round-trips LocalDateTime as an ISO local date-time string with no offset or zone, on both the
 * write and read paths.
 */
package io.selnolio.prisonVideo.dependencyClasses

import androidx.annotation.Keep
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

@Keep
object LocalDateTimeAsStringSerializer : KSerializer<LocalDateTime> {
    /**
     * ISO_LOCAL_DATE_TIME fails on trailing text such as a Z or an offset, so the other side must
     * send plain local timestamps.
     */
    private val localDateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("LocalDateTime", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): LocalDateTime =
        LocalDateTime.from(localDateTimeFormatter.parse(decoder.decodeString()))

    override fun serialize(encoder: Encoder, value: LocalDateTime) =
        encoder.encodeString(localDateTimeFormatter.format(value))
}
