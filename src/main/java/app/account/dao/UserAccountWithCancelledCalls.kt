package app.account.dao

import androidx.room.Embedded
import androidx.room.Relation
import app.model.CancelledCall
import io.selnolio.prisonVideo.`object`.UserAccount

/**
 * Cancelled calls belong to the account through their userId column.
 */
data class UserAccountWithCancelledCalls(
    @Embedded val userAccount: UserAccount,
    @Relation(
        parentColumn = "id",
        entityColumn = "userId"
    )
    val cancelledCalls: List<CancelledCall>
)
