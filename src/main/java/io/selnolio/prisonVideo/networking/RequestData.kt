/*
 * Serializable envelope pairing a JSON metadata object with a JSON payload object.
 */
package io.selnolio.prisonVideo.networking

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class RequestData(val meta: JsonObject, val data: JsonObject)
