/*
 * Stand-in for the room client library's response (part of the video room's signalling client,
 * which no registry serves): the "result" of a JSON-RPC 2.0 response, matched to the request it
 * answers. rawResponse is the result object as JSON text; sessionId and sdpAnswer are its members
 * of those names; users are the entries of its "value" array by "id", each true when it publishes
 * "streams" (null when the result has no "value").
 */
package room

import org.json.JSONArray
import org.json.JSONObject

class RoomResponse(val id: Int, val method: String?, private val result: Any?) {
    val rawResponse: String
        get() = result?.toString() ?: ""

    val sessionId: String?
        get() = (result as? JSONObject)?.takeIf { it.has("sessionId") }?.getString("sessionId")

    val sdpAnswer: String?
        get() = (result as? JSONObject)?.takeIf { it.has("sdpAnswer") }?.getString("sdpAnswer")

    val users: Map<String, Boolean>?
        get() {
            val value = (result as? JSONObject)?.opt("value") as? JSONArray ?: return null
            val users = LinkedHashMap<String, Boolean>()
            for (i in 0 until value.length()) {
                val user = value.optJSONObject(i) ?: continue
                users[user.optString("id")] = user.has("streams")
            }
            return users
        }

    override fun toString(): String = "RoomResponse(id=$id, method=$method, result=$rawResponse)"
}
