package app.subaccount.nav

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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

import n7.b_2

import preferences.AuthPreferences

open class PersonDetailFragment : Fragment() {

    /**
     * Scoped to the activity's ViewModelStore, so the same PeopleViewModel instance is shared with
     * other fragments in that activity and outlives this fragment's view.
     */
    val viewModel: PeopleViewModel by createViewModelLazy(
        PeopleViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory }
    )

    private var binding: PersonDetailBinding? = null
    private var loading = false
    private var profileKey: String? = null

    /**
     * Throws NullPointerException outside the window where binding is set: before onCreateView
     * assigns it, and after K0 clears it. Callers that may outlive the view must guard against
     * this.
     */
    fun getBinding(): PersonDetailBinding = binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)

    }

    override fun D0(savedInstanceState: Bundle?) {
        super.D0(savedInstanceState)
        O1(b8.b_2())
        refreshContent()

        // refresh the content when the account documents are updated
        u1.a_2.b(H1()).c(updateReceiver, IntentFilter("fcmUpdateDocs"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PersonDetailBinding.inflate(layoutInflater, container, false)
        // setupViews runs only after binding is assigned, so overrides can safely call
        // getBinding().
        setupViews()
        AppLogger.logVerbose("LT: PersonDetailFragment", "onCreateView: ")
        refreshContent()

        getBinding().swipeRefreshLayout.setOnRefreshListener {
            refreshContent()
        }

        return getBinding().root
    }

    override fun I0() {
        super.I0()
        // unregister receiver
        u1.a_2.b(H1()).e(updateReceiver)
    }

    override fun K0() {
        super.K0()
        binding = null
    }

    override fun Y0() {
        super.Y0()

        // setup header
        getBinding().header.actionButton.visibility = View.GONE
        getBinding().header.backButton.visibility = View.VISIBLE
        getBinding().header.backButton.setOnClickListener { requireActivity().onBackPressed() }
        // The delete listener is attached only if deleteButton is already VISIBLE here.
        // showAccountDetails sets it VISIBLE for a Subaccount and GONE for a UserAccount, so it
        // must run before this point or a subaccount's delete button does nothing.
        if (getBinding().header.deleteButton.visibility == View.VISIBLE) {
            getBinding().header.deleteButton.setOnClickListener {
                b_2(H1())
                        .r(R.string.delete_subaccount_title)
                        .g(R.string.action_cannot_be_undone)
                        .n(R.string.delete_button_text) { _, _ ->
                            viewModel.deleteSubaccount()
                        }
                        .j(R.string.cancel_button_text) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .u()
            }
        }
    }

    /**
     * This single instance is registered for the "fcmUpdateDocs" action in D0 and passed to I0's
     * unregister call. Registration and removal must use the same object, which is why it is a val
     * built once per fragment.
     */
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // refresh the content when the account documents are updated
            refreshContent()
        }
    }

    val loading1: Boolean
        get() = loading

    fun setLoading(l: Boolean) {
        loading = l
    }

    /**
     * requirementNotice is hidden first so it stays GONE for the owner account and for subaccounts
     * that don't need a document.
     */
    fun showAccountDetails(account: Account) {
        getBinding().documentSection.requirementNotice.visibility = View.GONE
        when (account) {
            is UserAccount -> {
                // The owner account has no profileKey. Clearing it stops a previously shown
                // subaccount's key from being reused.
                profileKey = null

                getBinding().header.titleText.text = account.fullName

                getBinding().header.actionButton.visibility = View.GONE
                getBinding().header.deleteButton.visibility = View.GONE

                getBinding().accountSection.run {
                    infoText.text = account.fullName
                    roleText.text = getString(R.string.account_owner)
                    // For the owner, infoText ends up showing the formatted date when one exists,
                    // and the full name only when date is null.
                    account.date?.let {
                        infoText.text = AppLogger.shortDateFormatter.format(it)
                    }
                    ownerBadge.visibility = View.VISIBLE
                }
            }
            is Subaccount -> {
                // profileKey is kept so updatePhotoSection can locate this subaccount's cached
                // thumbnail file.
                profileKey = account.uid

                getBinding().header.titleText.text = account.name

                getBinding().header.actionButton.visibility = View.GONE
                getBinding().header.deleteButton.visibility = View.VISIBLE

                getBinding().accountSection.run {
                    infoText.text = account.name
                    roleText.text = account.relationship
                    infoText.text = AppLogger.shortDateFormatter.format(account.date)
                    ownerBadge.visibility = View.GONE
                }

                // requirementNotice was reset to GONE at the top of this method, so only a
                // subaccount whose date requires a document shows it. updateDocumentSection can
                // hide it again, so the later of the two calls decides.
                if (AppLogger.isDocumentRequired(account.date))
                    getBinding().documentSection.requirementNotice.visibility = View.VISIBLE
            }
        }
    }

    open fun loadProfileImage(uid: String) {
        AppLogger.logVerbose("LT: PersonDetailFragment", "getProfileImg: UID: [ $uid ]")

        // load the profile image URI
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            setLoading(true)

            try {
                val uri = BitmapUtils.obtainThumbnailUri(uid)

                if (uri != null) {
                    AppLogger.logVerbose("LT: PersonDetailFragment", "onCreateView: image uri found")
                    getBinding().thumbnailBitmap.setImageURI(uri)
                } else {
                    AppLogger.logInfo("LT: PersonDetailFragment", "onCreateView: image uri NULL")
                    // Passing null clears any image left from an earlier account, so a missing
                    // thumbnail never shows a stale one.
                    getBinding().thumbnailBitmap.setImageURI(null)
                }

                setLoading(false)
            } catch (and: Exception) {
                AppLogger.logVerbose("LT: PersonDetailFragment", "Binding error")
            }
        }
    }

    /**
     * Empty in this class; subclasses override it to wire their views.
     */
    open fun setupViews() {
    }

    /**
     * Empty in this class; subclasses override it. It is invoked from D0, onCreateView,
     * swipe-to-refresh and the update broadcast.
     */
    open fun refreshContent() {
    }

    /**
     * The details container and add button start hidden, so each status shows only the views its
     * branch turns on.
     */
    fun updateDocumentSection(documentStatus: AccountDocumentStatus, disable: Boolean) {
        // reset document section
        getBinding().documentSection.detailsContainer.visibility = View.GONE
        getBinding().documentSection.addDocumentButton.visibility = View.GONE

        // disable/enable entire section
        if (disable) {
            AppLogger.logVerbose("LT: PersonDetailFragment", "disableSections: disabling document section")
            getBinding().documentSection.statusIcon.run {
                setImageResource(R.drawable.ic_baseline_cancel)
                setColorFilter(ContextCompat.getColor(H1(), R.color.grey))
            }
            getBinding().documentSection.disabledNotice.visibility = View.VISIBLE
            getBinding().documentSection.statusContainer.run {
                alpha = 0.5f
                elevation = 0f
            }
            getBinding().documentSection.requirementNotice.visibility = View.GONE
        } else {
            getBinding().documentSection.statusContainer.run {
                alpha = 1f
                elevation = 1f
            }
            // reset label
            getBinding().documentSection.addDocumentButton.text = getString(R.string.add_document_screen_label)

            when (documentStatus) {
                AccountDocumentStatus.VERIFIED -> {
                    getBinding().documentSection.addDocumentButton.isEnabled = false
                    getBinding().documentSection.statusIcon.run {
                        setImageResource(R.drawable.ic_baseline_check_circle)
                        setColorFilter(ContextCompat.getColor(H1(), R.color.green))
                    }
                    getBinding().documentSection.documentTypeText.visibility = View.VISIBLE
                    getBinding().documentSection.expiryText.visibility = View.VISIBLE
                    getBinding().documentSection.statusText.visibility = View.VISIBLE
                    getBinding().documentSection.requirementNotice.visibility = View.GONE
                    // change text
                    getBinding().documentSection.statusText.setText(getString(R.string.verified_document))
                }
                AccountDocumentStatus.UNVERIFIED -> {
                    getBinding().documentSection.addDocumentButton.isEnabled = false
                    getBinding().documentSection.statusIcon.run {
                        setImageResource(R.drawable.ic_circle_hourglass)
                        setColorFilter(ContextCompat.getColor(H1(), R.color.amber))
                    }
                    getBinding().documentSection.requirementNotice.visibility = View.GONE
                    getBinding().documentSection.documentTypeText.visibility = View.VISIBLE
                    getBinding().documentSection.expiryText.visibility = View.VISIBLE
                    getBinding().documentSection.statusText.visibility = View.VISIBLE
                    // change text
                    getBinding().documentSection.statusText.setText(getString(R.string.awaiting_verification))
                }
                AccountDocumentStatus.REJECTED -> {
                    // if user has rejected document
                    getBinding().documentSection.addDocumentButton.isEnabled = true
                    // update document status icon
                    getBinding().documentSection.statusIcon.run {
                        setImageResource(R.drawable.ic_baseline_error)
                        setColorFilter(ContextCompat.getColor(H1(), R.color.red))
                    }

                    getBinding().documentSection.documentTypeText.visibility = View.VISIBLE
                    getBinding().documentSection.expiryText.visibility = View.VISIBLE
                    getBinding().documentSection.statusText.visibility = View.VISIBLE
                    // show doc rejected reason
                    getBinding().documentSection.rejectionReasonText.visibility = View.VISIBLE
                    getBinding().documentSection.addDocumentButton.visibility = View.VISIBLE

                    getBinding().documentSection.statusText.setText(getString(R.string.rejected_document))
                }
                AccountDocumentStatus.NONE_PROVIDED -> {
                    getBinding().documentSection.addDocumentButton.isEnabled = true
                    getBinding().documentSection.statusIcon.run {
                        setImageResource(R.drawable.ic_baseline_error)
                        setColorFilter(ContextCompat.getColor(H1(), R.color.red))
                    }

                    getBinding().documentSection.addDocumentButton.visibility = View.VISIBLE
                    getBinding().documentSection.statusText.visibility = View.VISIBLE
                    getBinding().documentSection.statusText.setText(getString(R.string.no_document_provided))
                }
                // No document is needed here, so the icon is green while the add button stays
                // enabled with the optional label.
                AccountDocumentStatus.NONE_REQUIRED -> {
                    getBinding().documentSection.addDocumentButton.isEnabled = true
                    getBinding().documentSection.statusIcon.run {
                        setImageResource(R.drawable.ic_baseline_check_circle)
                        setColorFilter(ContextCompat.getColor(H1(), R.color.green))
                    }

                    getBinding().documentSection.addDocumentButton.visibility = View.VISIBLE

                    // update label
                    getBinding().documentSection.addDocumentButton.setText(getString(R.string.add_document_optional))
                }
            }
        }
    }

    fun updatePhotoSection(photoStatus: AccountDocumentStatus, disable: Boolean) {
        // reset photo status section
        getBinding().photoSection.detailsContainer.visibility = View.GONE
        getBinding().photoSection.takePhotoButton.visibility = View.GONE

        // disable/enable photo status section
        if (disable) {
            AppLogger.logVerbose("LT: PersonDetailFragment", "disableSections: disabling document section")
            getBinding().photoSection.statusIcon.run {
                setImageResource(R.drawable.ic_baseline_cancel)
                setColorFilter(ContextCompat.getColor(H1(), R.color.grey))
            }
            return
        } else {
            when (photoStatus) {
                AccountDocumentStatus.VERIFIED -> {
                    getBinding().photoSection.takePhotoButton.isEnabled = false
                    getBinding().photoSection.statusIcon.run {
                        setImageResource(R.drawable.ic_baseline_check_circle)
                        setColorFilter(ContextCompat.getColor(H1(), R.color.green))
                    }
                    getBinding().photoSection.statusText.visibility = View.VISIBLE
                    getBinding().photoSection.statusText.setText(getString(R.string.verified_document))

                    // show thumbnail
                    getBinding().thumbnailBitmap.visibility = View.VISIBLE
                    // hide placeholder
                    getBinding().thumbnailPlaceholder.visibility = View.GONE
                }
                AccountDocumentStatus.UNVERIFIED -> {
                    // disable photo status button
                    getBinding().photoSection.takePhotoButton.isEnabled = false
                    getBinding().photoSection.statusIcon.run {
                        setImageResource(R.drawable.ic_circle_hourglass)
                        setColorFilter(ContextCompat.getColor(H1(), R.color.amber))
                    }
                    getBinding().photoSection.statusText.visibility = View.VISIBLE
                    getBinding().photoSection.statusText.setText(getString(R.string.awaiting_verification))

                    // hide thumbnail
                    getBinding().thumbnailBitmap.visibility = View.GONE
                    // show placeholder
                    getBinding().thumbnailPlaceholder.visibility = View.VISIBLE
                }
                AccountDocumentStatus.REJECTED -> {
                    // enable photo status button
                    getBinding().photoSection.takePhotoButton.isEnabled = true
                    // update photo status icon
                    getBinding().photoSection.statusIcon.run {
                        setImageResource(R.drawable.ic_baseline_error)
                        setColorFilter(ContextCompat.getColor(H1(), R.color.red))
                    }
                    getBinding().photoSection.statusText.visibility = View.VISIBLE
                    getBinding().photoSection.statusText.setText(getString(R.string.rejected_document))

                    // show photo rejection reason
                    getBinding().photoSection.rejectionReasonText.visibility = View.VISIBLE
                    // show retake photo button
                    getBinding().photoSection.takePhotoButton.visibility = View.VISIBLE
                    // hide thumbnail
                    getBinding().thumbnailBitmap.visibility = View.GONE
                    // show placeholder
                    getBinding().thumbnailPlaceholder.visibility = View.VISIBLE
                    // delete cached thumbnail
                    val thumbnailUri = BitmapUtils.getThumbnailFileName(profileKey)
                    val cacheFile = File(AuthPreferences.appContext().cacheDir, thumbnailUri)
                    AppLogger.logVerbose("LT: PersonDetailFragment", "CACHED FILE: ${File(AuthPreferences.appContext().cacheDir, thumbnailUri)}")
                    jc.d_2.i(cacheFile)
                    AppLogger.logVerbose("LT: PersonDetailFragment", "DELETE: ${jc.d_2.i(cacheFile)}")
                }
                AccountDocumentStatus.NONE_PROVIDED -> {
                    // enable button
                    getBinding().photoSection.takePhotoButton.isEnabled = true
                    getBinding().photoSection.statusIcon.run {
                        setImageResource(R.drawable.ic_baseline_error)
                        setColorFilter(ContextCompat.getColor(H1(), R.color.red))
                    }
                    getBinding().photoSection.statusText.visibility = View.VISIBLE
                    getBinding().photoSection.statusText.setText(getString(R.string.no_document_provided))

                    // show take photo button
                    getBinding().photoSection.takePhotoButton.visibility = View.VISIBLE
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
     * Each lookup takes the first document in docs matching both type and status, so list order
     * decides which one is shown when several match. "*" is shown when none matches.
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
            getBinding().photoSection.rejectionReasonText.setText(photo?.let {
                Document.formatStatusReason(it.statusReason)
            } ?: "*")
        }

        // check document statuses
        when (currentDocumentStatus) {
            // a) if document status is verified
            AccountDocumentStatus.VERIFIED -> {
                // PHOTOGRAPH entries are excluded, so with docs = [photo VERIFIED, X VERIFIED] the
                // match is X.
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
                getBinding().documentSection.rejectionReasonText.text = doc?.let {
                    Document.formatStatusReason(it.statusReason)
                } ?: "*"

                showDocumentTypeAndExpiry(doc)
            }
            // d) if document is not provided or is not required
            AccountDocumentStatus.NONE_PROVIDED, AccountDocumentStatus.NONE_REQUIRED -> {
                // This writes statusText, which updateDocumentSection also sets for NONE_PROVIDED,
                // so whichever of the two runs last wins.
                getBinding().documentSection.statusText.text = AppLogger.getResourceString(R.string.no_document_provided)

                showDocumentTypeAndExpiry(null)
            }
        }
    }

    /**
     * With a null document, only an error is logged. expiryText and documentTypeText keep their
     * previous text.
     */
    private fun showDocumentTypeAndExpiry(document: Document?) {
        document?.run {
            // The expiry value is inserted through its toString(), so the displayed format follows
            // that type's string form.
            getBinding().documentSection.expiryText.text = String.format(getString(R.string.expires_on), expiry.toString())
            getBinding().documentSection.documentTypeText.text = type.label
        } ?: AppLogger.logError("LT: PersonDetailFragment", "setDocumentTypeAndExpiry: document is NULL")
    }
}
