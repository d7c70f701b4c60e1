/*
 * Maps Document.DocumentType to and from a plain JSON string holding its key. Because the
 * descriptor is a STRING primitive, the type never appears as an object.
 */
package io.selnolio.prisonVideo.dependencyClasses

import androidx.annotation.Keep
import io.selnolio.prisonVideo.`object`.Document
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Keep
object DocumentTypeSerializer : KSerializer<Document.DocumentType> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("DocumentType", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): Document.DocumentType {
        // Decoding goes through fromKey, so any key that serialize writes must stay resolvable
        // there. Otherwise data this code wrote fails to decode.
        return Document.DocumentType.fromKey(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: Document.DocumentType) {
        encoder.encodeString(value.key)
    }
}
