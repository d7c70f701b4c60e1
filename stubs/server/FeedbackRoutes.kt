/*
 * The stand-in server's feedback call (see StandInServer.kt): what users say about a visit after
 * it, in either of the app's two forms (a rating with text, or the survey's ratings and answers
 * with its type), kept by the visit's session.
 */
package server

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import server.StandInServer.Companion.envelope

/** What [userId] sent about a session: the [rating], the survey's [type] (none in the first form) and [data]. */
class Feedback(val userId: String, val rating: Int, val type: String, val data: JSONObject)

class FeedbackRoutes(private val server: StandInServer) {

    /** The feedback sent, by session id. */
    val feedback = ConcurrentHashMap<String, Feedback>()

    init {
        server.externalRoute("sendFeedback") { user, body ->
            val session = body.optString("uid")
            val rating = body.optInt("rating", 0)
            if (session.isEmpty() || rating !in 1..5 || !body.has("data")) return@externalRoute envelope(status = 400)
            feedback[session] = Feedback(user.id, rating, body.optString("type"), body.getJSONObject("data"))
            envelope()
        }
    }
}
