/*
 * Builds NavDirections for global navigation actions: each companion factory returns an action id
 * plus a Bundle of arguments that the Navigation library reads when navigating. The private data
 * classes hold the argument values, so directions built from equal arguments compare equal. The
 * Bundle is rebuilt fresh on every read of arguments, so callers can change their copy without
 * touching the directions.
 */
package app.di

import android.os.Bundle
import androidx.navigation.NavDirections

class ActionDirections private constructor() {
  private data class ActionGlobalScheduleCalendarFragment(
    val showBottomNav: Boolean = true,
    val showRejectionModal: Boolean = false
  ) : NavDirections {
    public override val actionId: Int = io.selnolio.prisonVideo.R.id.action_global_scheduleCalendarFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Keys are fixed strings; a destination that reads a different key will not find the
        // value.
        result.putBoolean("showBottomNav", this.showBottomNav)
        result.putBoolean("showRejectionModal", this.showRejectionModal)
        return result
      }
  }

  private data class ActionGlobalVideoCallActivity(
    val token: String,
    val endDate: String = "",
    val callDuration: Long = 30L,
    val isTestCall: Boolean = false,
    val contactName: String = "",
    val sessionId: String,
    val feedbackType: String = ""
  ) : NavDirections {
    public override val actionId: Int = io.selnolio.prisonVideo.R.id.action_global_videoCallActivity

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Every argument is written, defaults included, so the destination always receives all
        // seven keys.
        result.putString("token", this.token)
        result.putString("endDate", this.endDate)
        result.putLong("callDuration", this.callDuration)
        result.putBoolean("isTestCall", this.isTestCall)
        result.putString("contactName", this.contactName)
        result.putString("sessionId", this.sessionId)
        result.putString("feedbackType", this.feedbackType)
        return result
      }
  }

  companion object {
    /** The request flow's prisoner and participants → its days and times. */
    public fun actionToRequestSummary(): NavDirections =
        androidx.navigation.ActionOnlyNavDirections(io.selnolio.prisonVideo.R.id.action_to_request_summary)

    /**
     * Called with no arguments, this gives showBottomNav true and showRejectionModal false.
     */
    public fun actionGlobalScheduleCalendarFragment(showBottomNav: Boolean = true,
        showRejectionModal: Boolean = false): NavDirections =
        ActionGlobalScheduleCalendarFragment(showBottomNav, showRejectionModal)

    /**
     * token and sessionId have no default and must be passed; when omitted, callDuration becomes
     * 30 and endDate, contactName and feedbackType become empty strings.
     */
    public fun actionGlobalVideoCallActivity(
      token: String,
      endDate: String = "",
      callDuration: Long = 30L,
      isTestCall: Boolean = false,
      contactName: String = "",
      sessionId: String,
      feedbackType: String = ""
    ): NavDirections = ActionGlobalVideoCallActivity(token, endDate, callDuration, isTestCall,
        contactName, sessionId, feedbackType)
  }
}
