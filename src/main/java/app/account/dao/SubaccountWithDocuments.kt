package app.account.dao

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import io.selnolio.prisonVideo.`object`.Document
import io.selnolio.prisonVideo.`object`.Subaccount

/**
 * Documents link to the subaccount through DocumentToSubaccount rows, mapping subaccount_id to
 * document_id.
 */
data class SubaccountWithDocuments(
    @Embedded val subaccount: Subaccount,
    @Relation(
        parentColumn = "id",
        entityColumn = "id",
        associateBy = Junction(
            value = DocumentToSubaccount::class,
            parentColumn = "subaccount_id",
            entityColumn = "document_id"
        )
    )
    val documents: List<Document>
)
