/*
 * Pairs one user account with a list of ScheduledCall objects.
 */
package app.account.dao

import io.selnolio.prisonVideo.`object`.UserAccount
import app.model.ScheduledCall

data class UserAccountWithScheduledCalls(
  val userAccount : UserAccount,
  val scheduledCalls : List<ScheduledCall>,
)
