package app.account.dao

import androidx.room.Embedded
import androidx.room.Relation
import io.selnolio.prisonVideo.`object`.UserAccount
import io.selnolio.prisonVideo.`object`.UserAccountStatus

/**
 * The status row matched on userAccountId is expanded as UserAccountStatusWithDocuments, so its
 * documents load too.
 */
data class UserAccountAndStatusWithDocuments(
    @Embedded val userAccount: UserAccount,
    @Relation(
        entity = UserAccountStatus::class,
        parentColumn = "id",
        entityColumn = "userAccountId"
    )
    val userAccountStatusAndDocuments: UserAccountStatusWithDocuments
)
