package app.account.dao

import androidx.room.Embedded
import androidx.room.Relation
import app.model.PendingCall
import io.selnolio.prisonVideo.`object`.UserAccount

/**
 * Each pending call whose userId equals this account's id also loads its participant
 * subaccounts.
 */
data class UserAccountWithPendingCallsAndParticipants(
    @Embedded val userAccount: UserAccount,
    @Relation(
        entity = PendingCall::class,
        parentColumn = "id",
        entityColumn = "userId"
    )
    val pendingCalls: List<PendingCallsWithParticipants>
)
