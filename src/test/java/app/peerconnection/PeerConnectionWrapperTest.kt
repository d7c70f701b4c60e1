package app.peerconnection

import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SessionDescription

/**
 * The connection quality the call shows and reports: each of packet loss, jitter and round trip
 * scores 3, 2 or 1, the rating is their rounded mean, taken over the packets of the last interval.
 */
@RunWith(RobolectricTestRunner::class)
class PeerConnectionWrapperTest {

    private class Quality(val lossRate: Float, val jitterMs: Double, val roundTripMs: Double, val rating: Int)

    @After
    fun idealLink() = link(0.0, 0.0, 0.001)

    /** The network the media crosses: loss share, jitter and round trip in seconds, as the engine reports them. */
    private fun link(loss: Double, jitter: Double, roundTrip: Double) {
        PeerConnection.linkLoss = loss
        PeerConnection.linkJitter = jitter
        PeerConnection.linkRoundTripTime = roundTrip
    }

    /** A publishing peer, as the call's own one, connected to the room. */
    private fun connectedPeer(): PeerConnectionWrapper {
        val factory = PeerConnectionFactory.builder().createPeerConnectionFactory()
        val stream = factory.createLocalMediaStream("102").apply {
            addTrack(factory.createAudioTrack("101", factory.createAudioSource(MediaConstraints())))
            addTrack(factory.createVideoTrack("100", null))
        }
        val peer = PeerConnectionWrapper("local")
        peer.createPeerConnection(factory, PeerConnectionLogger())
        peer.addStream(stream)
        val connected = CompletableFuture<Unit>()
        peer.createOffer(MediaConstraints(), object : PeerConnectionWrapper.CreateDescriptionCallback {
            override fun onSuccess(description: SessionDescription) {
                val answer = description.description.replace("a=sendonly", "a=recvonly")
                peer.setRemoteDescription(SessionDescription(SessionDescription.Type.ANSWER, answer),
                    object : PeerConnectionWrapper.RemoteDescriptionCallback {
                        override fun onSuccess() { connected.complete(Unit) }
                        override fun onFailure() { connected.completeExceptionally(AssertionError("answer refused")) }
                    })
            }

            override fun onFailure() { connected.completeExceptionally(AssertionError("no offer")) }
        })
        connected.get(5, TimeUnit.SECONDS)
        return peer
    }

    /** The quality of the packets sent in the next interval (a fifth of a second) on the current link. */
    private fun nextInterval(peer: PeerConnectionWrapper): Quality {
        Thread.sleep(200)
        val quality = CompletableFuture<Quality>()
        var stats: Triple<Float, Double, Double>? = null
        peer.getStats(object : PeerConnectionWrapper.StatsObserver {
            override fun onQualityStats(lossRate: Float, jitter: Double, rtt: Double) { stats = Triple(lossRate, jitter, rtt) }
            override fun onRating(rating: Int) { quality.complete(Quality(stats!!.first, stats!!.second, stats!!.third, rating)) }
        })
        return quality.get(5, TimeUnit.SECONDS)
    }

    @Test
    fun eachMeasureScoresOnItsThresholdsAndTheRatingIsTheirRoundedMean() {
        val peer = connectedPeer()

        assertEquals(3, nextInterval(peer).rating)

        // Jitter and round trip are reported in seconds and rated in milliseconds.
        link(0.0, 0.040, 0.200)
        val middling = nextInterval(peer)
        assertEquals(40.0, middling.jitterMs, 0.001)
        assertEquals(200.0, middling.roundTripMs, 0.001)
        assertEquals(2, middling.rating)              // 3, 2, 2

        link(0.5, 0.060, 0.001)
        assertEquals(2, nextInterval(peer).rating)    // 1, 1, 3: 1.67 rounds up

        link(0.5, 0.060, 0.400)
        assertEquals(1, nextInterval(peer).rating)    // 1, 1, 1

        link(0.5, 0.0, 0.001)
        assertEquals(2, nextInterval(peer).rating)    // 1, 3, 3: 2.33 rounds down
    }

    @Test
    fun lossIsCountedOverTheLastIntervalOnly() {
        val peer = connectedPeer()
        link(0.5, 0.0, 0.001)
        val lossy = nextInterval(peer)
        assertEquals(0.5f, lossy.lossRate, 0.15f)

        // The network recovers: the packets lost before do not count against the next interval.
        link(0.0, 0.0, 0.001)
        val clean = nextInterval(peer)
        assertEquals(0.0f, clean.lossRate)
        assertEquals(3, clean.rating)
    }
}
