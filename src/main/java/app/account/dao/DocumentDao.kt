/*
 * Suspend operations that insert documents and delete them by id or owner.
 */
package app.account.dao

import io.selnolio.prisonVideo.`object`.Document

interface DocumentDao {

  suspend fun insertDocuments(vararg documents : Document)

  suspend fun deleteDocuments(documentIds : List<String>)

  suspend fun deleteDocumentsByUser(ownerId: String)
}
