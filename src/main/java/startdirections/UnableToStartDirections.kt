/*
 * Navigates with the id unableToStart, which may be an action id or a destination id, and carries
 * no arguments.
 */
package startdirections

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class UnableToStartDirections private constructor() {
  companion object {
    public fun unableToStart(): NavDirections = ActionOnlyNavDirections(R.id.unableToStart)
  }
}
