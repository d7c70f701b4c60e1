package messaging

import uh.UrlSource

/**
 * Interface for intercepting URLs.
 */
interface UriListener {
    /**
     * Called with each received URI and where it came from.
     */
    fun onUriReceived(uri: String, urlSource: UrlSource)
}
