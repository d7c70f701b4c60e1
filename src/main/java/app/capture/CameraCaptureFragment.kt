/*
 * Runs a camera screen that previews through CameraX, captures one still into a view-model-owned
 * cache file, and hands a processed bitmap back to the view model. The capture button blocks
 * touches, freezes the preview on a snapshot and sets the view model's in-progress flag. The photo
 * is written on a four-thread pool, decoded and resized on the Default dispatcher, and the touch
 * block is lifted on Main. The in-progress flag, observed in onCreateView, drives the progress
 * overlay and whether Back pops the screen. setupCamera must run after onCreateView has built
 * imageCapture, cameraProviderFuture and the binding; onResume and the swap button both call it.
 */
package app.capture

import android.annotation.SuppressLint
import app.binding.CameraCaptureBinding
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.common.util.concurrent.ListenableFuture
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.`object`.Document.DocumentType
import io.selnolio.prisonVideo.dependencyClasses.BitmapUtils
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logError
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logStackTrace
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logVerbose
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper.showLongToast
import io.selnolio.prisonVideo.viewModels.IdProcessViewModel
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers.Default
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("RestrictedApi")
open class CameraCaptureFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so every binding!! call, including
     * those in camera and back-press callbacks, relies on the view still existing.
     */
    private var binding: CameraCaptureBinding? = null
    /**
     * Scoped to the id_process_graph navigation graph, so every fragment in that graph shares this
     * instance, along with its cached file, document image and in-progress flag.
     */
    open val viewModel by hiltNavGraphViewModels<IdProcessViewModel>(R.id.id_process_graph)
    private val navArgs by navArgs<PhotoCameraCaptureFragmentArgs>()
    /**
     * Runs the takePicture callbacks; it belongs to the fragment rather than the view and is only
     * shut down in onDestroy.
     */
    private val executor = Executors.newFixedThreadPool(4)
    private var permissionGranted = false

    /**
     * Replaced in onCreateView from the navigation argument and flipped by the swap button;
     * bindPreview still picks the back lens unless isPermissionGranted() is true.
     */
    private var useFrontCamera = true
    lateinit var orientationEventListener: OrientationEventListener
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var imageCapture: ImageCapture
    /**
     * Mirrors the view model's in-progress flag: false while a capture is running, so Back is
     * ignored.
     */
    private var backPressEnabled = true


    /**
     * Final step of a successful capture, run on Main after handleCapture, which also makes the
     * window touchable again before the subclass hook runs.
     */
    private suspend fun onCaptureDone() = withContext(Main) {
        logVerbose("LT: CameraCaptureFragment", "onCaptureDone: ")
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        onCaptureFinished()
    }

    open fun onCaptureFinished() {
        // Hook for subclasses, called on the main thread once a capture has been processed
    }

    /**
     * Three document types (driving licence, national ID card and pass card) share one drawable;
     * null or any other type leaves the current overlay unchanged.
     */
    private fun setOverlay(documentType: DocumentType?) {
        logVerbose("LT: CameraCaptureFragment", "setOverlay: document type [$documentType]")
        when (documentType) {
            DocumentType.DRIVING_LICENSE -> binding!!.itemOverlay.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.overlay_drivinglicence
                )
            )
            DocumentType.NATIONAL_ID_CARD -> binding!!.itemOverlay.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.overlay_drivinglicence
                )
            )
            DocumentType.PASSPORT -> binding!!.itemOverlay.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.overlay_passport
                )
            )
            DocumentType.PHOTOGRAPH -> binding!!.itemOverlay.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.overlay_oval
                )
            )
            DocumentType.PASS_CARD -> binding!!.itemOverlay.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.overlay_drivinglicence
                )
            )
            else -> {}
        }
    }

    private fun bindPreview(cameraProvider: ProcessCameraProvider) {
        logVerbose("LT: CameraCaptureFragment", "bindPreview: ")
        // A fresh Preview is built on each call; the caller unbinds everything first, so only one
        // preview and the single imageCapture are bound at any time.
        val preview: Preview = Preview.Builder().build()

        // front lens only when permission is granted and the front camera is selected
        val cameraSelector =
            CameraSelector.Builder().requireLensFacing(if (isPermissionGranted() && useFrontCamera) CameraSelector.LENS_FACING_FRONT else CameraSelector.LENS_FACING_BACK)
                .build()

        preview.setSurfaceProvider(binding!!.previewView.surfaceProvider)
        // Bound to the fragment's lifecycle rather than the view's, so the camera stops and starts
        // with the fragment.
        cameraProvider.bindToLifecycle(
            this, cameraSelector, *arrayOf<UseCase>(imageCapture, preview)
        )
    }

    private suspend fun captureImage() = withContext(IO) {
        logVerbose("LT: CameraCaptureFragment", "captureImage: ")
        // Writes the photo to the view model's cached file; handleCapture later reads the same
        // path, so both must return one file.
        val outputOptions = ImageCapture.OutputFileOptions.Builder(viewModel.getCachedFile()).build()
        imageCapture.takePicture(
            outputOptions,
            executor,
            @SuppressLint("UnsafeOptInUsageError")
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    logVerbose(
                        "LT: CameraCaptureFragment", "onImageSaved: "
                    )
                    // The saved callback runs on the executor pool, so processing moves into a
                    // coroutine; handleCapture switches to Default and onCaptureDone switches to
                    // Main.
                    lifecycleScope.launch {
                        handleCapture()
                        onCaptureDone()
                    }

                }

                override fun onError(exception: ImageCaptureException) {
                    logStackTrace(exception)
                    logError(
                        "LT: CameraCaptureFragment",
                        "onError: Camera exception: [ ${exception.message} ]"
                    )
                    // Window flags and toasts need the main thread; setInProgress(false) below is
                    // still called from the executor thread.
                    lifecycleScope.launch(Main) {
                        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        showLongToast(requireContext(), getString(R.string.unable_capture_image))
                    }
                    viewModel.setInProgress(false)
                }
            }
        )
    }

    private fun downscaleBitmap(bitmap: Bitmap): Bitmap {
        logVerbose(
            "LT: CameraCaptureFragment",
            "downscaleBitmap: "
        )
        // Sizing is left to BitmapUtils with a 600 by 800 target.
        return BitmapUtils.decodeSampledBitmap(bitmap, 600, 800)
    }

    private suspend fun handleCapture() = withContext(Default) {
        logVerbose(
            "LT: CameraCaptureFragment",
            "handleCapture: "
        )
        // Reads back the file that takePicture has just finished writing.
        val cachedFilePath = viewModel.getCachedFile().path
        val bitmapTaken = BitmapFactory.decodeFile(cachedFilePath)
        val downscaleBitmap = downscaleBitmap(bitmapTaken)
        val rotatedBitmap = BitmapUtils.rotateBitmapOrientation(downscaleBitmap, cachedFilePath, 0)
        // The image is published before the flag is cleared, so observers that react to
        // in-progress turning false can already read it.
        viewModel.setDocumentImage(rotatedBitmap)
        viewModel.setInProgress(false)
    }

    fun setupCamera() {
        logVerbose(
            "LT: CameraCaptureFragment",
            "setCameraFuture: "
        )
        // The listener runs on the main executor, as binding use cases and touching views both
        // require; if the provider is already ready, it runs straight away.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            // Unbinding first lets a lens switch rebind the same imageCapture without a conflict
            // with the previous binding.
            cameraProvider.unbindAll()
            // Hides the snapshot left over from a capture, so it stays visible until the next
            // setupCamera call.
            binding!!.previewFreezeImageView.visibility = View.GONE
            bindPreview(cameraProvider)
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = CameraCaptureBinding.inflate(inflater, container, false)
        useFrontCamera = navArgs.subAge == ""
        cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        // Built once per view; the orientation listener and bindPreview both use this instance.
        imageCapture =
            ImageCapture.Builder().setFlashMode(ImageCapture.FLASH_MODE_OFF).setBufferFormat(0)
                .setCaptureMode(1).build()
        val context = requireContext()

        viewModel.documentType.observe(viewLifecycleOwner, { documentType ->
            logVerbose(
                "LT: CameraCaptureFragment",
                "getDocumentType observed: [ $documentType ]"
            )

            // Null values are skipped here, so setOverlay only receives real document types.
            documentType?.let {
                setOverlay(documentType)
            }

        })

        viewModel.inProgress.observe(viewLifecycleOwner, { capturing ->
            logVerbose(
                "LT: CameraCaptureFragment",
                "isCapturing observed:  [ $capturing ]"
            )

            // A null value counts as not capturing, which hides the overlay and re-enables Back.
            if (capturing == true) {
                binding!!.captureProgressLayout.visibility = View.VISIBLE
                backPressEnabled = false
            } else {
                binding!!.captureProgressLayout.visibility = View.GONE
                backPressEnabled = true
            }

        })

        orientationEventListener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                logVerbose("LT: CameraCaptureFragment", "onOrientationChanged: ")

                // Maps the device angle in degrees to the opposite display rotation, so the saved
                // image is upright. For example, 90 falls in 45..134 and gives ROTATION_270.
                // Angles from 315 up, below 45, and the unknown value -1 give ROTATION_0.
                val rotation = when (orientation) {
                    in 45..134 -> Surface.ROTATION_270
                    in 135..224 -> Surface.ROTATION_180
                    in 225..314 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0

                }
                imageCapture.targetRotation = rotation
            }
        }
        // Enabled for each view and disabled in onDestroyView, so listeners from recreated views
        // do not pile up.
        orientationEventListener.enable()

        this.binding!!.cameraCaptureSwapButton.setOnClickListener {
            logVerbose(
                "LT: CameraCaptureFragment",
                "cameraCaptureSwapButton:"
            )
            useFrontCamera = !useFrontCamera
            // Rebinds with the new lens value; bindPreview still uses the back lens when
            // permission is not granted.
            setupCamera()
        }

        this.binding!!.captureButton.setOnClickListener {
            logVerbose(
                "LT: CameraCaptureFragment",
                "captureButton: begin capture"
            )
            // Blocks all touches on the window until onCaptureDone or onError clears the flag,
            // which prevents repeat captures and navigation mid-capture.
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            // freeze the image while processing
            this.binding!!.previewFreezeImageView.visibility = View.VISIBLE
            // previewView.bitmap is the frame currently shown, which covers the live preview while
            // the still is processed.
            this.binding!!.previewFreezeImageView.setImageBitmap(binding!!.previewView.bitmap)
            viewModel.setInProgress(true)
            lifecycleScope.launch { captureImage() }
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Disabled here because the listener is rebuilt each time the view is created.
        orientationEventListener.disable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Shut down only when the fragment is destroyed, because the pool is shared by every view
        // instance of this fragment.
        executor.shutdown()
    }

    override fun onResume() {
        super.onResume()
        logVerbose(
            "LT: CameraCaptureFragment", "onResume: "
        )
        // hide the camera swap button when permission is not granted
        if (!isPermissionGranted()) {
            // Only hidden, never shown again here; a later granted state relies on the view being
            // recreated.
            this.binding!!.cameraCaptureSwapButton.visibility = View.INVISIBLE
        }
        // Rebinds on every resume so the camera comes back after returning from another screen.
        setupCamera()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        logVerbose(
            "LT: CameraCaptureFragment", "onViewCreated: "
        )
        // Enabled permanently; it consumes every Back press and only pops the stack when no
        // capture is in progress.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                logVerbose(
                    "LT: CameraCaptureFragment",
                    "handleOnBackPressed: backPressEnabled:   [ $backPressEnabled ]"
                )

                if (backPressEnabled) this@CameraCaptureFragment.findNavController().popBackStack() else logVerbose(
                    "LT: CameraCaptureFragment",
                    "BAK BUTTON DISABLED"
                )

            }
        }
        // Tied to the view lifecycle, so it is removed automatically with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    /**
     * Open so subclasses can supply the real permission state; bindPreview and onResume both rely
     * on it.
     */
    open fun isPermissionGranted() = permissionGranted
}
