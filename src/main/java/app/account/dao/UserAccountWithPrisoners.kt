/*
 * Pairs one user account with a list of Prisoner objects.
 */
package app.account.dao

import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.`object`.UserAccount

data class UserAccountWithPrisoners(
  val userAccount : UserAccount,
  val prisoners : List<Prisoner>,
)
