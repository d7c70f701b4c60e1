package io.selnolio.prisonVideo.videoComponents

/**
 * The stages of a video call as the call screen shows them. OneToOneCall reports them through
 * CallEvents.onStateChanged, and VideoCallViewModel keeps the current one in its SavedStateHandle
 * (an enum is Serializable, so it survives a saved state).
 */
enum class CallState {
    // Connecting to the room's signalling socket, before the join response arrives
    ESTABLISHING,

    // Joined: the local peer is being set up and the own stream published
    SETTING_UP,

    // The remote participant's peer is being built
    CONNECTING,

    // The receive offer went out; waiting for the remote participant's media
    WAITING,

    // Remote media arrived
    CONNECTED,

    // The server stopped the stream (stopSubscribing), with a block code
    BLOCKED,

    // The call was ended on this side
    DISCONNECTED,

    // ICE failed or the call could not be established
    FAILED,
}
