/*
 * The stand-in server's call routes (see StandInServer.kt): the call search's poll for a due visit
 * (getPendingVisit), the visit rules, the end of a visit (finishVisit), the device's details, the
 * test visit (getDemoVisit), and the video room: JSON-RPC 2.0 over a WebSocket at /room, where the
 * server takes the prison's side of the call. A room session is made when a due visit is handed
 * to the app (or a test visit asked for); its token opens the room, and the session keeps what the
 * app did there and why the visit ended.
 */
package server

import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import server.StandInServer.Companion.envelope
import server.StandInServer.Companion.json
import server.StandInServer.Companion.result

/**
 * The room session of a visit ([visit]) or of a test visit (no visit) of the user [userId]: its
 * [token] opens the room, [uid] names it in finishVisit.
 */
class RoomSession(val uid: String, val token: String, val userId: String, val visit: Visit?,
                  val startDate: ZonedDateTime, val endDate: ZonedDateTime) {
    val isDemo get() = visit == null

    /** The app's side in the room while it is connected. */
    @Volatile var connection: RoomConnection? = null
    @Volatile var joined = false
    /** The reason finishVisit gave; set once the visit is over. */
    @Volatile var finishReason: String? = null

    /** The requests the app made in the room, in order, as sent ({"method":…,"params":…,"id":…}). */
    val received = CopyOnWriteArrayList<JSONObject>()

    /** The methods of [received] ("joinRoom", "leaveRoom", …). */
    val requests: List<String> get() = received.map { it.optString("method") }

    /** The params of the requests of [method]. */
    fun paramsOf(method: String): List<JSONObject> =
        received.filter { it.optString("method") == method }.map { it.optJSONObject("params") ?: JSONObject() }

    /** What the app reported of itself (customRequest): screenshots, network stats. */
    fun reports(kind: String): List<JSONObject> = paramsOf("customRequest").filter { it.optString("method") == kind }
}

class CallRoutes(private val server: StandInServer) {
    /** Room sessions by uid. */
    val sessions = ConcurrentHashMap<String, RoomSession>()

    /** The device details each user last sent (updateDeviceDetails), by user id. */
    val devices = ConcurrentHashMap<String, JSONObject>()

    /** The rules every visit follows (getVisitRules). */
    val visitRules = listOf(
        "Only the people named for the visit may take part.",
        "Stay in view of the camera for the whole visit.",
        "Dress as you would for a visit in person.",
        "Screenshots and recordings are not allowed.",
    )

    init {
        server.externalRoute("getPendingVisit") { user, _ -> getPendingVisit(user) }
        server.externalRoute("getVisitRules") { _, _ -> result(JSONArray(visitRules)) }
        server.externalRoute("finishVisit") { user, body -> finishVisit(user, body) }
        server.externalRoute("updateDeviceDetails") { user, body -> updateDeviceDetails(user, body) }
        server.externalRoute("getDemoVisit") { user, _ -> getDemoVisit(user) }
        server.route("/room") { request ->
            MockResponse().withWebSocketUpgrade(RoomConnection(this, request.getHeader("token")))
        }
    }

    fun sessionOfToken(token: String?): RoomSession? = sessions.values.firstOrNull { it.token == token }

    /** The session made for [visit] that is not over yet, if any. */
    fun sessionOf(visit: Visit): RoomSession? = sessions.values.firstOrNull { it.visit === visit && it.finishReason == null }

    /**
     * 403 while the account can't take calls (banned 2016, sign-up details missing 2015, no
     * identity document 1274; a participant without one: 1274 with their uid), 202 while none of
     * the user's scheduled visits is under way, else 200 with the visit's room session.
     */
    private fun getPendingVisit(user: User): MockResponse {
        val now = ZonedDateTime.now()
        val ban = user.banReason
        if (ban != null && user.banExpiresAt?.isAfter(now) != false) {
            return refusal(2016, "", ban, user.banExpiresAt?.let { iso(it) } ?: "")
        }
        if (!user.signupDetailsProvided) return refusal(2015, "")
        if (user.identityDocumentStatus == "noneProvided") return refusal(1274, "")

        val visit = server.visits.values.firstOrNull {
            it.userId == user.id && it.state == Visit.State.SCHEDULED &&
                it.startDate?.isAfter(now) == false && it.endDate?.isAfter(now) == true
        } ?: return envelope(status = 202)
        visit.participants.mapNotNull { server.subaccounts[it] }
            .firstOrNull { it.identityDocumentStatus == "noneProvided" }
            ?.let { return refusal(1274, it.uid) }

        val session = sessionOf(visit) ?: RoomSession(UUID.randomUUID().toString(), UUID.randomUUID().toString(),
            user.id, visit, visit.startDate!!, visit.endDate!!).also { sessions[it.uid] = it }
        // Once the app is in the room the visit is no longer waiting for it.
        if (session.joined) return envelope(status = 202)

        val contact = server.contacts[visit.contactUid]
        val participants = JSONArray()
        visit.participants.mapNotNull { server.subaccounts[it] }.forEach {
            participants.put(JSONObject().put("uid", it.uid).put("name", "${it.givenName} ${it.familyName}")
                .put("givenName", it.givenName).put("familyName", it.familyName))
        }
        return envelope(JSONObject()
            .put("token", session.token)
            .put("contactName", contact?.let { "${it.givenName} ${it.familyName}" } ?: "")
            .put("session", session.uid)
            .put("feedbackType", "v2")
            .put("startDate", iso(session.startDate))
            .put("endDate", iso(session.endDate))
            .put("participants", participants))
    }

    private fun refusal(status: Int, uid: String, reason: String = "", expiresAt: String = ""): MockResponse =
        json(JSONObject()
            .put("meta", JSONObject().put("status", status).put("uid", uid).put("reason", reason).put("expiresAt", expiresAt))
            .put("data", JSONObject()), 403)

    /** Ends the user's room session [uid] with the reason given; its visit is then over. */
    private fun finishVisit(user: User, body: JSONObject): MockResponse {
        val session = sessions[body.optString("uid")]?.takeIf { it.userId == user.id }
            ?: return envelope(status = 404, code = 404)
        if (!body.has("reason")) return envelope(status = 400, code = 400)
        session.finishReason = body.getString("reason")
        session.visit?.state = Visit.State.FINISHED
        return envelope()
    }

    private fun updateDeviceDetails(user: User, body: JSONObject): MockResponse {
        val fields = listOf("fcmToken", "osVersion", "appVersion", "language", "timezone", "model", "platform")
        if (fields.any { !body.has(it) }) return envelope(status = 400, code = 400)
        devices[user.id] = body
        return envelope()
    }

    /** A test visit of ten minutes from now, in a room of its own. */
    private fun getDemoVisit(user: User): MockResponse {
        val now = ZonedDateTime.now()
        val session = RoomSession(UUID.randomUUID().toString(), UUID.randomUUID().toString(), user.id, null,
            now, now.plusMinutes(10))
        sessions[session.uid] = session
        return envelope(JSONObject().put("token", session.token)
            .put("startDate", iso(session.startDate)).put("endDate", iso(session.endDate)))
    }

    companion object {
        fun iso(date: ZonedDateTime): String =
            DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(date.withZoneSameInstant(ZoneOffset.UTC))
    }
}

/**
 * One connection of the app to the video room, opened with the room session's token. The server
 * plays the prison's side: its participant has published a webcam stream; it answers the app's
 * offers with SDP, sends its ICE candidates and the time left; tests can make it evict the app or
 * stop and start sending.
 */
class RoomConnection(private val routes: CallRoutes, private val token: String?) : WebSocketListener() {
    /** The app's endpoint in the room, and the prison's. */
    val endpointId = UUID.randomUUID().toString()
    val prisonId = "prison-" + UUID.randomUUID().toString().take(8)

    private val session: RoomSession? get() = routes.sessionOfToken(token)
    @Volatile private var socket: WebSocket? = null

    override fun onOpen(webSocket: WebSocket, response: Response) {
        socket = webSocket
        session?.connection = this
        notify("newSession", JSONObject().put("sessionId", endpointId))
        // A test visit's room is made for the app alone: it is ready at once.
        if (session?.isDemo == true) notify("roomReady", JSONObject())
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val message = JSONObject(text)
        val id = message.optInt("id")
        val method = message.optString("method")
        val params = message.optJSONObject("params") ?: JSONObject()
        val session = session
        session?.received?.add(message)
        when {
            session == null -> error(id, -32061, "visit not found")
            method == "joinRoom" -> {
                if (session.finishReason != null || !session.endDate.isAfter(ZonedDateTime.now())) {
                    return error(id, -32059, "visit already ended")
                }
                session.joined = true
                reply(id, JSONObject()
                    .put("sessionId", endpointId)
                    .put("value", JSONArray().put(JSONObject().put("id", prisonId)
                        .put("streams", JSONArray().put(JSONObject().put("id", "webcam")))))
                    .put("iceServers", JSONArray().put(JSONObject()
                        .put("urls", "turn:127.0.0.1:3478?transport=udp")
                        .put("username", endpointId).put("credential", session.token.take(8)))))
            }
            method == "publishVideo" -> {
                reply(id, JSONObject().put("sdpAnswer", answerTo(params.getString("sdpOffer"))))
                sendCandidate(endpointId)
            }
            method == "receiveVideoFrom" -> {
                if (params.optString("sender") != "${prisonId}_webcam") {
                    return error(id, -32019, "not in the same room")
                }
                reply(id, JSONObject().put("sdpAnswer", answerTo(params.getString("sdpOffer"))))
                sendCandidate(prisonId)
                sendTimeRemaining(java.time.Duration.between(ZonedDateTime.now(), session.endDate).seconds)
            }
            method in listOf("onIceCandidate", "customRequest", "unpublishVideo", "unsubscribeFromVideo", "leaveRoom") ->
                reply(id, JSONObject())
            else -> error(id, -32601, "method not found: $method")
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(1000, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = left()

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = left()

    private fun left() {
        socket = null
        session?.let { if (it.connection === this) it.connection = null }
    }

    fun sendTimeRemaining(seconds: Long) = notify("timeRemaining", JSONObject().put("seconds", seconds))

    /** The prison ends the app's part in the visit, for [reason] (a room code). */
    fun evict(reason: Long) = notify("participantEvicted", JSONObject().put("reason", reason))

    /** The prison stops sending its stream for [reason] (a block code); [retainStream] keeps the subscription. */
    fun stopSubscribing(reason: Long, retainStream: Boolean) =
        notify("stopSubscribing", JSONObject().put("reason", reason).put("retainStream", retainStream.toString()))

    fun startSubscribing() = notify("startSubscribing", JSONObject())

    private fun sendCandidate(endpoint: String) = notify("iceCandidate", JSONObject()
        .put("endpointName", endpoint)
        .put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host generation 0")
        .put("sdpMid", "audio").put("sdpMLineIndex", 0))

    private fun notify(method: String, params: JSONObject) {
        socket?.send(JSONObject().put("jsonrpc", "2.0").put("method", method).put("params", params).toString())
    }

    private fun reply(id: Int, result: JSONObject) {
        socket?.send(JSONObject().put("jsonrpc", "2.0").put("id", id).put("result", result).toString())
    }

    private fun error(id: Int, code: Int, message: String) {
        socket?.send(JSONObject().put("jsonrpc", "2.0").put("id", id)
            .put("error", JSONObject().put("code", code).put("message", message)).toString())
    }

    /** The answer to an offer: what the app sends is received here, and the other way round. */
    private fun answerTo(offer: String): String =
        offer.replace("a=sendonly", "a=\u0000").replace("a=recvonly", "a=sendonly").replace("a=\u0000", "a=recvonly")
}
