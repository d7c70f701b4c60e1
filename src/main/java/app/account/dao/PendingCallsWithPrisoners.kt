package app.account.dao

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import app.model.CallRefPrisoner
import app.model.PendingCall
import io.selnolio.prisonVideo.`object`.Prisoner

/**
 * Prisoners are resolved through CallRefPrisoner rows, mapping this call's uid (callUid) to each
 * prisonerUid.
 */
data class PendingCallsWithPrisoners(
    @Embedded val pendingCall: PendingCall,
    @Relation(
        parentColumn = "uid",
        entityColumn = "uid",
        associateBy = Junction(
            value = CallRefPrisoner::class,
            parentColumn = "callUid",
            entityColumn = "prisonerUid"
        )
    )
    val prisoners: List<Prisoner>
)
