package app.account.dao

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import app.model.ScheduledCall
import io.selnolio.prisonVideo.`object`.Prisoner

/**
 * Prisoners are loaded through ScheduledCallToPrisoner rows, mapping this call's id (call_id) to
 * each prisoner_id.
 */
data class ScheduledCallWithPrisoners(
    @Embedded val scheduledCall: ScheduledCall,
    @Relation(
        parentColumn = "id",
        entityColumn = "id",
        associateBy = Junction(
            value = ScheduledCallToPrisoner::class,
            parentColumn = "call_id",
            entityColumn = "prisoner_id"
        )
    )
    val prisoners: List<Prisoner>
)
