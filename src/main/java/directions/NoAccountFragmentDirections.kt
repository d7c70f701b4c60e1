/*
 * Builds the no-account-to-signup-name action, carrying the prison country and prison as string
 * arguments. The action type is private, so actionToNext is the only way to make one.
 */
package directions

import android.os.Bundle
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class NoAccountFragmentDirections private constructor() {
  private data class ActionToNext(
    val prisonCountry: String,
    val prison: String
  ) : NavDirections {
    public override val actionId: Int = R.id.action_noAccountFragment_to_signupNewUserNameFragment

    /**
     * A fresh Bundle is built on each read. For example, actionToNext("A", "B") gives
     * prisonCountry=A and prison=B. The keys must match the destination's argument names.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("prisonCountry", this.prisonCountry)
        result.putString("prison", this.prison)
        return result
      }
  }

  companion object {
    public fun actionToNext(prisonCountry: String, prison: String): NavDirections =
        ActionToNext(prisonCountry, prison)
  }
}
