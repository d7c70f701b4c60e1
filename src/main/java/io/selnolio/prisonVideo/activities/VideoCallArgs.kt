/*
 * Holds the navigation arguments for the video call screen and rebuilds them from a Bundle; the
 * activity's navArgs() delegate gets its instance through the static fromBundle. token and
 * sessionId are required, and the other keys fall back to the constructor defaults when absent.
 */
package io.selnolio.prisonVideo.activities

import android.os.Bundle
import androidx.navigation.NavArgs

data class VideoCallArgs(
    val token: String,
    val endDate: String = "",
    val callDuration: Long = 30L,
    val isTestCall: Boolean = false,
    val contactName: String = "",
    val sessionId: String,
    val feedbackType: String = ""
) : NavArgs {

    /**
     * Prints all seven fields, token included, under the label VideoCallActivityArgs rather than
     * the class name.
     */
    override fun toString(): String =
        "VideoCallActivityArgs(token=" + token + ", endDate=" + endDate + ", callDuration=" + callDuration +
                ", isTestCall=" + isTestCall + ", contactName=" + contactName + ", sessionId=" + sessionId +
                ", feedbackType=" + feedbackType + ")"

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VideoCallArgs {
            // Sets the class loader before any read, so parcelled values in the bundle can be
            // unmarshalled with this app's classes.
            bundle.classLoader = VideoCallArgs::class.java.classLoader
            val token: String
            // A key that is present but holds null throws, just as a missing key does.
            if (bundle.containsKey("token")) {
                token = bundle.getString("token")
                    ?: throw IllegalArgumentException("Argument \"token\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"token\" is missing and does not have an android:defaultValue")
            }
            val endDate: String = if (bundle.containsKey("endDate")) {
                bundle.getString("endDate")
                    ?: throw IllegalArgumentException("Argument \"endDate\" is marked as non-null but was passed a null value.")
            } else {
                ""
            }
            // A missing key falls back to 30; a present key holding a non-long value reads as 0
            // from getLong.
            val callDuration: Long = if (bundle.containsKey("callDuration")) {
                bundle.getLong("callDuration")
            } else {
                30L
            }
            val isTestCall: Boolean = if (bundle.containsKey("isTestCall")) {
                bundle.getBoolean("isTestCall")
            } else false
            val contactName: String = if (bundle.containsKey("contactName")) {
                bundle.getString("contactName")
                    ?: throw IllegalArgumentException("Argument \"contactName\" is marked as non-null but was passed a null value.")
            } else {
                ""
            }
            val sessionId: String
            if (bundle.containsKey("sessionId")) {
                sessionId = bundle.getString("sessionId")
                    ?: throw IllegalArgumentException("Argument \"sessionId\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"sessionId\" is missing and does not have an android:defaultValue")
            }
            // Optional strings use their default only when the key is absent; a key that is
            // present with null throws instead.
            val feedbackType: String = if (bundle.containsKey("feedbackType")) {
                bundle.getString("feedbackType")
                    ?: throw IllegalArgumentException("Argument \"feedbackType\" is marked as non-null but was passed a null value.")
            } else {
                ""
            }
            return VideoCallArgs(
                token, endDate, callDuration, isTestCall,
                contactName, sessionId, feedbackType
            )
        }
    }
}
