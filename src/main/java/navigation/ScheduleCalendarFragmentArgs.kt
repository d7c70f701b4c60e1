package navigation

import android.os.Bundle
import androidx.navigation.NavArgs

/** The schedule calendar's arguments: showRejectionModal confirms a cancelled or declined call. */
data class ScheduleCalendarFragmentArgs(
  val showRejectionModal: Boolean = false
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ScheduleCalendarFragmentArgs {
      bundle.classLoader = ScheduleCalendarFragmentArgs::class.java.classLoader
      return ScheduleCalendarFragmentArgs(bundle.getBoolean("showRejectionModal", false))
    }
  }
}
