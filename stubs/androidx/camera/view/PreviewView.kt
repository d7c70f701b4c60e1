/*
 * Stand-in for CameraX's PreviewView (androidx.camera:camera-view), on the camera stand-in of
 * androidx/camera/core: a plain view where the live picture would be. It shows none, so it has no
 * still of it either.
 */
package androidx.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val surfaceProvider: Preview.SurfaceProvider = Preview.SurfaceProvider {}

    val bitmap: Bitmap?
        get() = null
}
