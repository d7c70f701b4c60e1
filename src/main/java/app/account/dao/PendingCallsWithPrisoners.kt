package app.account.dao

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import app.model.PendingCall
import io.selnolio.prisonVideo.`object`.Prisoner

/**
 * Prisoners are resolved through PendingCallToPrisoner rows, mapping this call's id (call_id) to
 * each prisoner_id.
 */
data class PendingCallsWithPrisoners(
    @Embedded val pendingCall: PendingCall,
    @Relation(
        parentColumn = "id",
        entityColumn = "id",
        associateBy = Junction(
            value = PendingCallToPrisoner::class,
            parentColumn = "call_id",
            entityColumn = "prisoner_id"
        )
    )
    val prisoners: List<Prisoner>
)
