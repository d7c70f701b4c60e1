/*
 * The stand-in server's payment calls (see StandInServer.kt): the client token the card-payment
 * drop-in starts with, the user's billing details, and the authorisation of a visit's payment,
 * which the visit's record keeps (Visit.amountAuthorised) for the scheduled visits to show it paid.
 */
package server

import java.util.Currency
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import org.json.JSONObject
import server.StandInServer.Companion.envelope

class PaymentRoutes(private val server: StandInServer) {

    /** The billing details each user stored (updateCardDetails' fields), by user id. */
    val cards = ConcurrentHashMap<String, JSONObject>()

    /** The client tokens handed out, and the users they were handed to. */
    val clientTokens = ConcurrentHashMap<String, String>()

    init {
        server.externalRoute("getClientToken") { user, _ ->
            val token = UUID.randomUUID().toString()
            clientTokens[token] = user.id
            envelope(JSONObject().put("currencyId", currencyOf(user)).put("token", token))
        }
        server.externalRoute("getCardDetails") { user, _ ->
            envelope(cards[user.id] ?: JSONObject())
        }
        server.externalRoute("updateCardDetails") { user, body ->
            // The app leaves out the fields that are empty, so what it sends replaces the card.
            val card = JSONObject()
            CARD_FIELDS.filter { body.has(it) }.forEach { card.put(it, body.getString(it)) }
            cards[user.id] = card
            envelope()
        }
        server.externalRoute("transaction/authorise") { user, body ->
            val visit = server.visits[body.optString("uid")]
            if (visit == null || visit.userId != user.id) return@externalRoute envelope(status = 404)
            val amount = body.optDouble("amount", 0.0)
            // A payment needs a payment method, the amount the visit costs, and a visit not paid yet.
            if (body.optString("nonce").isEmpty() || abs(amount - visit.amountDue) >= 0.005 || visit.amountAuthorised > 0) {
                return@externalRoute envelope(status = 400)
            }
            visit.amountAuthorised = amount
            envelope()
        }
    }

    /**
     * The currency the user pays in: that of their next visit waiting for payment, or else their
     * country's.
     */
    private fun currencyOf(user: User): String =
        server.visits.values
            .filter { it.userId == user.id && it.state == Visit.State.SCHEDULED && it.amountDue > 0 && it.amountAuthorised <= 0 }
            .minByOrNull { it.startDate ?: it.requiredFrom }?.currencyId
            ?: Currency.getInstance(Locale("", user.countryCode)).currencyCode

    companion object {
        private val CARD_FIELDS = listOf("email", "givenName", "surname", "phoneNumber", "streetAddress",
            "extendedAddress", "locality", "region", "postalCode", "countryCodeAlpha2")
    }
}
