/*
 * Pairs one user account with a list of ScheduledCallWithParticipants entries.
 */
package app.account.dao

import io.selnolio.prisonVideo.`object`.UserAccount

data class UserAccountWithScheduledCallsAndParticipants(

  val userAccount : UserAccount,

  val scheduledCalls : List<ScheduledCallWithParticipants>

)
