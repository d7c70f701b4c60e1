/*
 * Converts Document.DocumentStatusReason to and from a bare JSON string using its key property, so
 * the key is what appears on the wire, not the Kotlin name.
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
object DocumentReasonSerializer : KSerializer<Document.DocumentStatusReason> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("DocumentReason", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): Document.DocumentStatusReason {
        // Reading depends on fromKey accepting every key that serialize writes. Renaming a key
        // stops earlier-written values from being read back. Unknown input is handled by fromKey.
        return Document.DocumentStatusReason.fromKey(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: Document.DocumentStatusReason) {
        encoder.encodeString(value.key)
    }
}
