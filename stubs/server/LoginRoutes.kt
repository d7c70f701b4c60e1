/*
 * Stand-in for the sign-in service and the sign-up calls of the app's server (see StandInServer.kt):
 * one-time codes for a phone number (printed to standard output where the real service sends an
 * SMS or makes a call), the code-for-token exchange, the token refresh, the prison and country
 * lists, and the registration of a new user's name.
 */
package server

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.security.SecureRandom
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import server.StandInServer.Companion.envelope
import server.StandInServer.Companion.formBody
import server.StandInServer.Companion.json
import server.StandInServer.Companion.jsonBody
import server.StandInServer.Companion.result

class LoginRoutes(private val server: StandInServer) {

    /** A code sent to [phone]; the app exchanges it, with [secret], for the user's tokens. */
    class Authorisation(val id: String, val phone: String, val countryCode: String, val code: String,
                        val secret: String, val expiry: ZonedDateTime) {
        var failedAttempts = 0
        var used = false
    }

    /** The last code issued for each phone number (E.164): what its owner would receive. */
    val codes = ConcurrentHashMap<String, String>()
    val authorisations = ConcurrentHashMap<String, Authorisation>()
    /** Code requests made for each phone number. */
    val codeRequests = ConcurrentHashMap<String, Int>()

    /** The countries the service serves (ISO alpha-2), for the dial-code and prison-country lists. */
    val countries = listOf("GB", "IE", "FR", "DE", "ES", "US")

    private val random = SecureRandom()
    private val phoneUtil = PhoneNumberUtil.getInstance()

    init {
        server.route("/api/client_service/*") { request ->
            val path = request.requestUrl?.encodedPath ?: ""
            when {
                path.endsWith("/authorization/") -> requestCode(request)
                path.endsWith("/token/refresh/") -> refreshTokens(request)
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.route("/api/client_service_authorization/*") { exchangeCode(it) }
        server.route("/api/v2/external/getPrisons") { getPrisons() }
        server.route("/api/v2/external/getCountries") { getCountries() }
        server.route("/android/getSignupData") { getCountries() }
        server.route("/api/v2/external/registerUser") { registerUser(it) }
    }

    /** C1: a new code for a valid number, sent the way the app prefers. */
    private fun requestCode(request: RecordedRequest): MockResponse {
        val form = formBody(request)
        val phone = form["phone"] ?: ""
        val countryCode = form["phoneCountryCode"] ?: ""
        val valid = try {
            val number = phoneUtil.parse(phone, countryCode)
            phoneUtil.isValidNumberForRegion(number, countryCode) &&
                phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164) == phone
        } catch (e: NumberParseException) {
            false
        }
        if (!valid) return error(400, 4002, "invalid phone number")
        if (codeRequests.merge(phone, 1, Int::plus)!! > MAX_CODE_REQUESTS) return error(429, 4001, "too many code requests")

        val authorisation = Authorisation(UUID.randomUUID().toString(), phone, countryCode,
            String.format("%06d", random.nextInt(1_000_000)), UUID.randomUUID().toString(),
            ZonedDateTime.now().plusMinutes(10))
        authorisations[authorisation.id] = authorisation
        codes[phone] = authorisation.code
        println("[stand-in server] sign-in code for $phone (by ${form["authMethodPreference"]}): ${authorisation.code}")
        return json(JSONObject()
            .put("expiry", authorisation.expiry.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
            .put("secret", authorisation.secret)
            .put("id", authorisation.id))
    }

    /** C2: the code checked; the number's user (a new one on its first sign-in) gets its tokens. */
    private fun exchangeCode(request: RecordedRequest): MockResponse {
        val id = (request.requestUrl?.encodedPath ?: "").removePrefix("/api/client_service_authorization/").substringBefore("/")
        val form = formBody(request)
        val authorisation = authorisations[id]
        if (authorisation == null || authorisation.secret != form["secret"]) return error(403, 4030, "unknown authorisation")
        if (authorisation.used || ZonedDateTime.now().isAfter(authorisation.expiry)) return error(403, 4031, "authorisation expired")
        if (authorisation.failedAttempts >= MAX_CODE_ATTEMPTS) return error(429, 4001, "too many attempts")
        if (form["code"] != authorisation.code) {
            authorisation.failedAttempts++
            return error(401, 4011, "incorrect code")
        }
        authorisation.used = true
        val user = server.users.values.firstOrNull { it.phone == authorisation.phone }
            ?: server.addUser(authorisation.phone, authorisation.countryCode)
        val (jwt, refresh) = server.issueTokens(user)
        return json(JSONObject().put("jwt", jwt).put("refresh", refresh).put("new_user", !user.registered))
    }

    /** C3: a new pair for a refresh token the service issued; each refresh token serves once. */
    private fun refreshTokens(request: RecordedRequest): MockResponse {
        val user = formBody(request)["refresh"]?.let { server.refreshTokens.remove(it) }?.let { server.users[it] }
            ?: return error(401, 4010, "refresh token not recognised")
        val (jwt, refresh) = server.issueTokens(user)
        return json(JSONObject().put("jwt", jwt).put("refresh", refresh))
    }

    private fun getPrisons(): MockResponse = result(JSONArray(server.prisons.map {
        JSONObject().put("uid", it.uid).put("name", it.name).put("launched", it.launched)
    }))

    /** The countries in the Country shape: names, ISO codes, flag and calling code. */
    private fun getCountries(): MockResponse = envelope(JSONObject().put("countries", JSONArray(countries.map { region ->
        val locale = Locale("", region)
        JSONObject()
            .put("countryId", locale.isO3Country)
            .put("isoAlpha2", region)
            .put("isoAlpha3", locale.isO3Country)
            .put("englishName", locale.getDisplayCountry(Locale.ENGLISH))
            .put("flagEmoji", region.map { String(Character.toChars(0x1F1E6 + (it - 'A'))) }.joinToString(""))
            .put("phone", JSONObject()
                .put("callingCode", phoneUtil.getCountryCodeForRegion(region).toString())
                .put("prefix", phoneUtil.getNddPrefixForRegion(region, true) ?: ""))
    })))

    /** C5: the signed-in user gives their name and becomes a registered user. */
    private fun registerUser(request: RecordedRequest): MockResponse {
        val user = server.userOf(request) ?: return StandInServer.unauthorized()
        val body = jsonBody(request)
        user.details.put("givenName", body.optString("givenName")).put("familyName", body.optString("familyName"))
        user.registered = true
        return envelope()
    }

    private fun error(status: Int, code: Int, description: String): MockResponse =
        json(JSONObject().put("error", JSONObject().put("code", code).put("description", description)), status)

    companion object {
        const val MAX_CODE_REQUESTS = 5
        const val MAX_CODE_ATTEMPTS = 3
    }
}
