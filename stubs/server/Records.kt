/*
 * The stand-in server's records (see StandInServer.kt): what the server keeps about its users and
 * their visits. Each area's routes read and change them and write them in the shapes the app parses.
 */
package server

import java.time.LocalDate
import java.time.ZonedDateTime
import org.json.JSONObject

/** A prison the app can name; only launched prisons take part in the service. */
class Prison(val uid: String, val name: String, val launched: Boolean)

/** A person in the user's household who joins their visits. */
class Subaccount(val uid: String, val parentId: String, var givenName: String, var familyName: String,
                 var dateOfBirth: LocalDate, var relationship: String) {
    var identityDocumentStatus = "noneProvided"
    var photographStatus = "noneProvided"
    var banReason: String? = null
    var banExpiresAt: ZonedDateTime? = null
}

/** An identity document or photograph of a user or sub-account ([ownerId]), as uploaded. */
class Document(val ownerId: String, val type: String, val dateAdded: ZonedDateTime, val expiry: LocalDate?) {
    var status = "unverified"
    var statusReason: String? = null
}

/**
 * A prisoner the user calls ([userId]'s contact); [isPending] until the prison approves the request.
 * [settings] are the prisoner's visit settings (getContactVisitSettings).
 */
class Contact(val uid: String, val userId: String, var givenName: String, var familyName: String,
              val prisonUid: String, val internalId: String, val relationship: String) {
    var isPending = true
    var status: String? = null
    val settings = JSONObject()
}

/** A video visit of a user (with the sub-accounts in [participants]) with a prisoner ([contactUid]). */
class Visit(val uid: String, val userId: String, val contactUid: String) {
    enum class State { PENDING, SCHEDULED, CANCELLED, FINISHED }

    var state = State.PENDING
    var participants: List<String> = emptyList()
    /** Pending: asked for by the user (true), or by the prison and waiting for the user's answer (false). */
    var requestedByUser = true
    var provideAvailability = false
    var availability: List<Pair<ZonedDateTime, ZonedDateTime>> = emptyList()
    var startDate: ZonedDateTime? = null
    var endDate: ZonedDateTime? = null
    var expiresAt: ZonedDateTime = ZonedDateTime.now().plusDays(7)
    var cancelDate: ZonedDateTime? = null
    var cancelReason = ""
    var currencyId = "GBP"
    var amountDue = 0.0
    var amountAuthorised = 0.0
    var requiredFrom: ZonedDateTime = ZonedDateTime.now()
}
