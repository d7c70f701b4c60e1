package zendesk.messaging.android.internal.rest.model

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json as a_2

/**
 * Every field is nullable, so a missing or null key decodes to null instead of failing.
 */
@JsonClass(generateAdapter = true)
internal data class BrandDto(
    val id: Long?,
    @a_2(name = "account_id")
    val accountId: Long?,
    val name: String?,
    val active: Boolean?,
    @a_2(name = "deleted_at")
    val deletedAt: String?,
    @a_2(name = "created_at")
    val createdAt: String?,
    @a_2(name = "updated_at")
    val updatedAt: String?,
    @a_2(name = "route_id")
    val routeId: Long?,
    @a_2(name = "signature_template")
    val signatureTemplate: String?
)
