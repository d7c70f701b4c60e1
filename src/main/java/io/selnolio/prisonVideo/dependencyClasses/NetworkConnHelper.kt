/*
 * Publishes whether any network has passed an HTTP reachability probe, as a LiveData of
 * ConnectionStatus. While observed, it registers a ConnectivityManager callback for
 * internet-capable networks. Each network from onAvailable is probed with InternetChecker on a
 * background coroutine and added to validNetworks only on success, while onLost removes it. Every
 * change is followed by announceStatus, which maps an empty list to Unavailable and anything else
 * to Available. Within this class, the list and value change only on the main thread.
 */
package io.selnolio.prisonVideo.dependencyClasses

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger

class NetworkConnHelper(private val context: Context) : LiveData<ConnectionStatus>() {

    var connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Networks that passed the HTTP probe; additions skip duplicates.
     */
    var validNetworks = ArrayList<Network>()
    /**
     * Recreated on every activation and unregistered on deactivation, so one callback object is
     * never registered twice.
     */
    private lateinit var connectivityManagerCallback: ConnectivityManager.NetworkCallback

    override fun onActive() {
        AppLogger.logVerbose("LT: NetworkConnHelper", "onActive: registerNetworkCallback...")
        super.onActive()
        // Clearing before announcing makes each activation start from Unavailable rather than from
        // networks kept from an earlier observation period.
        validNetworks.clear()
        announceStatus()
        connectivityManagerCallback = createNetworkCallback()
        val connectivityRequestBuilder: NetworkRequest =
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
        // The system then calls onAvailable for each matching network, including ones already
        // connected, which starts their probes.
        connectivityManager.registerNetworkCallback(connectivityRequestBuilder, connectivityManagerCallback)
    }

    override fun onInactive() {
        AppLogger.logWarning(
            "LT: NetworkConnHelper",
            "onInactive: unregisterNetworkCallback @ [ ${Calendar.getInstance().time} ]"
        )
        super.onInactive()
        try {
            connectivityManager.unregisterNetworkCallback(connectivityManagerCallback)
        } catch (exception: IllegalArgumentException) {
            // callback was not registered
        }
    }

    private fun determineInternetAccess(network: Network) {
        AppLogger.logVerbose("LT: NetworkConnHelper", "determineInternetAccess: ")
        // The blocking probe runs on Dispatchers.Default. A failed probe changes nothing, so the
        // network stays out of validNetworks and the status stays as it was.
        CoroutineScope(Dispatchers.Default).launch {
            if (InternetChecker.isInternetAvailable()) {
                withContext(Dispatchers.Main) {
                    // Null capabilities mean the network went away during the probe, so it is not
                    // added; the contains check avoids a second entry when onAvailable fires again
                    // for the same network.
                    if (connectivityManager.getNetworkCapabilities(network) != null && !validNetworks.contains(network)) { validNetworks.add(network) }
                    announceStatus()
                }
            }
        }
    }

    //  Callback interface for the NetworkRequest callback. Used for notification about network changes.
    // Registered via registerNetworkCallback(NetworkRequest, NetworkCallback).
    private fun createNetworkCallback() =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                AppLogger.logVerbose("LT: NetworkConnHelper", "getConnectivityManagerCallBack: onAvailable: [ ${getNetworkString(network)} ]")
                super.onAvailable(network)
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                // Null capabilities or a missing internet capability skips the probe entirely.
                networkCapabilities?.run {
                    if (hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        AppLogger.logVerbose("LT: NetworkConnHelper", "getConnectivityManagerCallB: onAvailable: hasNetworkConnection: [ ${getNetworkString(network)} ]")
                        determineInternetAccess(network)
                    }
                }
            }

            override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                AppLogger.logVerbose(
                    "LT: NetworkConnHelper",
                    "onBlockedStatusChanged:\n\tnetwork: [ ${getNetworkString(network)} ]\n\tblocked: [ $blocked ]"
                )
                super.onBlockedStatusChanged(network, blocked)
            }

            override fun onLost(network: Network) {
                AppLogger.logWarning("LT: NetworkConnHelper", "onLost: [ ${getNetworkString(network)} ]")
                super.onLost(network)
                // Removal and announcement run on Dispatchers.Main, the same thread that adds
                // entries, so the list and setValue are not touched from the callback thread.
                CoroutineScope(Dispatchers.Main).launch { validNetworks.remove(network); announceStatus() }
            }

            override fun onUnavailable() {
                AppLogger.logError("LT: NetworkConnHelper", "onUnavailable: NO NETWORK FOUND")
                super.onUnavailable()
            }
        }

    fun announceStatus() {
        if (validNetworks.isNotEmpty()) {
            AppLogger.logVerbose("LT: NetworkConnHelper", "announceStatus: internet AVAILABLE")
            value =
                ConnectionStatus.Available
        } else {
            AppLogger.logWarning("LT: NetworkConnHelper", "announceStatus: internet UNAVAILABLE")
            value =
                ConnectionStatus.Unavailable
        }
        validNetworks.forEach { network -> AppLogger.logVerbose("LT: NetworkConnHelper", "validNetworkConnection: [ ${getNetworkString(network)} ]") }
    }

    fun getNetworkString(network: Network): String {
        AppLogger.logVerbose("LT: NetworkConnHelper", "getNetworkString: ")
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        // Transports are checked in order, so a network reporting both Wi-Fi and cellular is
        // labelled WIFI; null capabilities give N/A.
        return networkCapabilities?.run {
            when {
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
                hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
                else -> "NO INTERNET TRANSPORT"
            }
        } ?: "N/A"
    }

}
