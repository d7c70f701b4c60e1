/*
 * Lists the main account and its subaccounts, and routes taps to the add-subaccount,
 * subaccount-detail and account-detail screens. Data comes from an activity-scoped view model.
 * This fragment asks it to refresh the user account, its sign-up status and the subaccounts, then
 * passes the observed results to the adapter. Refreshes run each time the view is created and on
 * swipe-to-refresh, and the spinner follows the view model's busy collection. The adapter calls
 * back into this fragment through its Listener interface.
 */
package io.selnolio.prisonVideo.fragments.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import adapters.SubaccountAdapter
import app.binding.PeopleBinding
import app.subaccount.nav.PeopleFragmentDirections
import com.google.android.material.transition.MaterialFadeThrough
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.viewModels.PeopleViewModel

class PeopleFragment: Fragment(), SubaccountAdapter.Listener {

    private val TAG = "LT: PeopleFragment"
    private var _binding: PeopleBinding? = null
    private val binding get() = _binding!!
    /**
     * Activity scope means the instance and its data survive this fragment's view being destroyed,
     * and any fragment in the same activity using activityViewModels gets the same one.
     */
    private val viewModel: PeopleViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so that the fade-through is already in place when the fragment enters.
        enterTransition = MaterialFadeThrough()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this._binding = PeopleBinding.inflate(layoutInflater, container, false)

        PvcUtils.logVerbose(TAG, "onCreateView: ")

        // The refresh is requested before the observers are attached; LiveData still delivers its
        // latest value once the view's lifecycle is started.
        refreshAll()

        val adapter = SubaccountAdapter(requireContext(), this)
        binding.peopleRecyclerView.adapter = adapter
        binding.peopleRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        viewModel.getUserAccountWithSubaccounts().observe(viewLifecycleOwner) { userAccountWithSubaccounts ->
            PvcUtils.logVerbose(TAG, "userAccountWithSubaccounts observed:")
            // A null account, or one without a subaccount list, empties the list instead of
            // leaving stale rows.
            adapter.updateSubaccounts(userAccountWithSubaccounts?.subaccounts ?: emptyList())
        }
        viewModel.getUserAccountAndStatus().observe(viewLifecycleOwner) { userAccountAndStatus ->
            PvcUtils.logVerbose(TAG, "userAccountAndStatus observed:")
            adapter.setUserAccount(userAccountAndStatus)
        }

        viewModel.getIsPeopleRefreshBusy().observe(viewLifecycleOwner) { busy ->
           PvcUtils.logVerbose(TAG, "isPeopleRefreshBusy observed: size: [ ${busy.size} ]")
           // The spinner stays on while the busy collection holds any entry, and it goes off only
           // when that collection is empty.
           binding.swipeRefresh.isRefreshing = !busy.isEmpty()
       }

       binding.swipeRefresh.setOnRefreshListener {
          PvcUtils.logVerbose(TAG, "swipeRefresh")
          // Repeats all three refreshes; the spinner is turned off only by the busy observer
          // above, not here.
          refreshAll() 
       }

       binding.navbar.navbarTitle.text = getString(R.string.nav_people)
       binding.navbar.backArrow.visibility = View.GONE
       binding.navbar.icon1.visibility = View.GONE
       binding.navbar.icon2.visibility = View.GONE
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun refreshAll() {
        PvcUtils.logVerbose(TAG, "refreshAll: ")
        viewModel.forceRefreshUserAccount()
        viewModel.forceRefreshUserAccountSignUpStatus()
        viewModel.forceRefreshSubaccounts()
    }

    override fun onAddSubaccountClick() {
        PvcUtils.logVerbose(TAG, "onAddSubAccountClicked: ")

        findNavController().navigate(PeopleFragmentDirections.actionToCreateSubaccountInfoFragment())
    }

    override fun onSubaccountClick(subaccountUid: String) {
        PvcUtils.logVerbose(TAG, "onSubAccountClicked: subaccountUid: [ $subaccountUid ]")

        // The id goes to the shared view model before navigating and is also passed as the uid
        // argument, so the detail screen can read it either way.
        viewModel.emitSubaccountId(subaccountUid)

        findNavController().navigate(
            PeopleFragmentDirections
                .actionToSubaccountDetailFragment(uid = subaccountUid)
        )

    }

    override fun onMainAccountClick() {
        findNavController().navigate(
            PeopleFragmentDirections
                .actionToAccountDetailFragment()
        )
    }
}
