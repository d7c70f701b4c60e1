/*
 * Builds the "More" menu as a vertical RecyclerView of five labelled, icon rows. Each row carries
 * a function reference that the adapter receives with it. The handlers open settings, help or
 * about through navigation, ask the activity-scoped MainViewModel for demo call credentials, or
 * show a feedback dialog. The navbar is reduced to its title, and the binding is held only while
 * the view exists.
 */
package io.selnolio.prisonVideo.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.FragmentMoreBinding
import directions.MoreDirections
import help.HelpDialogBuilder
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.SingleDrawableListAdapter
import io.selnolio.prisonVideo.dependencyClasses.SingleDrawableListAdapter.DrawableListItem
import io.selnolio.prisonVideo.dependencyClasses.SpacingItemDecoration
import io.selnolio.prisonVideo.viewModels.MainViewModel

class MoreFragment : Fragment() {
    private val requiredBinding: FragmentMoreBinding
        get() = binding!!

    private var binding: FragmentMoreBinding? = null

    private val viewModel: MainViewModel by activityViewModels()

    /**
     * Labels are resolved with getString here, so this needs an attached context; it is called
     * from onCreateView. Items go into the list in the order they are added.
     */
    private fun buildMenuItems(): ArrayList<SingleDrawableListAdapter.DrawableListItem> {
        val menuItems = ArrayList<SingleDrawableListAdapter.DrawableListItem>()

        // Bound references to this fragment's handlers, each with the (View) -> Unit shape the
        // item takes.
        menuItems.add(DrawableListItem(getString(R.string.settings),
            R.drawable.ic_settings_menu_icon,
            ::onSettingsClicked))

        menuItems.add(DrawableListItem(getString(R.string.more_start_test_call),
            R.drawable.ic_test_video,
            ::onTestCallClicked))

        menuItems.add(DrawableListItem(getString(R.string.more_help),
            R.drawable.ic_baseline_help_outline,
            ::onHelpClicked))

        menuItems.add(DrawableListItem(getString(R.string.more_about),
            R.drawable.ic_info_outline,
            ::onAboutClicked))

        menuItems.add(DrawableListItem(getString(R.string.leave_feedback_message),
            R.drawable.ic_baseline_message_24_black,
            ::onFeedbackClicked))

        return menuItems
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentMoreBinding.inflate(inflater, container, false)

        // A vertical LinearLayoutManager with the default orientation.
        val layoutManager = LinearLayoutManager(requireContext())
        requiredBinding.moreList.layoutManager = layoutManager
        val moreItemAdapter = SingleDrawableListAdapter(buildMenuItems())
        // Adds spacing between rows from the menuItemPadding dimension, independent of the row
        // layout.
        val spacerDecoration = SpacingItemDecoration(requireContext(), R.dimen.menuItemPadding)
        requiredBinding.moreList.addItemDecoration(spacerDecoration)
        requiredBinding.moreList.adapter = moreItemAdapter

        requiredBinding.navbar.apply {
            navbarTitle.text = getText(R.string.more_screen_label)
            backArrow.visibility = View.GONE
            icon1.visibility = View.GONE
            icon2.visibility = View.GONE
        }

        return requiredBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun onSettingsClicked(view: View) {
        findNavController().navigate(MoreDirections.actionGlobalSettingsFragment())
    }

    private fun onTestCallClicked(view: View) {
        // Unlike the other handlers this does not navigate; it only calls into MainViewModel.
        viewModel.acquireDemoCallCredentials()
    }

    private fun onHelpClicked(view: View) {
        findNavController().navigate(MoreDirections.actionGlobalHelpFragment())
    }

    private fun onAboutClicked(view: View) {
        findNavController().navigate(MoreDirections.actionGlobalAboutFragment())
    }

    private fun onFeedbackClicked(view: View) {
        // A new dialog is built and shown on each click.
        HelpDialogBuilder.create().show(requireContext())
    }
}
