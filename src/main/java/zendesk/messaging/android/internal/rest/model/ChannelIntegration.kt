/*
 * Holds a channel integration's identifier, read from JSON key "_id", and its type string.
 */
package zendesk.messaging.android.internal.rest.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ChannelIntegration(
    @Json(name = "_id")
    val id: String,
    val type: String
)
