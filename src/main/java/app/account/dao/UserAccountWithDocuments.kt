package app.account.dao

import androidx.room.Embedded
import androidx.room.Relation
import io.selnolio.prisonVideo.`object`.Document
import io.selnolio.prisonVideo.`object`.UserAccount

/**
 * Documents link to the account through their ownerId, which holds the account's id.
 */
data class UserAccountWithDocuments(
    @Embedded val userAccount: UserAccount,
    @Relation(
        parentColumn = "id",
        entityColumn = "ownerId"
    )
    val documents: List<Document>
)
