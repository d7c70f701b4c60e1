/*
 * Shows the information step that comes before taking a photograph, inside a navigation graph for
 * the photo process. It writes the document type, subaccount id and holder name from the
 * navigation arguments into a view model that belongs to that graph, then observes those values to
 * show or hide a prompt. A non-empty subaccount id is passed to an activity-wide view model, whose
 * subaccount data gives the date of birth that is turned into `subAge`. The next button checks the
 * camera permission before it navigates to capture with that age. Back presses, from the system or
 * from the navbar arrow, open a dialog to confirm leaving.
 */
package io.selnolio.prisonVideo.fragments.idProcess

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.account.dao.SubaccountWithDocuments
import app.binding.PhotoProcessInfoBinding
import app.capture.PhotoProcessInfoDirections
import app.di.PhotoProcessGraphArgs
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.`object`.Document
import io.selnolio.prisonVideo.viewModels.IdProcessViewModel
import io.selnolio.prisonVideo.viewModels.PeopleViewModel
import java.time.LocalDate
import java.time.Period

class PhotoProcessInfoFragment : Fragment() {
    private var _binding: PhotoProcessInfoBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any other access throws because of the
     * `!!`.
     */
    private val binding get() = _binding!!
    private val navArgs: PhotoProcessGraphArgs by navArgs()
    /**
     * Lazy, so the nav controller is only looked up after the fragment is attached to a graph that
     * contains `photo_process_graph`.
     */
    private val photoProcessBackStackEntry: NavBackStackEntry by lazy { findNavController().getBackStackEntry(R.id.photo_process_graph) }
    /**
     * Using the graph entry's store shares one instance with the graph's other screens and keeps
     * it until the graph is popped.
     */
    private val processViewModel: IdProcessViewModel by createViewModelLazy(
        IdProcessViewModel::class,
        { photoProcessBackStackEntry.viewModelStore },
        factoryProducer = { HiltViewModelFactory(requireActivity(), photoProcessBackStackEntry) }
    )
    val peopleViewModel: PeopleViewModel by activityViewModels()
    /**
     * Passed to the capture screen; it stays empty unless a date of birth under 8 years is
     * observed.
     */
    var subAge:String = ""

    private fun onSubaccountUidChanged(subaccountUID:String?){
        AppLogger.logVerbose("LT: PhotoProcessInfoFrag","onCreateView: getSubaccountUid observed: [ $subaccountUID ]")
        // Both this observer and onProcessTitleChanged set the prompt's visibility, so whichever
        // fires last decides it.
        if (subaccountUID.isNullOrEmpty()) {
            binding.subAccountPromptTextView.visibility = ConstraintLayout.GONE
        } else {
            binding.subAccountPromptTextView.visibility = ConstraintLayout.VISIBLE
            // Passes the id to the view model whose subaccount-with-documents data is observed in
            // onCreateView.
            peopleViewModel.emitSubaccountId(subaccountUID)
            AppLogger.logVerbose("LT: PhotoProcessInfoFrag","onCreateView: subaccount set")
        }
    }

    private fun onSubaccountWithDocumentsChanged(subaccountWithDocuments: SubaccountWithDocuments?){
        AppLogger.logVerbose("LT: PhotoProcessInfoFrag","subaccountWithDocuments observed: [ $subaccountWithDocuments ]")
        subaccountWithDocuments?.run{
            val subAgeLocalDate = subaccount.dateOfBirth
            AppLogger.logVerbose("LT: PhotoProcessInfoFrag","onCreateView: subaccount DOB")
            // Only an age under 8 is passed on to the capture screen
            if (Period.between(subAgeLocalDate, LocalDate.now()).years < 8) {
                // Period counts whole years, so a birth 7 years 11 months ago gives "7". Exactly 8
                // years leaves subAge as it was.
                subAge = Period.between(subAgeLocalDate, LocalDate.now()).years.toString()
            }
        }
        AppLogger.logWarning("LT: PhotoProcessInfoFrag","onCreateView: subAge [ $subAge ]")
    }

    private fun onProcessTitleChanged(holderName: String?){
        if (holderName.isNullOrEmpty()){
            binding.subAccountPromptTextView.visibility = ConstraintLayout.GONE
            // INVISIBLE keeps the image's space in the layout; the else branch does not change the
            // image.
            binding.imageView.visibility = ConstraintLayout.INVISIBLE
        } else {
            binding.subAccountPromptTextView.visibility = ConstraintLayout.VISIBLE
            binding.subAccountPromptTextView.text = holderName
        }
    }

    private fun onBackButtonClick(view: View) {
        // Goes through the back-press dispatcher, so the arrow also reaches the confirmation
        // dialog set up in onViewCreated.
        requireActivity().onBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = PhotoProcessInfoBinding.inflate(inflater, container, false)

        // The view's tag must hold an integer, used both to pick the plural form and as its format
        // argument. A missing or non-numeric tag throws here.
        val secondsString = resources.getQuantityString(
            R.plurals.process_duration,
            binding.stepDurationTextView.tag.toString().toInt(),
            binding.stepDurationTextView.tag.toString().toInt()
        )
        binding.stepDurationTextView.text = secondsString

        // The values are set before observing, so each observer receives the current value once
        // the view lifecycle starts.
        processViewModel.setDocumentType(Document.DocumentType.PHOTOGRAPH)
        processViewModel.setSubAccountUid(navArgs.subaccountUID)
        processViewModel.setHolderName(navArgs.documentHolder)

        processViewModel.subAccountUid.observe(viewLifecycleOwner, ::onSubaccountUidChanged)
        peopleViewModel.getSubaccountWithDocuments().observe(
            viewLifecycleOwner,
            ::onSubaccountWithDocumentsChanged
        )
        processViewModel.holderName.observe(viewLifecycleOwner, ::onProcessTitleChanged)

        // After one request, a further denial only shows a message
        var camDenied = false
        binding.nextButton.setOnClickListener {
            // requestPermissions returns at once, so in the same click the grant check below still
            // sees a denial. Navigation happens on a later tap once the permission is granted.
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                if (camDenied) {
                    MessageHelper.showLongToast(requireContext(), getString(R.string.camera_permission_denied))
                } else {
                    // Request code 1; no result callback is handled in this class.
                    ActivityCompat.requestPermissions(requireActivity(), AppConfig.legacyPermissions, 1)
                    camDenied = true
                }
            }

            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
                // Passes false and the current subAge as the capture screen's arguments.
                val navDirections = PhotoProcessInfoDirections.toPhotoCameraCapture(false, subAge)

                findNavController().navigate(navDirections)
                // Resetting lets a later denial, for example after the permission is revoked,
                // trigger a new request.
                camDenied = false
            }
        }

        binding.navbar.navbarTitle.text = getString(R.string.add_photograph_screen_label)
        binding.navbar.backArrow.visibility = View.VISIBLE
        binding.navbar.backArrow.setOnClickListener { onBackButtonClick(it) }

        binding.navbar.icon1.visibility = View.GONE
        binding.navbar.icon2.visibility = View.GONE

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold the destroyed view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to the view lifecycle, so the callback is removed with the view and never outlives
        // it.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Non-cancelable, so the dialog closes only through one of its two buttons.
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.cancel_photo_process_dialog_title)
                    .setMessage(R.string.cancel_photo_dialog_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.leave_process_button_text, ::onLeaveProcessConfirmed)
                    .setNegativeButton(R.string.cancel_button_text, ::onCancelLeaveClicked)
                    .show()
            }
        })
    }

    private fun onLeaveProcessConfirmed(dialogInterface: DialogInterface, which: Int) {
        // Pops the top destination off the back stack, leaving this screen.
        findNavController().popBackStack()
    }

    private fun onCancelLeaveClicked(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }
}
