/*
 * Serializable call search error record; status is the only field without a default.
 */
package io.selnolio.prisonVideo.`object`

import kotlinx.serialization.Serializable

@Serializable
data class CallSearchError(
    val uid: String = "",
    val status: Int,
    val reason: String = "",
    val expiresAt: String = "",
)
