/*
 * Stand-in for the app's server, people part: the signed-in user's details, sign-up status and
 * identity documents, their sub-accounts (list, create, delete) and their prisoner contacts
 * (request one, the pending and the approved lists, a contact's visit settings). The records are
 * the server's users, subaccounts, documents and contacts (StandInServer.kt, Records.kt).
 */
package server

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import server.StandInServer.Companion.envelope
import server.StandInServer.Companion.refused
import server.StandInServer.Companion.result

class PeopleRoutes(private val server: StandInServer) {

    init {
        server.externalRoute("getUserDetails") { user, _ -> envelope(userDetails(user)) }
        server.externalRoute("getSignupStatus") { user, _ -> envelope(signupStatus(user)) }
        server.externalRoute("getIdentityDocuments") { user, body ->
            // Without a uid the user's own documents; with one, those of the user's sub-account.
            val owner = if (body.has("uid")) server.ownSubaccount(user, body.optString("uid"))?.uid else user.id
            if (owner == null) refused() else result(JSONArray(server.documents.filter { it.ownerId == owner }.map(::document)))
        }
        server.externalRoute("getSubAccounts") { user, _ ->
            result(JSONArray(server.subaccounts.values.filter { it.parentId == user.id }.map(::subaccount)))
        }
        server.externalRoute("createSubAccount") { user, body -> createSubaccount(user, body) }
        server.externalRoute("deleteSubAccount") { user, body ->
            val subaccount = server.ownSubaccount(user, body.optString("uid"))
            if (subaccount == null) refused() else {
                server.subaccounts.remove(subaccount.uid)
                server.documents.removeIf { it.ownerId == subaccount.uid }
                envelope()
            }
        }
        server.externalRoute("contact/create") { user, body -> createContact(user, body) }
        server.externalRoute("contact/pending") { user, _ ->
            result(JSONArray(server.contacts.values.filter { it.userId == user.id && it.isPending }.map(::contact)))
        }
        server.externalRoute("getContactList") { user, _ ->
            result(JSONArray(server.contacts.values.filter { it.userId == user.id && !it.isPending }.map(::contact)))
        }
        server.externalRoute("getContactVisitSettings") { user, body ->
            val contact = server.contacts[body.optString("contactUid")]?.takeIf { it.userId == user.id }
            if (contact == null) refused() else envelope(visitSettings(contact))
        }
    }



    /** The account's details in the AccountDetails shape: every field, names and address empty until given. */
    private fun userDetails(user: User): JSONObject {
        val details = user.details
        val out = JSONObject()
        for (key in listOf("givenName", "familyName", "email", "address1", "address2", "cityOrVillage",
                "countyOrRegion", "country", "postcode")) {
            out.put(key, details.optString(key, ""))
        }
        out.put("phone", details.optString("phone", user.phone))
        out.put("dateOfBirth", if (details.has("dateOfBirth")) details.get("dateOfBirth") else JSONObject.NULL)
        return out
    }

    private fun signupStatus(user: User): JSONObject {
        val out = JSONObject()
            .put("signupDetailsProvided", user.signupDetailsProvided)
            .put("identityDocumentStatus", user.identityDocumentStatus)
            .put("photographStatus", user.photographStatus)
        ban(user.banReason, user.banExpiresAt)?.let { out.put("ban", it) }
        return out
    }

    private fun ban(reason: String?, expiresAt: ZonedDateTime?): JSONObject? {
        if (reason == null) return null
        val ban = JSONObject().put("reason", reason)
        expiresAt?.let { ban.put("expiresAt", isoMillis(it)) }
        return ban
    }

    private fun document(document: Document): JSONObject {
        val out = JSONObject()
            .put("type", document.type)
            .put("dateAdded", isoMillis(document.dateAdded))
            .put("status", document.status)
        document.expiry?.let { out.put("expiry", isoMillis(it)) }
        document.statusReason?.let { out.put("statusReason", it) }
        return out
    }

    private fun subaccount(subaccount: Subaccount): JSONObject {
        val out = JSONObject()
            .put("uid", subaccount.uid)
            .put("givenName", subaccount.givenName)
            .put("familyName", subaccount.familyName)
            .put("name", "${subaccount.givenName} ${subaccount.familyName}")
            .put("relationship", subaccount.relationship)
            .put("dateOfBirth", isoMillis(subaccount.dateOfBirth))
            .put("signupStatus", JSONObject()
                .put("identityDocumentStatus", subaccount.identityDocumentStatus)
                .put("photographStatus", subaccount.photographStatus))
        ban(subaccount.banReason, subaccount.banExpiresAt)?.let { out.put("ban", it) }
        return out
    }

    /**
     * A new sub-account of the user from the app's form: names and relationship given and a date
     * of birth (yyyy-MM-ddTHH:mm:ss) not in the future, or 400. Under-18s need no identity document.
     */
    private fun createSubaccount(user: User, body: JSONObject): MockResponse {
        val givenName = body.optString("givenName").trim()
        val familyName = body.optString("familyName").trim()
        val relationship = body.optString("relationship").trim()
        val dateOfBirth = try {
            LocalDateTime.parse(body.optString("dateOfBirth")).toLocalDate()
        } catch (e: Exception) {
            null
        }
        if (givenName.isEmpty() || familyName.isEmpty() || relationship.isEmpty() ||
                dateOfBirth == null || dateOfBirth.isAfter(LocalDate.now())) {
            return refused()
        }
        val subaccount = Subaccount(UUID.randomUUID().toString(), user.id, givenName, familyName, dateOfBirth, relationship)
        if (dateOfBirth.plusYears(18).isAfter(LocalDate.now())) subaccount.identityDocumentStatus = "noneRequired"
        server.subaccounts[subaccount.uid] = subaccount
        return envelope(JSONObject().put("uid", subaccount.uid))
    }

    /**
     * A request to add a prisoner: a launched prison, both names, the relationship and a prisoner
     * number of the form A1234BC, or 400. The contact stays pending until the prison approves it.
     */
    private fun createContact(user: User, body: JSONObject): MockResponse {
        val givenName = body.optString("givenName").trim()
        val familyName = body.optString("familyName").trim()
        val relationship = body.optString("relationship").trim()
        val internalId = body.optString("internalId").trim().uppercase()
        val prison = server.prisons.firstOrNull { it.uid == body.optString("prisonId") && it.launched }
        if (prison == null || givenName.isEmpty() || familyName.isEmpty() || relationship.isEmpty() ||
                !internalId.matches(Regex("^A\\d{4}[A-Z]{2}$"))) {
            return refused()
        }
        val contact = Contact(UUID.randomUUID().toString(), user.id, givenName, familyName, prison.uid, internalId, relationship)
        server.contacts[contact.uid] = contact
        return envelope(JSONObject().put("uid", contact.uid))
    }

    /** A contact as the app's Prisoner; the prison's child-contact permissions are kept with its settings. */
    private fun contact(contact: Contact): JSONObject = JSONObject()
        .put("uid", contact.uid)
        .put("givenName", contact.givenName)
        .put("familyName", contact.familyName)
        .put("name", "${contact.givenName} ${contact.familyName}")
        .put("identityDocumentAcc", contact.settings.optBoolean("identityDocumentAcc", false))
        .put("identityDocumentAscc", contact.settings.optBoolean("identityDocumentAscc", false))
        .put("internalId", contact.internalId)
        .put("isPending", contact.isPending)
        .put("status", contact.status ?: JSONObject.NULL)

    /** The contact's visit settings: the service's defaults, overridden by those kept for the contact. */
    private fun visitSettings(contact: Contact): JSONObject {
        val out = JSONObject()
            .put("launched", false)
            .put("externalRequests", false)
            .put("maximumPendingVisits", 2)
            .put("maximumVisitSubaccounts", 3)
            .put("minimumVisitScheduleDayOffset", 1)
            .put("maximumVisitScheduleDayOffset", 14)
            .put("maximumMonthlyVisits", Int.MAX_VALUE)
            .put("defaultCallLength", 25)
            .put("defaultBufferLength", 5)
        for (key in contact.settings.keys()) {
            if (out.has(key)) out.put(key, contact.settings.get(key))
        }
        return out
    }

    companion object {
        /** The app's date-time form for dates of birth, bans and documents: UTC with milliseconds. */
        private val ISO_MILLIS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        fun isoMillis(time: ZonedDateTime): String = ISO_MILLIS.format(time.withZoneSameInstant(ZoneOffset.UTC))

        fun isoMillis(date: LocalDate): String = ISO_MILLIS.format(date.atStartOfDay())
    }
}
