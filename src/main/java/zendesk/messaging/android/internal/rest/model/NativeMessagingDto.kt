/*
 * Groups native messaging settings with an optional brand: only enabled is non-null, and two keys
 * use snake_case names.
 */
package zendesk.messaging.android.internal.rest.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class NativeMessagingDto(
    @Json(name = "integration_id")
    val integrationId: String?,
    val platform: String?,
    val enabled: Boolean,
    val brand: BrandDto?,
    val title: String?,
    val description: String?,
    @Json(name = "logo_url")
    val logoUrl: String?
)
