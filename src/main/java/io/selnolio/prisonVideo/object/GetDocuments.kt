package io.selnolio.prisonVideo.`object`

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Object for getting list of documents
 *
 * @param documents List of [Document]
 */
@Serializable
class GetDocuments(
    @SerialName("result") val documents: List<Document>
)
