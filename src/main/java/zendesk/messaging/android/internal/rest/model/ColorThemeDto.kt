/*
 * Carries three theme colors as non-null strings, each mapped from a snake_case JSON key, so all
 * three are required.
 */
package zendesk.messaging.android.internal.rest.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ColorThemeDto(
    @Json(name = "primary_color")
    val primaryColor: String,
    @Json(name = "message_color")
    val messageColor: String,
    @Json(name = "action_color")
    val actionColor: String
)
