package app.account.dao

import androidx.room.Embedded
import androidx.room.Relation
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.`object`.UserAccount

/**
 * Room fills subaccounts with every Subaccount whose parentAccount equals this account's id.
 */
data class UserAccountWithSubaccounts(
    @Embedded val userAccount: UserAccount,
    @Relation(
        parentColumn = "id",
        entityColumn = "parentAccount"
    )
    val subaccounts: List<Subaccount>
)
