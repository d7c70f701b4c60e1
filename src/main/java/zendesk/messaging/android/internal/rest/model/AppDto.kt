package zendesk.messaging.android.internal.rest.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All three fields must be present and non-null, or parsing throws; the id comes under _id.
 */
@JsonClass(generateAdapter = true)
internal data class AppDto(
    @Json(name = "_id")
    val id: String,
    val status: String,
    val name: String
)
