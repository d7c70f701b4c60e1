package app.account.dao

import androidx.room.Embedded
import androidx.room.Relation
import app.model.PendingCall
import io.selnolio.prisonVideo.`object`.UserAccount

/**
 * Pending calls are matched where their userId equals this account's id.
 */
data class UserAccountWithPendingCalls(
    @Embedded val userAccount: UserAccount,
    @Relation(
        parentColumn = "id",
        entityColumn = "userId"
    )
    val pendingCalls: List<PendingCall>
)
