package io.selnolio.prisonVideo.repositories

import io.selnolio.prisonVideo.`object`.Prison
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serial name as used by the repository's nested response type
@Serializable
@SerialName("io.selnolio.prisonVideo.repositories.PrisonRepository.GetPrisons")
class GetPrisons(
    val result: List<Prison>
)
