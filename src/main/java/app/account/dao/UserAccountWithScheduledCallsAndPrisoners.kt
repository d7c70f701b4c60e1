/*
 * Pairs one user account with a list of ScheduledCallWithPrisoners entries.
 */
package app.account.dao

import io.selnolio.prisonVideo.`object`.UserAccount

data class UserAccountWithScheduledCallsAndPrisoners(
    val userAccount: UserAccount,

    val scheduledCalls: List<ScheduledCallWithPrisoners>
)
