/*
 * Holds a settings URL, which Moshi reads from the JSON key settings_url.
 */
package zendesk.messaging.android.internal

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
internal data class ChannelKeyFields(
    @Json(name = "settings_url")
    val settingsUrl: String
)
