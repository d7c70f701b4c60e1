package app.account.dao

import androidx.room.Embedded
import androidx.room.Relation
import io.selnolio.prisonVideo.`object`.Document
import io.selnolio.prisonVideo.`object`.Subaccount

/**
 * Documents link to the subaccount through their ownerId, which holds the subaccount's uid.
 */
data class SubaccountWithDocuments(
    @Embedded val subaccount: Subaccount,
    @Relation(
        parentColumn = "uid",
        entityColumn = "ownerId"
    )
    val documents: List<Document>
)
