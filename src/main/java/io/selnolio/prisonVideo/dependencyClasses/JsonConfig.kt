/*
 * Shared lenient Json instance used when decoding server reply payloads.
 */
@file:JvmName("JsonConfig")

package io.selnolio.prisonVideo.dependencyClasses

import kotlinx.serialization.json.Json

val json: Json = Json { ignoreUnknownKeys = true }
