/*
 * Shows a captured document or photo for confirmation and uploads it on request. LiveData from the
 * nav-graph-scoped IdProcessViewModel fills in the holder name, type, expiry and preview, while
 * uploadProgress and uploadStatus drive the progress bar and submit button. The submitEnabled flag
 * is set false on WAITING and true on SUCCESSFUL, ERROR and FAILURE. Both the submit listener and
 * the back callback read it, so neither acts while an upload is waiting. A subclass reacts to a
 * finished upload by overriding onSubmitSuccess.
 */
package app.capture

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController

import app.binding.CaptureConfirmationBinding

import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.`object`.Document
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.viewModels.IdProcessViewModel
import io.selnolio.prisonVideo.viewModels.PeopleViewModel

import kotlin.math.roundToInt

/**
 * Shared display of a captured image.
 */
open class CaptureConfirmationFragment : Fragment() {

    /**
     * Scoped to the hosting activity, so fragments of that activity that request it the same way
     * get the same instance.
     */
    private val peopleViewModel: PeopleViewModel by activityViewModels()

    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment holds no views after its
     * view is gone.
     */
    private var _binding: CaptureConfirmationBinding? = null
    /**
     * Throws if read outside that window; every observer below is bound to viewLifecycleOwner, so
     * they stop delivering once the view is destroyed.
     */
    private val binding get() = _binding!!

    /**
     * Shared with the other destinations inside id_process_graph while that graph is on the back
     * stack; open so a subclass can supply a different instance.
     */
    open val idProcessViewModel: IdProcessViewModel by hiltNavGraphViewModels(R.id.id_process_graph)

    /**
     * Disabled while the upload is waiting, so that the document
     * cannot be submitted again and back navigation is blocked.
     */
    private var submitEnabled: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = CaptureConfirmationBinding.inflate(inflater, container, false)
        PvcUtils.logDebug(TAG, "onCreateView: ")
        idProcessViewModel.holderName.observe(viewLifecycleOwner) { holderName ->
            PvcUtils.logDebug(TAG, "getDocumentHolderName() observed: [ $holderName ]")
            // A null name leaves whatever text the label already shows.
            holderName?.let {
                binding.documentHolderTextView.text = it
            }
        }
        idProcessViewModel.documentType.observe(viewLifecycleOwner) { type ->
            PvcUtils.logDebug(TAG, "getDocumentType() observed: [ $type ]")
            // PHOTOGRAPH hides both the type and expiry labels; any other type shows its label,
            // and the expiry label's visibility is then left to the expiry observer.
            type?.let { documentType ->
                if (documentType == Document.DocumentType.PHOTOGRAPH) {
                    binding.progressText.text = getString(R.string.id_sending_photo)
                    binding.documentTypeTextView.visibility = View.GONE
                    binding.documentExpiryTextView.visibility = View.GONE
                } else {
                    binding.progressText.text = getString(R.string.id_sending_doc)
                    binding.documentTypeTextView.visibility = View.VISIBLE
                    binding.documentTypeTextView.text = documentType.label
                }
            }
        }
        idProcessViewModel.expiry.observe(viewLifecycleOwner) { documentExpiry ->
            PvcUtils.logDebug(TAG, "getDocumentExpiry() observed: [ $documentExpiry ]")
            // A null expiry hides the label; otherwise the date is formatted with
            // PvcUtils.shortDateFormatter.
            if (documentExpiry != null) {
                binding.documentExpiryTextView.visibility = View.VISIBLE
                binding.documentExpiryTextView.text =
                    PvcUtils.shortDateFormatter.format(documentExpiry)
            } else {
                binding.documentExpiryTextView.visibility = View.GONE
            }
        }
        idProcessViewModel.documentImage.observe(viewLifecycleOwner) { previewBitmap ->
            PvcUtils.logDebug(TAG, "getPreviewBitmap() observed: [ $previewBitmap ]")
            // The preview is drawn only if the document type already has a value when the image
            // arrives.
            if (idProcessViewModel.documentType.value != null && previewBitmap != null) {
                showPreviewBitmap(previewBitmap)
            }
        }
        binding.submitPhotoButton.setOnClickListener {
            if (submitEnabled) {
                PvcUtils.logDebug(TAG, "submitPhotoButton: pressed")
                // Starts the upload; its outcome comes back through the uploadProgress and
                // uploadStatus observers below.
                idProcessViewModel.uploadDocument()
            } else {
                PvcUtils.logDebug(TAG, "submit button disabled")
            }
        }
        idProcessViewModel.uploadProgress.observe(viewLifecycleOwner) { progress ->
            PvcUtils.logDebug(TAG, "uploadProgress() observed: [ $progress ]")
            // Values of zero or below leave the bar as it is, so it keeps its current mode until
            // the first positive progress.
            if (progress > 0.0f) {
                // The first positive value switches the bar to determinate with a max of 100,
                // hiding it while its mode and range change.
                if (binding.sendProgressBar.isIndeterminate) {
                    // Switch the progress bar to determinate mode
                    binding.sendProgressBar.visibility = View.INVISIBLE
                    binding.sendProgressBar.isIndeterminate = false
                    binding.sendProgressBar.max = 100
                    binding.sendProgressBar.visibility = View.VISIBLE
                }
                // Progress is a float percentage; for example 42.6 rounds to 43 out of 100.
                binding.sendProgressBar.progress = progress.roundToInt()
                // At 100 or more the bar turns indeterminate again and stays so until uploadStatus
                // changes it.
                if (progress >= 100.0f) {
                    binding.sendProgressBar.isIndeterminate = true
                }
            }
        }
        idProcessViewModel.uploadStatus.observe(viewLifecycleOwner) { uploadDocumentStatus ->
            PvcUtils.logDebug(
                TAG,
                "uploadDocumentStatus observed: state: [ ${uploadDocumentStatus.state} ]"
            )
            when (uploadDocumentStatus.state) {
                // Hides the bar and enables the button; submitEnabled is not changed in this
                // branch.
                RequestState.STARTED -> {
                    binding.sendProgressBar.visibility = View.INVISIBLE
                    binding.submitPhotoButton.isEnabled = true
                }
                RequestState.WAITING -> {
                    // Waiting for the upload: block resubmission and show indeterminate progress
                    submitEnabled = false
                    // The disabled tint is applied by hand, and the button itself is disabled at
                    // the end of this branch.
                    binding.submitPhotoButton.backgroundTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.disabledPrimary))
                    binding.submitPhotoButton.setTextColor(
                        ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
                    )
                    // The bar is hidden, set to indeterminate, then shown, so it restarts in
                    // indeterminate mode whatever state progress updates left it in.
                    binding.sendProgressBar.visibility = View.GONE
                    binding.sendProgressBar.isIndeterminate = true
                    binding.sendProgressBar.visibility = View.VISIBLE
                    binding.submitPhotoButton.isEnabled = false
                }
                RequestState.SUCCESSFUL -> {
                    // Document sent successfully
                    submitEnabled = true
                    MessageHelper.showLongToast(requireContext(), uploadDocumentStatus.message)
                    onSubmitSuccess()
                }
                RequestState.ERROR -> {
                    // Document failed to send
                    submitEnabled = true
                    binding.submitPhotoButton.backgroundTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
                    binding.submitPhotoButton.setTextColor(
                        ColorStateList.valueOf(resources.getColor(R.color.white))
                    )
                    binding.sendProgressBar.visibility = View.INVISIBLE
                    MessageHelper.showLongSnackbar(
                        binding.sendProgressBar,
                        uploadDocumentStatus.message
                    )
                    binding.submitPhotoButton.isEnabled = true
                }
                RequestState.FAILURE -> {
                    // Document failed to send
                    submitEnabled = true
                    binding.submitPhotoButton.backgroundTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
                    binding.submitPhotoButton.setTextColor(
                        ColorStateList.valueOf(resources.getColor(R.color.white))
                    )
                    binding.sendProgressBar.visibility = View.INVISIBLE
                    MessageHelper.showLongSnackbar(
                        binding.sendProgressBar,
                        uploadDocumentStatus.message
                    )
                    binding.submitPhotoButton.isEnabled = true
                }
                else -> {}
            }
        }
        binding.navbar.navbarTitle.text =
            getString(R.string.photo_document_confirmation_screen_label)
        binding.navbar.backArrow.visibility = View.VISIBLE
        // Goes through the activity's back dispatcher, so the callback registered in onViewCreated
        // also blocks this arrow while an upload is waiting.
        binding.navbar.backArrow.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.navbar.icon1.visibility = View.GONE
        binding.navbar.icon2.visibility = View.GONE
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        PvcUtils.logDebug(TAG, "onDestroyView: ")
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PvcUtils.logDebug(TAG, "onViewCreated: ")
        // Registered against the view lifecycle so it is removed with the view; it is always
        // enabled, so it takes every back press while this view is shown and navigates up only
        // when submitEnabled is true.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (submitEnabled) {
                        findNavController().navigateUp()
                    } else {
                        PvcUtils.logDebug(TAG, "BAK BUTTON DISABLED")
                    }
                }
            }
        )

    }

    /**
     * Called only from the documentImage observer, once a document type is known.
     */
    private fun showPreviewBitmap(previewBitmap: Bitmap) {
        PvcUtils.logDebug(TAG, "setImageBitmap: ")
        binding.captureImageView.setImageBitmap(previewBitmap)
    }

    /**Called when the document is successfully uploaded*/
    open fun onSubmitSuccess() {
    }

    companion object {
        /**
         * Log prefix for every PvcUtils.logDebug call in this fragment.
         */
        private const val TAG = "LT: CaptureConfirmationFragment"
    }

}
