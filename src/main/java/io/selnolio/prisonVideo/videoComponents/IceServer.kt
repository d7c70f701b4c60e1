/*
 * Describes one ICE server entry for kotlinx serialization; urls is read and written through
 * StringListSerializer.
 */
package io.selnolio.prisonVideo.videoComponents

import io.selnolio.prisonVideo.dependencyClasses.StringListSerializer
import kotlinx.serialization.Serializable

@Serializable
data class IceServer(
		@Serializable(with = StringListSerializer::class)
		val urls: List<String>,

		val username: String,

		val credential: String,
)
