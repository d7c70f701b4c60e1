package io.selnolio.prisonVideo.repositories

import kotlinx.serialization.json.JsonBuilder

/**
 * Implementing the function type lets the object itself be passed as a JSON builder action; invoke
 * only forwards to configure.
 */
internal object JsonConfigLambda : (JsonBuilder) -> Unit {
	override fun invoke(builder: JsonBuilder) {
		configure(builder)
	}

	fun configure(builder: JsonBuilder) {
		// Turns on a boolean option of the Json configuration
		builder.ignoreUnknownKeys = true
	}
}
