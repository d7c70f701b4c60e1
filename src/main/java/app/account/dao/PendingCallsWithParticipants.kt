package app.account.dao

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import app.model.CallRefSubaccount
import app.model.PendingCall
import io.selnolio.prisonVideo.`object`.Subaccount

/**
 * Participants are the subaccounts linked through CallRefSubaccount rows, where callUid is this
 * call's uid and subaccountUid points to each subaccount.
 */
data class PendingCallsWithParticipants(
    @Embedded val pendingCall: PendingCall,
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
