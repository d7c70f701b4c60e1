/*
 * Holds a single Android base URL string, read through a Moshi-generated adapter.
 */
package zendesk.messaging.android.internal.rest.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class BaseUrlDto(val android: String)
