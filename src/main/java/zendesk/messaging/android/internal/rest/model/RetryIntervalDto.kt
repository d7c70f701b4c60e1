/*
 * Holds two required integer retry intervals, named regular and aggressive.
 */
package zendesk.messaging.android.internal.rest.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class RetryIntervalDto(
    val regular: Int,
    val aggressive: Int
)
