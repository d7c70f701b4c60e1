/*
 * Stand-in for the app's server: the REST calls under /api/v2/external, the sign-in service, the
 * upload target and the video room. One okhttp MockWebServer on loopback, with the records kept in
 * memory. Each area of the app has its routes in a file of its own beside this one; they register
 * with [route] and keep their records in this server's [users] and their own maps.
 */
package server

import java.net.InetAddress
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * A person who signed in with their phone number; [registered] once they gave their name.
 * [details] are the account's details (getUserDetails' fields).
 */
class User(val id: String, val phone: String, val countryCode: String) {
    var registered = false
    val details = JSONObject()
    var signupDetailsProvided = false
    var identityDocumentStatus = "noneProvided"
    var photographStatus = "noneProvided"
    var banReason: String? = null
    var banExpiresAt: java.time.ZonedDateTime? = null
}

class StandInServer {
    private val server = MockWebServer()
    private val routes = ConcurrentHashMap<String, (RecordedRequest) -> MockResponse>()
    private val secret = UUID.randomUUID().toString().toByteArray()

    /** Users by id. */
    val users = ConcurrentHashMap<String, User>()

    val prisons = listOf(Prison("prison-1", "HMP Northgate", true), Prison("prison-2", "HMP Southfield", false))
    val subaccounts = ConcurrentHashMap<String, Subaccount>()
    val documents = java.util.concurrent.CopyOnWriteArrayList<Document>()
    val contacts = ConcurrentHashMap<String, Contact>()
    val visits = ConcurrentHashMap<String, Visit>()

    /** Refresh tokens and the users they belong to. */
    val refreshTokens = ConcurrentHashMap<String, String>()

    /** Every request the app made, in order, for tests to look at. */
    val requests = mutableListOf<RecordedRequest>()

    /** The base URL the app is pointed at (no trailing slash). */
    lateinit var url: String
        private set

    init {
        // The connectivity checks: InternetChecker counts a 301 from the server's root as online,
        // the call search service a 204.
        route("/") { MockResponse().setResponseCode(301).addHeader("Location", "/") }
        route("/generate_204") { MockResponse().setResponseCode(204) }
    }

    // Each area's routes, and the records only it keeps.
    val login = LoginRoutes(this)
    val people = PeopleRoutes(this)
    val upload = UploadRoutes(this)
    val schedule = ScheduleRoutes(this)
    val payment = PaymentRoutes(this)
    val feedback = FeedbackRoutes(this)
    val calls = CallRoutes(this)

    fun start(): StandInServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                synchronized(requests) { requests.add(request) }
                val path = request.requestUrl?.encodedPath ?: ""
                val handler = routes[path] ?: routes.entries.firstOrNull { it.key.endsWith("*") && path.startsWith(it.key.dropLast(1)) }?.value
                return handler?.invoke(request) ?: MockResponse().setResponseCode(404)
            }
        }
        server.start(InetAddress.getLoopbackAddress(), 0)
        url = server.url("/").toString().trimEnd('/')
        return this
    }

    fun shutdown() = server.shutdown()

    /** Serves [path] (a trailing * matches every path that starts with the rest). */
    fun route(path: String, handler: (RecordedRequest) -> MockResponse) {
        routes[path] = handler
    }

    /** Serves `/api/v2/external/[name]` to the bearer user; a request without a valid token gets 401. */
    fun externalRoute(name: String, handler: (User, JSONObject) -> MockResponse) =
        route("/api/v2/external/$name") { request ->
            val user = userOf(request)
            if (user == null) unauthorized() else handler(user, jsonBody(request))
        }

    /** [user]'s own sub-account [uid], or null (none, or another parent's). */
    fun ownSubaccount(user: User, uid: String): Subaccount? =
        subaccounts[uid]?.takeIf { it.parentId == user.id }

    // --- tokens ---------------------------------------------------------------------------

    /** A signed JWT for [userId] that expires in [seconds]; the app reads its `exp`. */
    fun issueJwt(userId: String, seconds: Long = 3600): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val now = System.currentTimeMillis() / 1000
        val header = encoder.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = encoder.encodeToString(
            JSONObject().put("sub", userId).put("iat", now).put("exp", now + seconds).toString().toByteArray())
        return "$header.$payload.${sign("$header.$payload")}"
    }

    /** A new user for [phone] (E.164) in the country [countryCode] (ISO alpha-2). */
    fun addUser(phone: String, countryCode: String): User {
        val user = User(UUID.randomUUID().toString(), phone, countryCode)
        users[user.id] = user
        return user
    }

    /** A JWT and a refresh token for [user]: the pair the sign-in service hands out. */
    fun issueTokens(user: User): Pair<String, String> {
        val refresh = UUID.randomUUID().toString()
        refreshTokens[refresh] = user.id
        return issueJwt(user.id) to refresh
    }

    /** The user whose valid, unexpired JWT is [jwt], or null. */
    fun userOfJwt(jwt: String): User? {
        val parts = jwt.split(".")
        if (parts.size != 3 || sign("${parts[0]}.${parts[1]}") != parts[2]) return null
        val payload = JSONObject(String(Base64.getUrlDecoder().decode(parts[1])))
        if (payload.getLong("exp") <= System.currentTimeMillis() / 1000) return null
        return users[payload.getString("sub")]
    }

    /** The user the request's bearer token belongs to, or null (the route then answers 401). */
    fun userOf(request: RecordedRequest): User? =
        request.getHeader("Authorization")?.removePrefix("Bearer ")?.let { userOfJwt(it) }

    private fun sign(data: String): String {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.toByteArray()))
    }

    companion object {
        /** The request's JSON body (an empty object when there is none). */
        fun jsonBody(request: RecordedRequest): JSONObject {
            val text = request.body.clone().readUtf8()
            return if (text.isBlank()) JSONObject() else JSONObject(text)
        }

        /** The request's form fields (application/x-www-form-urlencoded). */
        fun formBody(request: RecordedRequest): Map<String, String> =
            request.body.clone().readUtf8().split("&").filter { it.contains("=") }.associate {
                val (key, value) = it.split("=", limit = 2)
                java.net.URLDecoder.decode(key, "UTF-8") to java.net.URLDecoder.decode(value, "UTF-8")
            }

        /** The API's envelope: `{"meta":{"status":…},"data":…}`. */
        fun envelope(data: Any = JSONObject(), status: Int = 200, code: Int = status): MockResponse =
            json(JSONObject().put("meta", JSONObject().put("status", status)).put("data", data), code)

        /** A list result in the envelope: `{"data":{"result":[…]}}`. */
        fun result(items: JSONArray, status: Int = 200): MockResponse =
            envelope(JSONObject().put("result", items), status)

        fun json(body: Any, code: Int = 200): MockResponse =
            MockResponse().setResponseCode(code).addHeader("Content-Type", "application/json").setBody(body.toString())

        fun unauthorized(): MockResponse = envelope(JSONObject(), 401, 401)

        fun refused(): MockResponse = envelope(JSONObject(), 400, 400)
    }
}
