package app.account.dao

import androidx.room.Embedded
import androidx.room.Relation
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.`object`.UserAccount

/**
 * Room fills subaccounts with every Subaccount whose accountId equals this account's id.
 */
data class UserAccountWithSubaccounts(
    @Embedded val userAccount: UserAccount,
    @Relation(
        parentColumn = "id",
        entityColumn = "accountId"
    )
    val subaccounts: List<Subaccount>
)
