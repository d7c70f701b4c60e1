/*
 * Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle), on the camera
 * stand-in of androidx/camera/core: the device has a front and a back lens, and binding use cases
 * to one makes them take pictures with it.
 */
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.concurrent.futures.ResolvableFuture
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<UseCase>()

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase) {
        for (useCase in useCases) {
            useCase.lensFacing = cameraSelector.lensFacing
            bound.add(useCase)
        }
    }

    fun unbindAll() {
        bound.forEach { it.lensFacing = null }
        bound.clear()
    }

    companion object {
        private val instance = ProcessCameraProvider()

        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            ResolvableFuture.create<ProcessCameraProvider>().apply { set(instance) }
    }
}
