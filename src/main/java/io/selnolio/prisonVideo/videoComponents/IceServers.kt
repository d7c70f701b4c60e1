/*
 * Decodes JSON text into a list of IceServer entries with one shared Json instance.
 */
package io.selnolio.prisonVideo.videoComponents

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class IceServers(val iceServers: List<IceServer>) {
	companion object {

		/**
		 * Unknown JSON keys are skipped rather than making parse fail.
		 */
		private val json = Json { ignoreUnknownKeys = true }

		@JvmStatic
		fun parse(rawString: String): IceServers = json.decodeFromString(
				deserializer = IceServers.serializer(),
				string = rawString
		)

		fun getJson(): Json = json
	}
}
