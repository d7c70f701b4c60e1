package app.account.dao

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import app.model.ScheduledCall
import io.selnolio.prisonVideo.`object`.Subaccount

/**
 * Participants are subaccounts joined through ScheduledCallToParticipant rows, with call_id set to
 * this call's id and subaccount_id to each participant.
 */
data class ScheduledCallWithParticipants(
    @Embedded val scheduledCall: ScheduledCall,
    @Relation(
        parentColumn = "id",
        entityColumn = "id",
        associateBy = Junction(
            value = ScheduledCallToParticipant::class,
            parentColumn = "call_id",
            entityColumn = "subaccount_id"
        )
    )
    val participants: List<Subaccount>
)
