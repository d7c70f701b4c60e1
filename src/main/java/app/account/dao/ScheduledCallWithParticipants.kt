package app.account.dao

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import app.model.CallRefSubaccount
import app.model.ScheduledCall
import io.selnolio.prisonVideo.`object`.Subaccount

/**
 * Participants are subaccounts joined through CallRefSubaccount rows, with callUid set to this
 * call's uid and subaccountUid to each participant.
 */
data class ScheduledCallWithParticipants(
    @Embedded val scheduledCall: ScheduledCall,
    @Relation(
        parentColumn = "uid",
        entityColumn = "uid",
        associateBy = Junction(
            value = CallRefSubaccount::class,
            parentColumn = "callUid",
            entityColumn = "subaccountUid"
        )
    )
    val participants: List<Subaccount>
)
