package fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import io.selnolio.prisonVideo.R

class ContactsFragmentDirections private constructor() {
  companion object {
    /**
     * The prisoner picker's add row: the screens that request a new prisoner contact.
     */
    fun actionNavigationContactsToSignUpActivity(): NavDirections =
        ActionOnlyNavDirections(R.id.action_navigation_contacts_to_signUpActivity)
  }
}
