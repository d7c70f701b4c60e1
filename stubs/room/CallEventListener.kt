/*
 * Stand-in for the room client library (the video room's signalling client, which no registry
 * serves), written from its callers on okhttp's WebSocket. It speaks JSON-RPC 2.0 over one
 * socket to the room URL:
 * - each request goes out as {"jsonrpc":"2.0","method":…,"params":{…},"id":…} with the id its
 *   caller gives; the method of each id is kept, so a response is matched to its request;
 * - a response {"id":…,"result":…} reaches the listener as a RoomResponse, one with "error" as a
 *   RoomError, and a server message with a method and no id as a RoomNotification;
 * - the listener hears everything on the ConnectionSettings thread, in arrival order.
 * The requests are those of the video room: joinRoom, publishVideo, unpublishVideo,
 * receiveVideoFrom and unsubscribeFromVideo (which name a stream as "<user>_<stream>"),
 * onIceCandidate, leaveRoom and customRequest (free key/value strings).
 */
package room

import android.util.Log
import connection.ConnectionSettings
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "CallEventListener"

class CallEventListener(
    private val connectionSettings: ConnectionSettings,
    private val uri: String,
    private val listener: RoomListener,
) {
    private val client = OkHttpClient()

    // The method of each request id sent, to name the request a response answers. Callers use one
    // id per kind of request, so an id keeps its method.
    private val methods = ConcurrentHashMap<Int, String>()

    @Volatile
    private var webSocket: WebSocket? = null

    @Volatile
    private var connected = false

    fun isWebSocketConnected(): Boolean = connected

    /**
     * Opens the socket; each header goes on the upgrade request. String arguments may be null
     * (Java callers); a null member is left out of the request.
     */
    fun connect(headers: Map<String, String>) {
        val request = Request.Builder().url(uri).apply {
            for ((name, value) in headers) header(name, value)
        }.build()
        webSocket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // Set here, before any message is read, so the first message already sees it.
                connected = true
                connectionSettings.execute { listener.onRoomConnected() }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                connectionSettings.execute { dispatch(text) }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                closed()
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Log.w(TAG, "onFailure: $t")
                closed()
            }
        })
    }

    fun disconnect() {
        connected = false
        webSocket?.close(1000, null)
    }

    fun joinRoom(user: String?, room: String?, dataChannels: Boolean, id: Int) {
        send("joinRoom", JSONObject().put("user", user).put("room", room).put("dataChannels", dataChannels), id)
    }

    fun publishVideo(sdpOffer: String?, doLoopback: Boolean, id: Int) {
        send("publishVideo", JSONObject().put("sdpOffer", sdpOffer).put("doLoopback", doLoopback), id)
    }

    fun unpublishVideo(id: Int) {
        send("unpublishVideo", JSONObject(), id)
    }

    fun receiveVideoFrom(sender: String?, streamId: String?, sdpOffer: String?, id: Int) {
        send("receiveVideoFrom", JSONObject().put("sender", "${sender}_$streamId").put("sdpOffer", sdpOffer), id)
    }

    fun unsubscribeFromVideo(sender: String?, streamId: String?, id: Int) {
        send("unsubscribeFromVideo", JSONObject().put("sender", "${sender}_$streamId"), id)
    }

    fun sendIceCandidate(endpointName: String?, candidate: String?, sdpMid: String?, sdpMLineIndex: String?, id: Int) {
        send(
            "onIceCandidate",
            JSONObject().put("endpointName", endpointName).put("candidate", candidate)
                .put("sdpMid", sdpMid).put("sdpMLineIndex", sdpMLineIndex),
            id
        )
    }

    fun leaveRoom(id: Int) {
        send("leaveRoom", JSONObject(), id)
    }

    fun sendCustomRequest(keys: Array<String>, values: Array<String?>, id: Int) {
        val params = JSONObject()
        for (i in keys.indices) params.put(keys[i], values[i])
        send("customRequest", params, id)
    }

    private fun send(method: String, params: JSONObject, id: Int) {
        methods[id] = method
        val request = JSONObject().put("jsonrpc", "2.0").put("method", method).put("params", params).put("id", id)
        Log.v(TAG, "send: $request")
        if (webSocket?.send(request.toString()) != true) {
            Log.w(TAG, "send: socket not open: $method ($id) not sent")
        }
    }

    private fun closed() {
        connected = false
        webSocket = null
        connectionSettings.execute { listener.onRoomDisconnected() }
    }

    private fun dispatch(text: String) {
        Log.v(TAG, "received: $text")
        val message = try {
            JSONObject(text)
        } catch (e: JSONException) {
            Log.w(TAG, "dispatch: not a JSON object: $text")
            return
        }
        val hasId = message.has("id") && !message.isNull("id")
        when {
            hasId && message.has("error") -> {
                val error = message.optJSONObject("error") ?: JSONObject()
                listener.onRoomError(
                    RoomError(error.optInt("code"), error.optString("message"), error.opt("data")?.toString())
                )
            }

            hasId && message.has("result") -> {
                val id = message.optInt("id")
                listener.onRoomResponse(RoomResponse(id, methods[id], message.opt("result")))
            }

            !hasId && message.has("method") -> {
                val params = message.optJSONObject("params")
                @Suppress("UNCHECKED_CAST")
                listener.onRoomNotification(
                    RoomNotification(message.getString("method"), (params?.let { plain(it) } ?: emptyMap<String, Any?>()) as Map<String, Any?>)
                )
            }

            else -> Log.w(TAG, "dispatch: neither a response nor a notification: $text")
        }
    }

    /** JSON as plain Java values, whole numbers as Long (the listener reads them so). */
    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> LinkedHashMap<String, Any?>().also { map ->
            for (key in value.keys()) map[key] = plain(value.opt(key))
        }
        is JSONArray -> (0 until value.length()).map { plain(value.opt(it)) }
        is Int -> value.toLong()
        else -> value
    }
}
