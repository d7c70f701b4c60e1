/*
 * Stand-in for the room client library's error (part of the video room's signalling client, which
 * no registry serves): the "error" member of a JSON-RPC 2.0 response.
 */
package room

class RoomError(val code: Int, val message: String, val data: String?) {
    override fun toString(): String = "RoomError(code=$code, message=$message, data=$data)"
}
