package io.selnolio.prisonVideo.dependencyClasses

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

private const val TAG = "LT: AppContentObserver"

/**
 * Hands content changes on to a listener, which lets an activity watch a content URI (the call
 * screen watches MediaStore images to detect screenshots) without being a ContentObserver itself.
 */
class AppContentObserver(handler: Handler, private val listener: ChangeListener) : ContentObserver(handler) {

    interface ChangeListener {
        fun onChanged(selfChange: Boolean, uri: Uri?)
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        PvcUtils.logVerbose(TAG, "onChange: uri: [ $uri ]")
        listener.onChanged(selfChange, uri)
    }
}
