/*
 * Listens for the connectivity-change broadcast and reports to the listener whether an active
 * network is connected or connecting. The receiver is registered in the constructor, so events
 * start at once; shutdown unregisters it.
 */
package network.connectivity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

@SuppressLint("MissingPermission")
internal class ConnectivityMonitor(
    private val context: Context,
    private val connectivityManager: ConnectivityManager,
    listener: ConnectivityChecker.Listener
) : ConnectivityChecker {

    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                listener.onConnectivityChanged(isConnected())
            }
        }
    }

    init {
        context.registerReceiver(
            connectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    /**
     * A network that is still connecting counts as connected here, and having no active network
     * yields false.
     */
    override fun isConnected(): Boolean {
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }

    override fun shutdown() {
        context.unregisterReceiver(connectivityReceiver)
    }
}
