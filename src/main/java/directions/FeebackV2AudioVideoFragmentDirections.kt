/*
 * Wraps action_next as argument-free NavDirections. Other feedback screens use the same id, so the
 * current destination decides where it leads.
 */
package directions

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class FeebackV2AudioVideoFragmentDirections private constructor() {
  companion object {
    public fun actionNext(): NavDirections = ActionOnlyNavDirections(R.id.action_next)
  }
}
