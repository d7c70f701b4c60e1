package io.selnolio.prisonVideo.activities

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.navArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoCallActivity : AppCompatActivity() {

    private val args: VideoCallArgs by navArgs()

    /**
     * Makes the duration visible as well, even if hideControls had hidden it.
     */
    private fun showTimerVisibleToast(text: String) {
        binding.durationTextView.visibility = View.VISIBLE
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    private fun updateTimerText() {
        // Integer division drops partial seconds, so 59,999 ms displays as 59 seconds.
        binding.durationTextView.text =
            formatRemainingTime(remainingMillis / 1000)
    }

    private fun showTimerToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    /**
     * Runs on Main because it touches views. The mute button stays visible while muted, and the
     * duration stays visible once the five-minute warning has shown.
     */
    private suspend fun hideControls() = withContext(Dispatchers.Main) {
        binding.endCallButton.hide()
        if (isMuted == false) {
            binding.muteButton.hide()
        }
        binding.switchCameraButton.hide()
        if (isFiveMinuteWarningShown == false) {
            binding.durationTextView.visibility = View.GONE
        }
    }
}
