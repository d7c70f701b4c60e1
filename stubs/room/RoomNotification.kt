/*
 * Stand-in for the room client library's notification (part of the video room's signalling
 * client, which no registry serves): a JSON-RPC 2.0 request from the server without id. Its params
 * are plain Java values: whole numbers as Long, objects as Map, arrays as List; a notification
 * without params has none (an empty map).
 */
package room

class RoomNotification(val method: String, val params: Map<String, Any?>) {
    fun getParam(name: String): Any? = params[name]

    override fun toString(): String = "RoomNotification(method=$method, params=$params)"
}
