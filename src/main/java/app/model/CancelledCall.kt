package app.model

import io.selnolio.prisonVideo.`object`.Prisoner
import java.time.ZonedDateTime

/**
 * A row of the CancelledCall view (CallReference joined with CancelledCallDetails): reason is
 * cancelReason, cancelledDate is cancelDate and prisonerId is the call's contactUid. The prisoner
 * is attached by the view model.
 */
data class CancelledCall(
    val uid: String,
    val reason: String,
    val cancelledDate: ZonedDateTime,
    val startTime: ZonedDateTime,
    val prisonerId: String,
    var prisoner: Prisoner?,
    val endTime: ZonedDateTime,
)
