package app.model

import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.`object`.TimeSlot
import java.time.ZonedDateTime

/**
 * A row of the PendingCall view (CallReference joined with PendingCallDetails). isRequested is the
 * column requestedByUser (a request the user made, rather than one waiting for the user's
 * response); canSelectTimeSlots is provideAvailability. The view models attach the prisoners and
 * participants.
 */
data class PendingCall(
    val uid: String,
    val isRequested: Boolean,
    val expiresAt: ZonedDateTime,
    val canSelectTimeSlots: Boolean,
    val availability: List<TimeSlot>,
) {
    var prisoners: List<Prisoner> = listOf()
    var participants: List<Subaccount> = listOf()
}
