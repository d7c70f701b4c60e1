package app.account.dao

import androidx.room.Embedded
import androidx.room.Relation
import io.selnolio.prisonVideo.`object`.Document
import io.selnolio.prisonVideo.`object`.UserAccountStatus

/**
 * status may be null. Documents are linked through their ownerId, which holds the status row's
 * userAccountId.
 */
data class UserAccountStatusWithDocuments(
    @Embedded val status: UserAccountStatus?,
    @Relation(
        parentColumn = "userAccountId",
        entityColumn = "ownerId"
    )
    val documents: List<Document>
)
