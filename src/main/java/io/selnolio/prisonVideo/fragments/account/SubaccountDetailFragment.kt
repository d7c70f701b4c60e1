/*
 * Shows one subaccount's details and lets the user refresh, delete it or start the photo and ID
 * flows. setupViews sends the uid from the navigation arguments to the inherited viewModel, then
 * observes the combined subaccount-and-documents data to fill the ban panel, photo and document
 * sections and profile image. A delete menu item opens a confirmation dialog whose positive button
 * calls removeSubaccount, and the delete-status observer reports the outcome and pops back on
 * success. Back presses and the add-photo and add-document buttons check the inherited loading1
 * flag, so navigation waits while it is true.
 */
package io.selnolio.prisonVideo.fragments.account

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.subaccount.nav.PersonDetailFragment
import app.subaccount.nav.SubaccountDetailFragmentArgs
import app.subaccount.nav.SubaccountDetailFragmentDirections
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.`object`.AccountDocumentStatus
import io.selnolio.prisonVideo.dependencyClasses.MessageHelper
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestState

class SubaccountDetailFragment : PersonDetailFragment() {

    /**
     * Generated navigation arguments; uid chooses which subaccount setupViews emits to the view
     * model.
     */
    private val navArgs: SubaccountDetailFragmentArgs by navArgs()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The item uses group, id and order 0, and its listener returns true to mark the click as
        // handled, so onOptionsItemSelected is not called for it.
        menu.add(0, 0, 0, R.string.menu_title_delete_subaccount)
            .apply {
                icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_baseline_delete_24, null)
                setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                setOnMenuItemClickListener {
                    showDeleteConfirmation()
                    true
                }
            }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The callback is enabled from the start, so it handles every back press; while loading1
        // is true the press is only logged and the screen stays. Registering with
        // viewLifecycleOwner removes the callback when the view is destroyed.
        val backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!loading1) {
                    findNavController().popBackStack()
                } else {
                    PvcUtils.logVerbose("LT: SubaccountDetailFrag", "BAK BUTTON DISABLED")
                }
            }
        }.also {
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, it)
        }
    }

    /**
     * The dialog only starts the delete; the result arrives through
     * getDistinctSubaccountDeleteStatus, which setupViews observes.
     */
    private fun showDeleteConfirmation() {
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

    /**
     * Forces both the subaccount list and its documents to reload; the swipe spinner follows
     * getSubDetailRefreshBusy in setupViews.
     */
    override fun refreshContent() {
        PvcUtils.logVerbose("LT: SubaccountDetailFrag", "refreshUser: ")
        viewModel.forceRefreshSubaccounts()
        viewModel.forceRefreshSubaccountDocuments()
    }

    override fun setupViews() {
        PvcUtils.logVerbose("LT: SubaccountDetailFrag", "setUpViewModels: ")
        // An empty uid skips the emit; the observers below are attached either way.
        if (navArgs.uid.isNotEmpty()) {
            viewModel.emitSubaccountId(navArgs.uid)
            // This value is read once, only for the log line; the screen itself is filled by the
            // observer.
            val subaccount = viewModel.getSubaccountWithDocuments().value?.subaccount?.name
            PvcUtils.logVerbose("LT: SubaccountDetailFrag", "setUpViewModels: subaccount set to [ $subaccount ]")
        }
        viewModel.getSubaccountWithDocuments().observe(viewLifecycleOwner) {
            if (it != null) {
                // An empty banReason hides the ban panel; any other text shows the panel with the
                // reason and an expiry line.
                if (it.subaccount.banReason != "") {
                    PvcUtils.logVerbose("LT: SubaccountDetailFrag", "setUpViewModels: show ban")
                    getBinding().bannedBinding.labelTextView.text =
                        getString(R.string.participant_banned)
                    getBinding().bannedBinding.rootView.visibility = View.VISIBLE
                    getBinding().bannedBinding.reasonTextView.text =
                        it.subaccount.banReason
                    // An empty banExpiresAt shows the expires_na text; otherwise the ISO string is
                    // converted by isoStringToDashDate and placed into the expires_on format.
                    getBinding().bannedBinding.expiryTextView.text =
                        if (it.subaccount.banExpiresAt != "") {
                            String.format(
                                getString(R.string.expires_on),
                                PvcUtils.isoStringToDashDate(it.subaccount.banExpiresAt)
                            )
                        } else {
                            getString(R.string.expires_na)
                        }
                } else {
                    PvcUtils.logVerbose("LT: SubaccountDetailFrag", "setUpViewModels: hide ban")
                    getBinding().bannedBinding.rootView.visibility = View.GONE
                }
                showAccountDetails(it.subaccount)

                // On every emission the status icon is reset to a green check before
                // setAdditionalPhotoAndDocumentInfo receives the photo status, document status and
                // documents.
                getBinding().docInfoBinding.statusIcon.setImageResource(R.drawable.ic_baseline_check_circle)
                getBinding().docInfoBinding.statusIcon.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.green
                    )
                )
                setAdditionalPhotoAndDocumentInfo(
                    it.subaccount.signupStatus.photographStatus,
                    it.subaccount.signupStatus.identityDocumentStatus,
                    it.documents
                )

                updatePhotoSection(it.subaccount.signupStatus.photographStatus, false)
                // The second argument is true unless the photo status is VERIFIED or UNVERIFIED;
                // for example, NONE_PROVIDED passes true.
                updateDocumentSection(
                    it.subaccount.signupStatus.identityDocumentStatus,
                    it.subaccount.signupStatus.photographStatus != AccountDocumentStatus.VERIFIED && it.subaccount.signupStatus.photographStatus != AccountDocumentStatus.UNVERIFIED
                )

                if (it.subaccount.signupStatus.photographStatus == AccountDocumentStatus.NONE_PROVIDED) {
                    // no photo was provided, so a placeholder id is loaded
                    loadProfileImage("NIL")
                    PvcUtils.logVerbose("LT: SubaccountDetailFrag", "NO PHOTO STATUS PROVIDED")
                } else {
                    loadProfileImage(it.subaccount.uid)
                }

                // These listeners capture this emission's uid, name and photo status, and each new
                // emission replaces them with fresh values.
                getBinding().photoBinding.addPhotoButton.setOnClickListener { _ ->
                    navigateIfThumbnailReady(
                        SubaccountDetailFragmentDirections.actionToPhotoProcessInfoFragment(
                            it.subaccount.uid,
                            it.subaccount.name
                        ),
                        it.subaccount.signupStatus.photographStatus
                    )
                }
                getBinding().docInfoBinding.addDocumentButton.setOnClickListener { _ ->
                    navigateIfThumbnailReady(
                        SubaccountDetailFragmentDirections.actionToIdProcessInfoFragment(
                            it.subaccount.uid,
                            it.subaccount.name
                        ),
                        it.subaccount.signupStatus.photographStatus
                    )
                }
            } else {
                // With no data, both add buttons are disabled, so neither flow can start without a
                // subaccount.
                getBinding().photoBinding.addPhotoButton.isEnabled = false
                getBinding().docInfoBinding.addDocumentButton.isEnabled = false
            }
        }

        viewModel.getDistinctSubaccountDeleteStatus().observe(viewLifecycleOwner) {
            PvcUtils.logVerbose(
                "LT: SubaccountDetailFrag", "setUpViewModels: deleteSubaccountStatus observed: "
            )
            // WAITING disables both add buttons while the delete runs; ERROR or FAILURE shows the
            // message and enables them again.
            if (it.state == RequestState.WAITING) {
                getBinding().photoBinding.addPhotoButton.isEnabled = false
                getBinding().docInfoBinding.addDocumentButton.isEnabled = false
            }

            if (it.state == RequestState.ERROR || it.state == RequestState.FAILURE) {
                MessageHelper.showLongSnackbar(getBinding().swipeRefreshLayout, it.message)
                getBinding().photoBinding.addPhotoButton.isEnabled = true
                getBinding().docInfoBinding.addDocumentButton.isEnabled = true
            }

            // After a successful delete the snackbar is shown and the screen pops, because the
            // subaccount it showed is gone.
            if (it.state == RequestState.SUCCESSFUL) {
                MessageHelper.showLongSnackbar(
                    getBinding().swipeRefreshLayout, getString(R.string.sub_deleted)
                )
                findNavController().popBackStack()
            }
        }

        viewModel.getSubDetailRefreshBusy().observe(viewLifecycleOwner) {
            // The spinner shows while the busy collection is non-empty and stops once it is empty.
            getBinding().swipeRefreshLayout.isRefreshing = it.isNotEmpty()
        }

        viewModel.getSubaccountOperationStatus().observe(viewLifecycleOwner) {
            PvcUtils.logVerbose(
                "LT: SubaccountDetailFrag",
                "getClearDeletedSubaccountStatus() observed: it:\n\t$it"
            )
            // Success and ERROR/FAILURE both end by calling clearSubaccounts; only the failure
            // paths show the message.
            if (it.state == RequestState.SUCCESSFUL) {
                viewModel.clearSubaccounts()
            }

            if (it.state == RequestState.ERROR || it.state == RequestState.FAILURE) {
                MessageHelper.showLongSnackbar(getBinding().swipeRefreshLayout, it.message)
                viewModel.clearSubaccounts()
            }
        }
    }

    /**
     * A NONE_PROVIDED primary status navigates at once, whatever loading1 is; any other status
     * navigates only when loading1 is false, and otherwise the press is logged and dropped.
     */
    private fun navigateIfThumbnailReady(
        navDirection: NavDirections, primary: AccountDocumentStatus
    ) {
        if (primary == AccountDocumentStatus.NONE_PROVIDED) {
            PvcUtils.logVerbose("LT: SubaccountDetailFrag", "FRESH ACCOUNT - NO IMAGE TO GET")
            findNavController().navigate(navDirection)
        } else if (!loading1) {
            PvcUtils.logVerbose("LT: SubaccountDetailFrag", "THUMBNAIL LOADED - ALLOW BUTTON PRESS")
            findNavController().navigate(navDirection)
        } else {
            PvcUtils.logVerbose("LT: SubaccountDetailFrag", "THUMBNAIL LOADING - DISALLOW BUTTON PRESS")
        }
    }
}
