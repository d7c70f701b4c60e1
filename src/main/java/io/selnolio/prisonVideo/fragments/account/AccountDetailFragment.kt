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
     * Each emission redraws every section from scratch, so a later emission can clear a state
     * shown by an earlier one.
     */
    private fun onUserStatusChanged(fragment: AccountDetailFragment, userAndStatus: UserAccountAndStatusWithDocuments){
        showAccountDetails(account = userAndStatus.userAccount)

        PvcUtils.logVerbose(
            TAG,
            "setUpViewModels: user is NOT banned: hide section"
        )
        // Hidden first so a ban shown for an earlier emission does not stay visible once the
        // reason is cleared.
        binding.banSection.container.isVisible =
            false
        userAndStatus.statusAndDocuments.status?.let { accountStatus: UserAccountStatus ->
            if (accountStatus.banReason != "") {
                PvcUtils.logVerbose(
                    TAG,
                    "setUpViewModels: ban reason exists: show ban section"
                )
                binding.banSection.titleText.text = getString(R.string.user_banned)
                // show the ban section
                binding.banSection.container.isVisible =
                    true
                binding.banSection.reasonText.text = accountStatus.banReason
                binding.banSection.expiryText.text =
                    if (accountStatus.banExpiresAt != "Expiry N/A") {
                        String.format(
                            getString(R.string.expires_on),
                            PvcUtils.isoStringToDashDate(accountStatus.banExpiresAt)
                        )
                    } else {
                        accountStatus.banExpiresAt
                    }
            }
            // The action row is offered only while signup details are still missing.
            if (accountStatus.signupDetailsProvided) {
                binding.signupDetailsSection.actionLayout.isVisible =
                    false
                binding.signupDetailsSection.statusIcon.setImageResource(R.drawable.ic_baseline_check_circle)
                binding.signupDetailsSection.statusIcon.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(), R.color.green
                    )
                )
            } else {
                binding.signupDetailsSection.actionLayout.isVisible =
                    true
                binding.signupDetailsSection.statusIcon.setImageResource(R.drawable.ic_baseline_error)
                binding.signupDetailsSection.statusIcon.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(), R.color.red
                    )
                )
            }
            setPhotoVerificationSection(
                accountStatus.photographStatus,
                accountStatus.identityDocumentStatus,
                userAndStatus.statusAndDocuments.documents
            )
            setPhotoState(
                accountStatus.photographStatus, isProcessingDocument = false
            )
            // The flag is false only when the photo is VERIFIED or UNVERIFIED, and true for every
            // other photo status.
            setIdState(
                accountStatus.identityDocumentStatus,
                !(accountStatus.photographStatus == AccountDocumentStatus.VERIFIED
                        || accountStatus.photographStatus == AccountDocumentStatus.UNVERIFIED)
            )
        }

        // With no status at all the comparison is false, so the profile image is still requested.
        if (userAndStatus.statusAndDocuments.status?.photographStatus == AccountDocumentStatus.NONE_PROVIDED) {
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

        // Listeners are set again on every emission, replacing the earlier ones, so each click
        // uses the latest account id and photo status.
        binding.signupDetailsSection.actionLayout.setOnClickListener {
            val directions =
                AccountDetailFragmentDirections.actionToSignUpInformationFragment()
            navigateIfAllowed(directions, userAndStatus.statusAndDocuments.status?.photographStatus)
        }
        binding.photoSection.actionLayout.setOnClickListener {
            val directions =
                AccountDetailFragmentDirections.actionToPhotoProcessInfoFragment(
                    subaccountId = userAndStatus.userAccount.id
                )
            navigateIfAllowed(directions, userAndStatus.statusAndDocuments.status?.photographStatus)
        }
        binding.idSection.actionLayout.setOnClickListener {
            val directions =
                AccountDetailFragmentDirections.actionToIdProcessInfoFragment(
                    subaccountId = userAndStatus.userAccount.id
                )
            navigateIfAllowed(directions, userAndStatus.statusAndDocuments.status?.photographStatus)
        }
    }

    private fun onRefreshBusyChanged(fragment: AccountDetailFragment, isBusy: Set<*>) {
        PvcUtils.logVerbose(
            TAG,
            "setUpViewModels: isUserDetailRefreshBusy observed: [ ${isBusy.isNotEmpty()} ]"
        )
        // The spinner stays on while any refresh is still in the busy set, and turns off only when
        // the set is empty.
        binding.swipeRefreshLayout.isRefreshing = isBusy.isNotEmpty()
    }

    /**
     * NONE_PROVIDED skips the loading check because no image will load. Any other status, null
     * included, blocks navigation while loading is true.
     */
    private fun navigateIfAllowed(directions: NavDirections, photoStatus: AccountDocumentStatus?) {
        if (photoStatus == AccountDocumentStatus.NONE_PROVIDED) {
            PvcUtils.logVerbose("LT: AccountDetailFragment", "FRESH ACCOUNT - NO IMAGE TO GET")
            findNavController().navigate(directions)
        } else {
            if (!loading) {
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
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        // Because it stays enabled, a back press during loading is consumed and does nothing.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (!loading) {
                        findNavController().L()
                    } else {
                        PvcUtils.logVerbose(
                            TAG,
                            "BAK BUTTON DISABLED"
                        )
                    }
                }
            })
    }

    override fun refreshContent() {
        PvcUtils.logVerbose(
            TAG,
            "refreshUser: "
        )
        // Account, status and documents are refreshed separately, and each one can update
        // userAccountAndStatus.
        viewModel.refreshUserAccount()
        viewModel.refreshUserStatus()
        viewModel.refreshUserDocuments()
    }

    override fun setupViews() {
        PvcUtils.logVerbose(
            TAG,
            "setUpViewModels: "
        )
        // Observers use viewLifecycleOwner so they stop when the view is destroyed and are not
        // added twice when the view is recreated.
        viewModel.userAccountAndStatus.observe(viewLifecycleOwner) {
            onUserStatusChanged(this, it)
        }

        viewModel.isUserDetailRefreshBusy.observe(viewLifecycleOwner) {
            onRefreshBusyChanged(this, it)
        }
    }
}
