package app.account.dao

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import io.selnolio.prisonVideo.`object`.Document
import io.selnolio.prisonVideo.`object`.UserAccount

/**
 * Documents link to the account through DocumentToUserAccount rows, mapping account_id to
 * document_id.
 */
data class UserAccountWithDocuments(
    @Embedded val userAccount: UserAccount,
    @Relation(
        parentColumn = "id",
        entityColumn = "id",
        associateBy = Junction(
            value = DocumentToUserAccount::class,
            parentColumn = "account_id",
            entityColumn = "document_id"
        )
    )
    val documents: List<Document>
)
