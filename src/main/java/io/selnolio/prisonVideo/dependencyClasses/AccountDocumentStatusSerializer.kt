package io.selnolio.prisonVideo.dependencyClasses

import androidx.annotation.Keep
import io.selnolio.prisonVideo.`object`.AccountDocumentStatus
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Keep
object AccountDocumentStatusSerializer : KSerializer<AccountDocumentStatus> {
    /**
     * Encoded as a bare JSON string. Reading relies on fromValue accepting every serialName
     * that serialize writes, so the two must change together.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("AccountDocumentStatus", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): AccountDocumentStatus {
        return AccountDocumentStatus.fromValue(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: AccountDocumentStatus) {
        encoder.encodeString(value.serialName)
    }
}
