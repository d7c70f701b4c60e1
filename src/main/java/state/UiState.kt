package state

import io.selnolio.prisonVideo.networking.RequestState

/** What a screen shows of a request: its state and the message that goes with it. */
class UiState(val state: RequestState, val message: String = "")
