/*
 * Stand-in for the room client library's listener (part of the video room's signalling client,
 * which no registry serves): what the client reports, always on its ConnectionSettings thread.
 */
package room

interface RoomListener {
    /** A response to one of the client's requests. */
    fun onRoomResponse(response: RoomResponse)

    /** An error response to one of the client's requests. */
    fun onRoomError(error: RoomError)

    /** A message the server sent on its own (a JSON-RPC request without id). */
    fun onRoomNotification(notification: RoomNotification)

    fun onRoomConnected()

    fun onRoomDisconnected()
}
