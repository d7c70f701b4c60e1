package app.model

import io.selnolio.prisonVideo.`object`.Payment
import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.`object`.Subaccount
import java.time.ZonedDateTime

/**
 * A row of the ScheduledCall view (CallReference joined with ScheduledCallDetails). The prisoners
 * and participants are not stored with it: the view models attach them from the relation lists.
 */
data class ScheduledCall(
    val uid: String,
    val startTime: ZonedDateTime,
    val endTime: ZonedDateTime,
    val payment: Payment,
) {
    var prisoners: List<Prisoner> = listOf()
    var participants: List<Subaccount> = listOf()
}
