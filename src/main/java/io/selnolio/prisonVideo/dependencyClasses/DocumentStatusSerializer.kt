/*
 * Writes Document.DocumentStatus as its key property and reads it back through fromKey. The STRING
 * primitive descriptor makes the status a single JSON string field.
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
object DocumentStatusSerializer : KSerializer<Document.DocumentStatus> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("DocumentStatus", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): Document.DocumentStatus {
        // Every key that serialize emits must still be accepted here. Changing a key on one side
        // alone breaks reading of previously written statuses.
        return Document.DocumentStatus.fromKey(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: Document.DocumentStatus) {
        encoder.encodeString(value.key)
    }
}
