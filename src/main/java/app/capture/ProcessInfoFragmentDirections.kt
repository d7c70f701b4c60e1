/*
 * Supplies the argument-free navigation action from the process info screen to the process entry
 * screen.
 */
package app.capture

import androidx.navigation.ActionOnlyNavDirections

import androidx.navigation.NavDirections

import io.selnolio.prisonVideo.R

class ProcessInfoFragmentDirections private constructor() {
  companion object {
    fun actionToProcessEntry(): NavDirections = ActionOnlyNavDirections(R.id.action_idProcessInfoFragment_to_idProcessEntryFragment)
  }
}
