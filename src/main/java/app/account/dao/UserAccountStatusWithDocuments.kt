package app.account.dao

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import io.selnolio.prisonVideo.`object`.Document
import io.selnolio.prisonVideo.`object`.UserAccountStatus

/**
 * status may be null. Documents are linked through DocumentToUserAccount using the status row's
 * account_id, not its own id.
 */
data class UserAccountStatusWithDocuments(
    @Embedded val status: UserAccountStatus?,
    @Relation(
        parentColumn = "account_id",
        entityColumn = "id",
        associateBy = Junction(
            value = DocumentToUserAccount::class,
            parentColumn = "account_id",
            entityColumn = "document_id"
        )
    )
    val documents: List<Document>
)
