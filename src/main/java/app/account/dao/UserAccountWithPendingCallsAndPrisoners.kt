/*
 * Pairs one user account with a list of PendingCallsWithPrisoners entries.
 */
package app.account.dao

import io.selnolio.prisonVideo.`object`.UserAccount

data class UserAccountWithPendingCallsAndPrisoners(
  val userAccount : UserAccount,
  val pendingCalls : List<PendingCallsWithPrisoners>,
)
