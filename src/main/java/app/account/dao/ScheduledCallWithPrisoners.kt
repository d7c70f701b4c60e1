package app.account.dao

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import app.model.CallRefPrisoner
import app.model.ScheduledCall
import io.selnolio.prisonVideo.`object`.Prisoner

/**
 * Prisoners are loaded through CallRefPrisoner rows, mapping this call's uid (callUid) to each
 * prisonerUid.
 */
data class ScheduledCallWithPrisoners(
    @Embedded val scheduledCall: ScheduledCall,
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
