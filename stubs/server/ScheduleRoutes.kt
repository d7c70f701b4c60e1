/*
 * Stand-in for the server's scheduling calls (see StandInServer.kt): the user's scheduled,
 * pending and cancelled visits, cancelling them, the free time slots of a contact, asking for a
 * visit and answering the prison's requests. The visits live in the server's `visits` with their
 * contact (`contacts`) and the sub-accounts who join (`subaccounts`).
 */
package server

import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import server.StandInServer.Companion.envelope
import server.StandInServer.Companion.result

class ScheduleRoutes(private val server: StandInServer) {

    init {
        server.externalRoute("getScheduledVisits") { user, _ ->
            result(JSONArray(visitsOf(user, Visit.State.SCHEDULED).map { scheduledJson(it) }))
        }
        server.externalRoute("getResponseRequiredPendingVisits") { user, _ ->
            result(JSONArray(visitsOf(user, Visit.State.PENDING).filter { !it.requestedByUser }.map { pendingJson(it) }))
        }
        server.externalRoute("getResponseRequestedPendingVisits") { user, _ ->
            result(JSONArray(visitsOf(user, Visit.State.PENDING).filter { it.requestedByUser }.map { pendingJson(it) }))
        }
        server.externalRoute("getCancelledVideoCalls") { user, _ ->
            result(JSONArray(visitsOf(user, Visit.State.CANCELLED).map { cancelledJson(it) }))
        }
        server.externalRoute("cancelScheduledVisit") { user, body -> cancel(user, body, Visit.State.SCHEDULED) }
        server.externalRoute("cancelPendingVisit") { user, body -> cancel(user, body, Visit.State.PENDING) }
        server.externalRoute("getVisitTimeslots") { user, body ->
            val contact = server.contacts[body.optString("contactUid")]?.takeIf { it.userId == user.id }
                ?: return@externalRoute envelope(status = 404, code = 404)
            result(slotsJson(freeSlots(contact, body.optString("uid").ifEmpty { null })))
        }
        server.externalRoute("createPendingVisit") { user, body ->
            val contact = server.contacts[body.optString("contactUid")]?.takeIf { it.userId == user.id && !it.isPending }
                ?: return@externalRoute envelope(status = 404, code = 404)
            val participants = body.optJSONArray("participants")?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()
            if (participants.any { server.subaccounts[it]?.parentId != user.id }) return@externalRoute envelope(status = 400, code = 400)
            val availability = slotsOf(body) ?: return@externalRoute envelope(status = 400, code = 400)
            val visit = Visit(java.util.UUID.randomUUID().toString(), user.id, contact.uid)
            visit.participants = participants
            visit.availability = availability
            server.visits[visit.uid] = visit
            envelope()
        }
        // The user offers availability for the prison's request: the prison then picks a slot, so
        // the visit is scheduled at the first one offered.
        server.externalRoute("confirmPendingVisit") { user, body ->
            val visit = visitOf(user, body, Visit.State.PENDING)?.takeIf { !it.requestedByUser && it.contactUid == body.optString("contactUid") }
                ?: return@externalRoute envelope(status = 404, code = 404)
            val availability = slotsOf(body) ?: return@externalRoute envelope(status = 400, code = 400)
            visit.availability = availability
            visit.startDate = availability.first().first
            visit.endDate = availability.first().second
            visit.state = Visit.State.SCHEDULED
            envelope()
        }
        // The user accepts the slot the prison set.
        server.externalRoute("confirmManualPendingVisit") { user, body ->
            val visit = visitOf(user, body, Visit.State.PENDING)?.takeIf { !it.requestedByUser && it.startDate != null }
                ?: return@externalRoute envelope(status = 404, code = 404)
            visit.state = Visit.State.SCHEDULED
            envelope()
        }
    }

    /** The request's `availability` (at least one slot, each ending after it starts), or null. */
    private fun slotsOf(body: JSONObject): List<Pair<ZonedDateTime, ZonedDateTime>>? {
        val array = body.optJSONArray("availability") ?: return null
        val slots = (0 until array.length()).map { array.getJSONObject(it) }.map {
            ZonedDateTime.parse(it.getString("startDate")) to ZonedDateTime.parse(it.getString("endDate"))
        }
        return slots.takeIf { it.isNotEmpty() && it.all { slot -> slot.second.isAfter(slot.first) } }
    }

    /**
     * The contact's free slots: from minimumVisitScheduleDayOffset days ahead (default 1) to
     * maximumVisitScheduleDayOffset (default 14), each day from 09:00 to 17:00 in the prison's zone
     * (Europe/London), visitDuration minutes long (default 30), less those taken by the contact's
     * scheduled visits. For a pending call ([callUid]) the slots start at its expiry at the latest.
     */
    fun freeSlots(contact: Contact, callUid: String?): List<Pair<ZonedDateTime, ZonedDateTime>> {
        val settings = contact.settings
        val zone = java.time.ZoneId.of("Europe/London")
        val minutes = settings.optLong("visitDuration", 30)
        val first = java.time.LocalDate.now(zone).plusDays(settings.optLong("minimumVisitScheduleDayOffset", 1))
        val last = java.time.LocalDate.now(zone).plusDays(settings.optLong("maximumVisitScheduleDayOffset", 14))
        val taken = server.visits.values.filter { it.contactUid == contact.uid && it.state == Visit.State.SCHEDULED }
        val expiry = callUid?.let { server.visits[it]?.expiresAt }
        return generateSequence(first) { it.plusDays(1) }.takeWhile { !it.isAfter(last) }
            .filter { expiry == null || !it.atStartOfDay(zone).isAfter(expiry) }
            .flatMap { day ->
                generateSequence(day.atTime(9, 0).atZone(zone)) { it.plusMinutes(minutes) }
                    .takeWhile { !it.plusMinutes(minutes).isAfter(day.atTime(17, 0).atZone(zone)) }
                    .map { it to it.plusMinutes(minutes) }
            }
            .filter { slot -> taken.none { it.startDate!!.isBefore(slot.second) && it.endDate!!.isAfter(slot.first) } }
            .toList()
    }

    private fun visitsOf(user: User, state: Visit.State): List<Visit> =
        server.visits.values.filter { it.userId == user.id && it.state == state }.sortedBy { it.startDate ?: it.expiresAt }

    /** The user's visit [body]'s `uid` in [state], or null. */
    private fun visitOf(user: User, body: JSONObject, state: Visit.State): Visit? =
        server.visits[body.optString("uid")]?.takeIf { it.userId == user.id && it.state == state }

    /** A cancelled visit keeps its times and moves to the cancelled list with the reason given. */
    private fun cancel(user: User, body: JSONObject, state: Visit.State): MockResponse {
        val visit = visitOf(user, body, state) ?: return envelope(status = 404, code = 404)
        visit.state = Visit.State.CANCELLED
        visit.cancelDate = ZonedDateTime.now()
        visit.cancelReason = body.optString("reason")
        return envelope()
    }

    private fun participantsJson(visit: Visit) = JSONArray(visit.participants.mapNotNull { server.subaccounts[it] }.map {
        JSONObject().put("uid", it.uid).put("name", "${it.givenName} ${it.familyName}")
            .put("givenName", it.givenName).put("familyName", it.familyName)
    })

    private fun scheduledJson(visit: Visit) = JSONObject()
        .put("uid", visit.uid)
        .put("startDate", date(visit.startDate!!))
        .put("endDate", date(visit.endDate!!))
        .put("payment", JSONObject().put("currencyId", visit.currencyId).put("amountDue", visit.amountDue)
            .put("amountAuthorised", visit.amountAuthorised).put("requiredFrom", date(visit.requiredFrom)))
        .put("contactUid", visit.contactUid)
        .put("participants", participantsJson(visit))

    private fun pendingJson(visit: Visit) = JSONObject()
        .put("uid", visit.uid)
        .put("expiresAt", date(visit.expiresAt))
        .put("provideAvailability", visit.provideAvailability)
        .put("availability", slotsJson(visit.availability))
        .apply { visit.startDate?.let { put("startDate", date(it)) } }
        .apply { visit.endDate?.let { put("endDate", date(it)) } }
        .put("contactUid", visit.contactUid)
        .put("participants", participantsJson(visit))

    /** A request withdrawn before it had a time has no startDate: the app leaves such items out. */
    private fun cancelledJson(visit: Visit) = JSONObject()
        .put("uid", visit.uid)
        .apply { (visit.startDate ?: visit.availability.firstOrNull()?.first)?.let { put("startDate", date(it)) } }
        .put("endDate", date(visit.endDate ?: visit.availability.firstOrNull()?.second ?: visit.cancelDate!!))
        .put("cancelDate", date(visit.cancelDate!!))
        .put("cancelReason", visit.cancelReason)
        .put("contactUid", visit.contactUid)

    private fun slotsJson(slots: List<Pair<ZonedDateTime, ZonedDateTime>>) =
        JSONArray(slots.map { JSONObject().put("startDate", date(it.first)).put("endDate", date(it.second)) })

    companion object {
        /** Dates as the server writes them: ISO 8601 in UTC, e.g. 2025-03-01T10:00:00Z. */
        fun date(value: ZonedDateTime): String =
            DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(value.withZoneSameInstant(ZoneOffset.UTC))
    }
}
