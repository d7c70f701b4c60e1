/*
 * UriListener that ignores every received URI and its source.
 */
package messaging

import uh.UrlSource

internal object NoOpUriListener : UriListener {
    override fun onUriReceived(uri: String, urlSource: UrlSource) {
        // no op
    }
}
