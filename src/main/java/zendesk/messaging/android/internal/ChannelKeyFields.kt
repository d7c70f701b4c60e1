package zendesk.messaging.android.internal

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json as a_2

/**
 * The JSON key settings_url maps to settingsUrl; being non-null, it must be present.
 */
@JsonClass(generateAdapter = true)
internal data class ChannelKeyFields(
    @a_2(name = "settings_url")
    val settingsUrl: String
)
