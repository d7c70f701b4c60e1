package formatting

import android.content.Context
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.`object`.TimeSlot

/** The offered slots and the joining sub-accounts, as the answer's confirmation screen lists them. */
object ScheduleFormatter {

    /** One slot a line, day first: "Monday, 3 March 2025 10:00 - 10:30". */
    fun formatTimeSlots(context: Context, slots: List<TimeSlot>): String = slots.sortedBy { it.startDate }
        .joinToString("\n") { "${PvcUtils.fullDateFormatter.format(it.startDate)} ${PvcUtils.formatTimeSlot(context, it)}" }

    fun formatSubaccountNames(subaccounts: List<Subaccount>): String = SubaccountFormatter.formatNames(subaccounts)
}
