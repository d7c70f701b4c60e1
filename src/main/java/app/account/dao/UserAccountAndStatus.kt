package app.account.dao

import androidx.room.Embedded
import androidx.room.Relation
import io.selnolio.prisonVideo.`object`.UserAccount
import io.selnolio.prisonVideo.`object`.UserAccountStatus

/**
 * status is null when no UserAccountStatus row has userAccountId equal to this account's id.
 */
data class UserAccountAndStatus(
    @Embedded val userAccount: UserAccount,
    @Relation(
        parentColumn = "id",
        entityColumn = "userAccountId"
    )
    val status: UserAccountStatus?
)
