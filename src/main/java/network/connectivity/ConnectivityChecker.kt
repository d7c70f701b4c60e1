package network.connectivity

/**
 * Tells whether the device has a network, and tells the [Listener] when that changes.
 */
internal interface ConnectivityChecker {

    fun isConnected(): Boolean

    /**
     * Stops the change reports; the checker is not used after this.
     */
    fun shutdown()

    interface Listener {
        fun onConnectivityChanged(isConnected: Boolean)
    }
}
