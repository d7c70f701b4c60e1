package io.selnolio.prisonVideo.repositories

import kotlinx.serialization.json.Json

/** [Json] that ignores unknown keys. */
object ApiJsonHolder {
    /**
     * Unknown keys are skipped, so fields absent from the model classes don't make decoding throw.
     */
    val json = Json { ignoreUnknownKeys = true }
}
