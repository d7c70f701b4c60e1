/*
 * Two singleton states a connectivity LiveData can publish.
 */
package io.selnolio.prisonVideo.dependencyClasses

sealed class ConnectionStatus {
    object Unavailable : ConnectionStatus()
    object Available : ConnectionStatus()
}
