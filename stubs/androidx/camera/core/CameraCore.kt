/*
 * Stand-in for the device camera as CameraX (androidx.camera:camera-core) shows it to the app:
 * CameraX needs a camera device, which the Robolectric host has not got (its camera shadows open a
 * capture session but deliver no image). Only the members the capture screen calls are here. A
 * picture taken while the use case is bound to a lens (ProcessCameraProvider) is a small PNG drawn
 * in code, a solid circle on a plain ground, written to the file the app asks for.
 */
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executor

/** Which lens a use case is bound to. */
class CameraSelector private constructor(val lensFacing: Int) {
    class Builder {
        private var lensFacing = LENS_FACING_BACK

        fun requireLensFacing(lensFacing: Int): Builder = apply { this.lensFacing = lensFacing }

        fun build(): CameraSelector = CameraSelector(lensFacing)
    }

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1
    }
}

/** A use of the camera; [lensFacing] is the lens it is bound to, or null while it is not bound. */
abstract class UseCase {
    internal var lensFacing: Int? = null
}

/** The live picture; there is none here, so the surface provider is only kept. */
class Preview private constructor() : UseCase() {
    fun interface SurfaceProvider {
        fun onSurfaceRequested()
    }

    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(surfaceProvider: SurfaceProvider?) {
        this.surfaceProvider = surfaceProvider
    }

    class Builder {
        fun build(): Preview = Preview()
    }
}

class ImageCaptureException(val imageCaptureError: Int, message: String, cause: Throwable?) : Exception(message, cause)

/** Taking a picture into a file. */
class ImageCapture private constructor() : UseCase() {
    var targetRotation: Int = 0

    class Builder {
        fun setFlashMode(flashMode: Int): Builder = this

        fun setBufferFormat(bufferFormat: Int): Builder = this

        fun setCaptureMode(captureMode: Int): Builder = this

        fun build(): ImageCapture = ImageCapture()
    }

    class OutputFileOptions private constructor(val file: File) {
        class Builder(private val file: File) {
            fun build(): OutputFileOptions = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)

        fun onError(exception: ImageCaptureException)
    }

    /** Writes the picture to the options' file on [executor], then tells [callback]. */
    fun takePicture(outputFileOptions: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        executor.execute {
            if (lensFacing == null) {
                callback.onError(ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null))
                return@execute
            }
            try {
                // A portrait frame, as a phone held upright takes it.
                val picture = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(picture)
                canvas.drawColor(Color.LTGRAY)
                canvas.drawCircle(240f, 320f, 160f, Paint().apply { color = Color.DKGRAY })
                FileOutputStream(outputFileOptions.file).use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
                callback.onImageSaved(OutputFileResults(Uri.fromFile(outputFileOptions.file)))
            } catch (e: Exception) {
                callback.onError(ImageCaptureException(ERROR_FILE_IO, "Cannot save the picture", e))
            }
        }
    }

    companion object {
        const val FLASH_MODE_OFF = 2
        const val ERROR_FILE_IO = 1
        const val ERROR_INVALID_CAMERA = 4
    }
}
