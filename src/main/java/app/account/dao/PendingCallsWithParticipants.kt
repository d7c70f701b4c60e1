package app.account.dao

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import app.model.PendingCall
import io.selnolio.prisonVideo.`object`.Subaccount

/**
 * Participants are the subaccounts linked through PendingCallToParticipant rows, where call_id is
 * this call's id and subaccount_id points to each subaccount.
 */
data class PendingCallsWithParticipants(
    @Embedded val pendingCall: PendingCall,
    @Relation(
        parentColumn = "id",
        entityColumn = "id",
        associateBy = Junction(
            value = PendingCallToParticipant::class,
            parentColumn = "call_id",
            entityColumn = "subaccount_id"
        )
    )
    val participants: List<Subaccount>
)
