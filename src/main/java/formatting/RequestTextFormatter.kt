package formatting

import android.content.Context
import android.os.Bundle
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.`object`.TimeSlot

/** A call request's slots and participants, as its confirmation screen lists them. */
object RequestTextFormatter {

    fun availableDatesText(context: Context, slots: List<TimeSlot>): String = ScheduleFormatter.formatTimeSlots(context, slots)

    /** The names stored in a new-prisoner request's participant bundle, one a line. */
    fun participantNames(bundle: Bundle): String = bundle.keySet().mapNotNull { bundle.getString(it) }.joinToString("\n")

    fun subaccountNames(subaccounts: List<Subaccount>): String = SubaccountFormatter.formatNames(subaccounts)
}
