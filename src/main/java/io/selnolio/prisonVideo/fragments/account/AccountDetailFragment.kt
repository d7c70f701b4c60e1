/*
 * Shows the signed-in user's own account details on top of the shared person-detail screen,
 * filling the ban, sign-up, photo and document sections from one combined account, status and
 * documents value. setupViews registers two observers: each emission of the combined value
 * re-renders every section and re-binds the add buttons, and the busy set drives the
 * pull-to-refresh spinner. refreshContent asks the view model to reload the account, the sign-up
 * status and the documents. The inherited loading1 flag is shared by the add buttons and the back
 * handler, so neither navigates while it is true.
 */
package io.selnolio.prisonVideo.fragments.account

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.account.dao.UserAccountAndStatusWithDocuments
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.`object`.AccountDocumentStatus
import io.selnolio.prisonVideo.`object`.UserAccountStatus
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import app.subaccount.nav.AccountDetailFragmentDirections
import app.subaccount.nav.PersonDetailFragment

private const val TAG = "LT: AccountDetailFragment"

class AccountDetailFragment : PersonDetailFragment() {

    /**
     * Runs on every emission, so each view is set to a definite state rather than relying on what
     * an earlier emission left behind.
     */
    private fun onUserStatusChanged(fragment: AccountDetailFragment, userAndStatus: UserAccountAndStatusWithDocuments){
        showAccountDetails(account = userAndStatus.userAccount)

        PvcUtils.logVerbose(
            TAG,
            "setUpViewModels: user is NOT banned: hide section"
        )
        // The ban section is hidden first and only shown again below, so a ban that has been
        // lifted since the last emission disappears.
        getBinding().bannedBinding.rootView.isVisible =
            false
        // When status is null, only the account details and the profile image are updated; the
        // ban, sign-up, photo and document views keep whatever they showed before.
        userAndStatus.userAccountStatusAndDocuments.status?.let { accountStatus: UserAccountStatus ->
            if (accountStatus.banReason != "") {
                PvcUtils.logVerbose(
                    TAG,
                    "setUpViewModels: ban reason exists: show ban section"
                )
                getBinding().bannedBinding.labelTextView.text = getString(R.string.user_banned)
                // show the ban section
                getBinding().bannedBinding.rootView.isVisible =
                    true
                getBinding().bannedBinding.reasonTextView.text = accountStatus.banReason
                getBinding().bannedBinding.expiryTextView.text =
                    if (accountStatus.banExpiresAt != getString(R.string.expires_na)) {
                        String.format(
                            getString(R.string.expires_on),
                            PvcUtils.isoStringToDashDate(accountStatus.banExpiresAt)
                        )
                    } else {
                        accountStatus.banExpiresAt
                    }
            }
            if (accountStatus.signupDetailsProvided) {
                getBinding().infoBinding.addDetailsButton.isVisible =
                    false
                getBinding().infoBinding.readyStatusIcon.setImageResource(R.drawable.ic_baseline_check_circle)
                getBinding().infoBinding.readyStatusIcon.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(), R.color.green
                    )
                )
            } else {
                getBinding().infoBinding.addDetailsButton.isVisible =
                    true
                getBinding().infoBinding.readyStatusIcon.setImageResource(R.drawable.ic_baseline_error)
                getBinding().infoBinding.readyStatusIcon.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(), R.color.red
                    )
                )
            }
            setAdditionalPhotoAndDocumentInfo(
                accountStatus.photographStatus,
                accountStatus.identityDocumentStatus,
                userAndStatus.userAccountStatusAndDocuments.documents
            )
            updatePhotoSection(
                accountStatus.photographStatus, false
            )
            // The second argument is false only when the photo is VERIFIED or UNVERIFIED;
            // NONE_PROVIDED, any other status, or a null status gives true.
            updateDocumentSection(
                accountStatus.identityDocumentStatus,
                !(accountStatus.photographStatus == AccountDocumentStatus.VERIFIED
                        || accountStatus.photographStatus == AccountDocumentStatus.UNVERIFIED)
            )
        }

        // A null status fails this comparison, so the image load below also runs when no status
        // has arrived.
        if (userAndStatus.userAccountStatusAndDocuments.status?.photographStatus == AccountDocumentStatus.NONE_PROVIDED) {
            PvcUtils.logVerbose(
                TAG,
                "NO PHOTO STATUS PROVIDED"
            )
        } else {
            PvcUtils.logVerbose(
                TAG,
                "GET PROFILE IMAGE"
            )
            loadProfileImage(null)
        }

        // setOnClickListener replaces the previous listener, so each emission re-binds the button
        // to the latest photo status.
        getBinding().infoBinding.addDetailsButton.setOnClickListener {
            val directions =
                AccountDetailFragmentDirections.actionToSignUpInformationFragment()
            navigateIfAllowed(directions, userAndStatus.userAccountStatusAndDocuments.status?.photographStatus)
        }
        getBinding().photoBinding.addPhotoButton.setOnClickListener {
            val directions =
                AccountDetailFragmentDirections.actionToPhotoProcessInfoFragment(
                )
            navigateIfAllowed(directions, userAndStatus.userAccountStatusAndDocuments.status?.photographStatus)
        }
        getBinding().docInfoBinding.addDocumentButton.setOnClickListener {
            val directions =
                AccountDetailFragmentDirections.actionToIdProcessInfoFragment(
                )
            navigateIfAllowed(directions, userAndStatus.userAccountStatusAndDocuments.status?.photographStatus)
        }
    }

    /**
     * The set's contents are never read; only whether it is empty matters, e.g. one pending entry
     * turns the spinner on and an empty set turns it off.
     */
    private fun onRefreshBusyChanged(fragment: AccountDetailFragment, isBusy: Set<*>) {
        PvcUtils.logVerbose(
            TAG,
            "setUpViewModels: isUserDetailRefreshBusy observed: [ ${isBusy.isNotEmpty()} ]"
        )
        getBinding().swipeRefreshLayout.isRefreshing = isBusy.isNotEmpty()
    }

    /**
     * A fresh account with NONE_PROVIDED always navigates. Every other status, null included,
     * navigates only while loading1 is false; otherwise the press is logged and dropped.
     */
    private fun navigateIfAllowed(directions: NavDirections, photoStatus: AccountDocumentStatus?) {
        if (photoStatus == AccountDocumentStatus.NONE_PROVIDED) {
            PvcUtils.logVerbose("LT: AccountDetailFragment", "FRESH ACCOUNT - NO IMAGE TO GET")
            findNavController().navigate(directions)
        } else {
            if (!loading1) {
                PvcUtils.logVerbose(
                    TAG,
                    "THUMBNAIL LOADED - ALLOW BUTTON PRESS"
                )
                findNavController().navigate(directions)
            } else {
                PvcUtils.logVerbose(
                    TAG,
                    "THUMBNAIL LOADING - DISALLOW BUTTON PRESS"
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The callback is tied to the view lifecycle and enabled from the start, so it catches
        // every back press while this view exists and is removed along with it.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (!loading1) {
                        findNavController().popBackStack()
                    } else {
                        PvcUtils.logVerbose(
                            TAG,
                            "BAK BUTTON DISABLED"
                        )
                    }
                }
            })
    }

    /**
     * The three refreshes are requested one after another, with no wait between them.
     */
    override fun refreshContent() {
        PvcUtils.logVerbose(
            TAG,
            "refreshUser: "
        )
        viewModel.forceRefreshUserAccount()
        viewModel.forceRefreshUserAccountSignUpStatus()
        viewModel.forceRefreshUserAccountDocuments()
    }

    override fun setupViews() {
        PvcUtils.logVerbose(
            TAG,
            "setUpViewModels: "
        )
        // Both observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // not added twice if the view is recreated.
        viewModel.getUserAccountAndStatusWithDocuments().observe(viewLifecycleOwner) {
            onUserStatusChanged(this, it)
        }

        viewModel.getIsUserDetailRefreshBusy().observe(viewLifecycleOwner) {
            onRefreshBusyChanged(this, it)
        }
    }
}
