/*
 * Lists six request states; the enum itself enforces no order between them.
 */
package io.selnolio.prisonVideo.networking

enum class RequestState {
    STARTED,
    WAITING,
    FAILURE,
    ERROR,
    SUCCESSFUL,
    DONE
}
