/*
 * Shows the detail screen for one person, either the account owner or a subaccount, with a header,
 * personal info, a photo status card and an identity document card. Subclasses supply setupViews
 * and refreshContent. The base class runs refreshContent on creation, on view creation, on
 * pull-to-refresh and when a local "fcmUpdateDocs" broadcast arrives. The public update methods
 * then set the views from the account, statuses and documents passed in, always writing through
 * the view binding, which exists only between onCreateView and onDestroyView. Deleting a
 * subaccount is handed to the activity-scoped PeopleViewModel from the header's delete icon.
 */
package app.subaccount.nav

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy

import app.binding.PersonDetailBinding

import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.dependencyClasses.BitmapUtils
import io.selnolio.prisonVideo.`object`.Account
import io.selnolio.prisonVideo.`object`.AccountDocumentStatus
import io.selnolio.prisonVideo.`object`.Document
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.`object`.UserAccount
import io.selnolio.prisonVideo.viewModels.PeopleViewModel

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.transition.MaterialFadeThrough
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import preferences.AuthPreferences

/**
 * Open so subclasses can override setupViews, refreshContent and loadProfileImage; the fields
 * below hold view state for a single fragment instance.
 */
open class PersonDetailFragment : Fragment() {

    /**
     * Taken from the activity's ViewModelStore with the activity's default factory, so every
     * fragment in the same activity that does the same gets one shared PeopleViewModel instance,
     * and removeSubaccount acts on that shared state.
     */
    val viewModel: PeopleViewModel by createViewModelLazy(
        PeopleViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * Assigned in onCreateView and set back to null in onDestroyView; all view access goes through
     * getBinding.
     */
    private var binding: PersonDetailBinding? = null
    /**
     * Written only through setLoading: loadProfileImage sets it true while its coroutine runs and
     * false after it ends, on success or on an exception.
     */
    private var loading = false
    /**
     * The uid of the subaccount on show, or null for the account owner. showAccountDetails sets
     * it, and the REJECTED branch of updatePhotoSection uses it to name the cached thumbnail to
     * delete, so the account must be shown before that branch runs.
     */
    private var profileKey: String? = null

    /**
     * Throws NullPointerException outside the window where binding is set: before onCreateView
     * assigns it, and after onDestroyView clears it. Callers that may outlive the view must guard against
     * this.
     */
    fun getBinding(): PersonDetailBinding = binding!!

    /**
     * Adds nothing beyond the base attach step.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = MaterialFadeThrough()
        // This call runs before onCreateView, while binding is still null, so an override that
        // calls getBinding on this path would throw.
        refreshContent()

        // refresh the content when the account documents are updated
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(updateReceiver, IntentFilter("fcmUpdateDocs"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Must be assigned before setupViews and refreshContent run, because both may reach views
        // through getBinding.
        binding = PersonDetailBinding.inflate(layoutInflater, container, false)
        setupViews()
        AppLogger.logVerbose("LT: PersonDetailFragment", "onCreateView: ")
        refreshContent()

        // Each pull reruns refreshContent; the refresh indicator stays shown until the
        // swipeRefreshLayout's refreshing state is set back to false.
        getBinding().swipeRefreshLayout.setOnRefreshListener {
            refreshContent()
        }

        return getBinding().root
    }

    /**
     * Unregistering here, rather than in onDestroyView, keeps the receiver active while the
     * fragment has no view, for example on the back stack, so refreshContent overrides may run
     * with binding null.
     */
    override fun onDestroy() {
        super.onDestroy()
        // unregister receiver
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view hierarchy while the fragment instance itself may live on.
        binding = null
    }

    /**
     * The header is set up again on every resume. The delete listener is attached only if icon2 is
     * already visible, which showAccountDetails makes true for a Subaccount and false for a
     * UserAccount. The account must therefore be shown before this runs for the icon to get its
     * listener.
     */
    override fun onResume() {
        super.onResume()

        // setup header
        getBinding().navbarBinding.icon1.visibility = View.GONE
        getBinding().navbarBinding.backArrow.visibility = View.VISIBLE
        getBinding().navbarBinding.icon2.setImageResource(R.drawable.ic_baseline_delete_24)
        getBinding().navbarBinding.backArrow.setOnClickListener { requireActivity().onBackPressed() }
        if (getBinding().navbarBinding.icon2.visibility == View.VISIBLE) {
            getBinding().navbarBinding.icon2.setOnClickListener {
                // removeSubaccount takes no argument, so which subaccount is removed depends on
                // the shared view model's state, not on profileKey.
                MaterialAlertDialogBuilder(requireContext())
                        .setTitle(R.string.delete_subaccount_title)
                        .setMessage(R.string.action_cannot_be_undone)
                        .setPositiveButton(R.string.delete_button_text) { _, _ ->
                            viewModel.removeSubaccount()
                        }
                        .setNegativeButton(R.string.cancel_button_text) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()
            }
        }
    }

    /**
     * This single instance is registered for the "fcmUpdateDocs" action in onCreate and passed to onDestroy's
     * unregister call. Registration and removal must use the same object, which is why it is a val
     * built once per fragment.
     */
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // LocalBroadcastManager delivers on the main thread, so refreshContent runs where it may
        // touch views.
        override fun onReceive(context: Context, intent: Intent) {
            // refresh the content when the account documents are updated
            refreshContent()
        }
    }

    /**
     * Read-only access to loading for callers; setLoading is the writer.
     */
    val loading1: Boolean
        get() = loading

    fun setLoading(l: Boolean) {
        loading = l
    }

    /**
     * Resets the minor warning first, so only the Subaccount branch can show it again. For a
     * UserAccount it clears profileKey and hides both header icons. For a Subaccount it stores the
     * uid, shows the delete icon and hides the ready icon.
     */
    fun showAccountDetails(account: Account) {
        getBinding().docInfoBinding.minorWarningText.visibility = View.GONE
        when (account) {
            is UserAccount -> {
                profileKey = null

                getBinding().navbarBinding.navbarTitle.text = account.fullName

                getBinding().navbarBinding.icon1.visibility = View.GONE
                getBinding().navbarBinding.icon2.visibility = View.GONE

                getBinding().infoBinding.run {
                    dobText.text = account.fullName
                    relationshipText.text = getString(R.string.account_owner)
                    // When date is null, dobText keeps the full name written just above; otherwise
                    // the formatted date replaces it.
                    account.date?.let {
                        dobText.text = AppLogger.shortDateFormatter.format(it)
                    }
                    readyStatusIcon.visibility = View.VISIBLE
                }
            }
            is Subaccount -> {
                profileKey = account.uid

                getBinding().navbarBinding.navbarTitle.text = account.name

                getBinding().navbarBinding.icon1.visibility = View.GONE
                getBinding().navbarBinding.icon2.visibility = View.VISIBLE

                getBinding().infoBinding.run {
                    dobText.text = account.name
                    relationshipText.text = account.relationship
                    // The date is formatted without a null check here, unlike in the UserAccount
                    // branch.
                    dobText.text = AppLogger.shortDateFormatter.format(account.date)
                    readyStatusIcon.visibility = View.GONE
                }

                if (!AppLogger.userIsMinor(account.date))
                    getBinding().docInfoBinding.minorWarningText.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The coroutine uses the main dispatcher, so BitmapUtils.obtainThumbnailUri and the file
     * decode run on the main thread unless those calls switch context themselves. The catch below
     * also takes the NullPointerException from getBinding if the view is gone when the work
     * resumes.
     */
    open fun loadProfileImage(uid: String?) {
        AppLogger.logVerbose("LT: PersonDetailFragment", "getProfileImg: UID: [ $uid ]")

        // load the profile image URI
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            setLoading(true)

            try {
                val uri = BitmapUtils.obtainThumbnailUri(uid)

                if (uri != null) {
                    AppLogger.logVerbose("LT: PersonDetailFragment", "onCreateView: image uri found")
                    // Decoded from the file, as the host's ImageDecoder, which setImageURI uses,
                    // can't decode a file descriptor.
                    getBinding().thumbnailBitmap.setImageBitmap(BitmapFactory.decodeFile(uri.path))
                } else {
                    AppLogger.logInfo("LT: PersonDetailFragment", "onCreateView: image uri NULL")
                    // Clearing with null removes any image left in the view from an earlier call.
                    getBinding().thumbnailBitmap.setImageURI(null)
                }

                setLoading(false)
            } catch (and: Exception) {
                // Any exception from the lookup, the decode or binding access ends here, and
                // loading is still reset so loading1 does not stay true.
                AppLogger.logVerbose("LT: PersonDetailFragment", "Binding error")
                setLoading(false)
            }
        }
    }

    /**
     * A hook run on each view creation, right after binding is set and before refreshContent;
     * empty in this class.
     */
    open fun setupViews() {
    }

    /**
     * Empty in this class; subclasses override it. It is invoked from onCreate, onCreateView,
     * swipe-to-refresh and the update broadcast.
     */
    open fun refreshContent() {
    }

    /**
     * First hides the default group, the add button and the disabled note. It then either greys
     * out the whole card or sets icon, tint, visible texts and button state from documentStatus.
     * Views outside that reset, such as typeText, expiryText and rejectReasonText, keep what an
     * earlier call set unless the chosen branch changes them. Example: REJECTED with disable false
     * gives a red error icon, full opacity, a visible rejection reason and an enabled, visible add
     * button.
     */
    fun updateDocumentSection(documentStatus: AccountDocumentStatus, disable: Boolean) {
        // reset document section
        getBinding().docInfoBinding.infoDefaultGroup.visibility = View.GONE
        getBinding().docInfoBinding.addDocumentButton.visibility = View.GONE
        getBinding().docInfoBinding.disabledText.visibility = View.GONE

        // disable/enable entire section
        if (disable) {
            AppLogger.logVerbose("LT: PersonDetailFragment", "disableSections: disabling document section")
            getBinding().docInfoBinding.statusIcon.run {
                setImageResource(R.drawable.ic_baseline_cancel)
                setColorFilter(ContextCompat.getColor(requireContext(), R.color.grey))
            }
            getBinding().docInfoBinding.disabledText.visibility = View.VISIBLE
            getBinding().docInfoBinding.rootView.run {
                // Half opacity and zero elevation mark the whole card inactive; the else branch
                // restores 1f and 1f.
                alpha = 0.5f
                elevation = 0f
            }
            getBinding().docInfoBinding.minorWarningText.visibility = View.GONE
        } else {
            getBinding().docInfoBinding.rootView.run {
                alpha = 1f
                elevation = 1f
            }
            // reset label
            getBinding().docInfoBinding.addDocumentButton.text = getString(R.string.add_document_screen_label)

            when (documentStatus) {
                AccountDocumentStatus.VERIFIED -> {
                    // The button was already hidden by the reset, so here it is both hidden and
                    // disabled.
                    getBinding().docInfoBinding.addDocumentButton.isEnabled = false
                    getBinding().docInfoBinding.statusIcon.run {
                        setImageResource(R.drawable.ic_baseline_check_circle)
                        setColorFilter(ContextCompat.getColor(requireContext(), R.color.green))
                    }
                    getBinding().docInfoBinding.typeText.visibility = View.VISIBLE
                    getBinding().docInfoBinding.expiryText.visibility = View.VISIBLE
                    getBinding().docInfoBinding.documentStatusText.visibility = View.VISIBLE
                    getBinding().docInfoBinding.minorWarningText.visibility = View.GONE
                    // change text
                    getBinding().docInfoBinding.documentStatusText.setText(getString(R.string.verified_document))
                }
                AccountDocumentStatus.UNVERIFIED -> {
                    getBinding().docInfoBinding.addDocumentButton.isEnabled = false
                    getBinding().docInfoBinding.statusIcon.run {
                        setImageResource(R.drawable.ic_circle_hourglass)
                        setColorFilter(ContextCompat.getColor(requireContext(), R.color.amber))
                    }
                    getBinding().docInfoBinding.minorWarningText.visibility = View.GONE
                    getBinding().docInfoBinding.typeText.visibility = View.VISIBLE
                    getBinding().docInfoBinding.expiryText.visibility = View.VISIBLE
                    getBinding().docInfoBinding.documentStatusText.visibility = View.VISIBLE
                    // change text
                    getBinding().docInfoBinding.documentStatusText.setText(getString(R.string.awaiting_verification))
                }
                AccountDocumentStatus.REJECTED -> {
                    // if user has rejected document
                    getBinding().docInfoBinding.addDocumentButton.isEnabled = true
                    // update document status icon
                    getBinding().docInfoBinding.statusIcon.run {
                        setImageResource(R.drawable.ic_baseline_error)
                        setColorFilter(ContextCompat.getColor(requireContext(), R.color.red))
                    }

                    getBinding().docInfoBinding.typeText.visibility = View.VISIBLE
                    getBinding().docInfoBinding.expiryText.visibility = View.VISIBLE
                    getBinding().docInfoBinding.documentStatusText.visibility = View.VISIBLE
                    // show doc rejected reason
                    getBinding().docInfoBinding.rejectReasonText.visibility = View.VISIBLE
                    getBinding().docInfoBinding.addDocumentButton.visibility = View.VISIBLE

                    getBinding().docInfoBinding.documentStatusText.setText(getString(R.string.rejected_document))
                }
                // No type or expiry text is made visible in this branch, only the status text and
                // the add button.
                AccountDocumentStatus.NONE_PROVIDED -> {
                    getBinding().docInfoBinding.addDocumentButton.isEnabled = true
                    getBinding().docInfoBinding.statusIcon.run {
                        setImageResource(R.drawable.ic_baseline_error)
                        setColorFilter(ContextCompat.getColor(requireContext(), R.color.red))
                    }

                    getBinding().docInfoBinding.addDocumentButton.visibility = View.VISIBLE
                    getBinding().docInfoBinding.documentStatusText.visibility = View.VISIBLE
                    getBinding().docInfoBinding.documentStatusText.setText(getString(R.string.no_document_provided))
                }
                // Shows the same green check as VERIFIED but keeps the add button visible and
                // enabled with its changed label; documentStatusText is not touched here.
                AccountDocumentStatus.NONE_REQUIRED -> {
                    getBinding().docInfoBinding.addDocumentButton.isEnabled = true
                    getBinding().docInfoBinding.statusIcon.run {
                        setImageResource(R.drawable.ic_baseline_check_circle)
                        setColorFilter(ContextCompat.getColor(requireContext(), R.color.green))
                    }

                    getBinding().docInfoBinding.addDocumentButton.visibility = View.VISIBLE

                    // update label
                    getBinding().docInfoBinding.addDocumentButton.setText(getString(R.string.add_document_optional))
                }
            }
        }
    }

    /**
     * Follows the same pattern as updateDocumentSection for the photo card, and also switches the
     * main thumbnail against its placeholder. With disable true it sets only a grey cancel icon
     * and returns, so the status text, thumbnail visibility and button enabled state stay as
     * before, apart from the reset above.
     */
    fun updatePhotoSection(photoStatus: AccountDocumentStatus, disable: Boolean) {
        // reset photo status section
        getBinding().photoBinding.personPhotoInfoDefaultGroup.visibility = View.GONE
        getBinding().photoBinding.addPhotoButton.visibility = View.GONE

        // disable/enable photo status section
        if (disable) {
            AppLogger.logVerbose("LT: PersonDetailFragment", "disableSections: disabling document section")
            getBinding().photoBinding.statusImageView.run {
                setImageResource(R.drawable.ic_baseline_cancel)
                setColorFilter(ContextCompat.getColor(requireContext(), R.color.grey))
            }
            return
        } else {
            // NONE_REQUIRED matches no branch here and leaves the card as the reset left it.
            when (photoStatus) {
                AccountDocumentStatus.VERIFIED -> {
                    getBinding().photoBinding.addPhotoButton.isEnabled = false
                    getBinding().photoBinding.statusImageView.run {
                        setImageResource(R.drawable.ic_baseline_check_circle)
                        setColorFilter(ContextCompat.getColor(requireContext(), R.color.green))
                    }
                    getBinding().photoBinding.statusTextView.visibility = View.VISIBLE
                    getBinding().photoBinding.statusTextView.setText(getString(R.string.verified_document))

                    // show thumbnail
                    getBinding().thumbnailBitmap.visibility = View.VISIBLE
                    // hide placeholder
                    getBinding().thumbnailPlaceholder.visibility = View.GONE
                }
                AccountDocumentStatus.UNVERIFIED -> {
                    // disable photo status button
                    getBinding().photoBinding.addPhotoButton.isEnabled = false
                    getBinding().photoBinding.statusImageView.run {
                        setImageResource(R.drawable.ic_circle_hourglass)
                        setColorFilter(ContextCompat.getColor(requireContext(), R.color.amber))
                    }
                    getBinding().photoBinding.statusTextView.visibility = View.VISIBLE
                    getBinding().photoBinding.statusTextView.setText(getString(R.string.awaiting_verification))

                    // hide thumbnail
                    getBinding().thumbnailBitmap.visibility = View.GONE
                    // show placeholder
                    getBinding().thumbnailPlaceholder.visibility = View.VISIBLE
                }
                AccountDocumentStatus.REJECTED -> {
                    // enable photo status button
                    getBinding().photoBinding.addPhotoButton.isEnabled = true
                    // update photo status icon
                    getBinding().photoBinding.statusImageView.run {
                        setImageResource(R.drawable.ic_baseline_error)
                        setColorFilter(ContextCompat.getColor(requireContext(), R.color.red))
                    }
                    getBinding().photoBinding.statusTextView.visibility = View.VISIBLE
                    getBinding().photoBinding.statusTextView.setText(getString(R.string.rejected_document))

                    // show photo rejection reason
                    getBinding().photoBinding.rejectReasonTextView.visibility = View.VISIBLE
                    // show retake photo button
                    getBinding().photoBinding.addPhotoButton.visibility = View.VISIBLE
                    // hide thumbnail
                    getBinding().thumbnailBitmap.visibility = View.GONE
                    // show placeholder
                    getBinding().thumbnailPlaceholder.visibility = View.VISIBLE
                    // delete cached thumbnail
                    val thumbnailUri = BitmapUtils.getThumbnailFileName(profileKey)
                    // The file is looked up under the app's cache directory, using the name
                    // BitmapUtils gives for profileKey; for the account owner profileKey is null.
                    val cacheFile = File(AuthPreferences.getContext().cacheDir, thumbnailUri)
                    AppLogger.logVerbose("LT: PersonDetailFragment", "CACHED FILE: ${File(AuthPreferences.getContext().cacheDir, thumbnailUri)}")
                    // File.delete returns false when the file does not exist, so repeated REJECTED
                    // updates do not throw here.
                    cacheFile.delete()
                    AppLogger.logVerbose("LT: PersonDetailFragment", "DELETE: ${cacheFile.delete()}")
                }
                AccountDocumentStatus.NONE_PROVIDED -> {
                    // enable button
                    getBinding().photoBinding.addPhotoButton.isEnabled = true
                    getBinding().photoBinding.statusImageView.run {
                        setImageResource(R.drawable.ic_baseline_error)
                        setColorFilter(ContextCompat.getColor(requireContext(), R.color.red))
                    }
                    getBinding().photoBinding.statusTextView.visibility = View.VISIBLE
                    getBinding().photoBinding.statusTextView.setText(getString(R.string.no_document_provided))

                    // show take photo button
                    getBinding().photoBinding.addPhotoButton.visibility = View.VISIBLE
                    // hide thumbnail
                    getBinding().thumbnailBitmap.visibility = View.GONE
                    // show placeholder
                    getBinding().thumbnailPlaceholder.visibility = View.VISIBLE
                }
                else -> {}
            }
        }
    }

    /**
     * Fills in texts that the section methods only make visible: the photo rejection reason, the
     * document rejection reason, and type and expiry through showDocumentTypeAndExpiry. Each
     * lookup takes the first document in docs whose type and status match, keeping photographs
     * apart from other documents, and "*" is shown when nothing matches. Example: UNVERIFIED with
     * docs holding a verified non-photo document followed by an unverified one picks the second.
     */
    fun setAdditionalPhotoAndDocumentInfo(
        currentPhotoStatus: AccountDocumentStatus,
        currentDocumentStatus: AccountDocumentStatus,
        docs: List<Document>
    ) {
        AppLogger.logVerbose("LT: PersonDetailFragment", "setAdditionalPhotoAndDocumentInfo: ")
        // check photo statuses
        // a) if photo status is rejected
        if (currentPhotoStatus == AccountDocumentStatus.REJECTED) {
            // show photo rejection reason
            val photo = docs.firstOrNull { it.type == Document.DocumentType.PHOTOGRAPH && it.status == Document.DocumentStatus.REJECTED }
            // Only a REJECTED photo status writes text here; other photo statuses leave
            // rejectReasonTextView as it was.
            getBinding().photoBinding.rejectReasonTextView.setText(photo?.let {
                Document.getReasonText(it.statusReason)
            } ?: "*")
        }

        // check document statuses
        when (currentDocumentStatus) {
            // a) if document status is verified
            AccountDocumentStatus.VERIFIED -> {
                val doc = docs.firstOrNull { it.type != Document.DocumentType.PHOTOGRAPH && it.status == Document.DocumentStatus.VERIFIED }

                showDocumentTypeAndExpiry(doc)
            }
            // b) if document status is still under verification
            AccountDocumentStatus.UNVERIFIED -> {
                val doc = docs.firstOrNull { it.type != Document.DocumentType.PHOTOGRAPH && it.status == Document.DocumentStatus.UNVERIFIED }

                showDocumentTypeAndExpiry(doc)
            }
            // c) if document status is rejected
            AccountDocumentStatus.REJECTED -> {
                val doc = docs.firstOrNull { it.type != Document.DocumentType.PHOTOGRAPH && it.status == Document.DocumentStatus.REJECTED }
                // A rejected status with no matching rejected non-photo document shows "*" as the
                // reason, and showDocumentTypeAndExpiry then receives null.
                getBinding().docInfoBinding.rejectReasonText.text = doc?.let {
                    Document.getReasonText(it.statusReason)
                } ?: "*"

                showDocumentTypeAndExpiry(doc)
            }
            // d) if document is not provided or is not required
            AccountDocumentStatus.NONE_PROVIDED, AccountDocumentStatus.NONE_REQUIRED -> {
                // For NONE_REQUIRED this also writes the no-document text, although
                // updateDocumentSection does not itself make documentStatusText visible in that
                // case.
                getBinding().docInfoBinding.documentStatusText.text = AppLogger.getResourceString(R.string.no_document_provided)

                // Passing null only logs an error, so the type and expiry text from any earlier
                // document stay in place.
                showDocumentTypeAndExpiry(null)
            }
        }
    }

    /**
     * Fills the expires_on format with expiry's toString and sets the type's label; a null
     * document logs an error and changes no text.
     */
    private fun showDocumentTypeAndExpiry(document: Document?) {
        document?.run {
            getBinding().docInfoBinding.expiryText.text = String.format(getString(R.string.expires_on), expiry.toString())
            getBinding().docInfoBinding.typeText.text = type.label
        } ?: AppLogger.logError("LT: PersonDetailFragment", "setDocumentTypeAndExpiry: document is NULL")
    }
}
