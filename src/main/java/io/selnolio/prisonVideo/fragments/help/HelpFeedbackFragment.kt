/*
 * Shows the help and feedback screen as a spaced list of three contact options, each with an icon
 * and a title. FeedbackAdapter reports taps back to onMenuItemClick by position. Each tap then
 * starts an email app, opens the phone dialer, or shows an in-app message dialog built by
 * HelpDialogBuilder.
 */
package io.selnolio.prisonVideo.fragments.help

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.PageWithRecyclerViewBinding
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.SpacingItemDecoration
import help.HelpDialogBuilder
import adapters.FeedbackAdapter
import adapters.FeedbackAdapter.FeedbackItem
import adapters.OnMenuItemClickListener

class HelpFeedbackFragment : Fragment(), OnMenuItemClickListener {

    private var _binding: PageWithRecyclerViewBinding? = null
    private val binding get() = _binding !!

    /**
     * The ids 0 to 2 and the insertion order must agree with the cases in onMenuItemClick. Moving
     * an entry would make a tap start the wrong action.
     */
    private fun buildItems(): ArrayList<FeedbackItem> {
        val menuList = ArrayList<FeedbackItem>()
        menuList.add(
            FeedbackItem(
                0,
                AppCompatResources.getDrawable(requireContext(), R.drawable.ic_baseline_email_24_black),
                getString(R.string.email_title)
            )
        )
        menuList.add(
            FeedbackItem(
                1,
                AppCompatResources.getDrawable(requireContext(), R.drawable.ic_baseline_call_24_black),
                getString(R.string.call_support_title)
            )
        )
        menuList.add(
            FeedbackItem(
                2,
                AppCompatResources.getDrawable(requireContext(), R.drawable.ic_baseline_message_24_black),
                getString(R.string.send_us_a_message)
            )
        )
        return menuList
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PageWithRecyclerViewBinding.inflate(inflater, container, false)

        val layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.layoutManager = layoutManager
        // Adds row spacing sized from R.dimen.menuItemPadding. It is added once per inflation,
        // because each onCreateView creates a fresh RecyclerView.
        binding.recyclerView.addItemDecoration(
            SpacingItemDecoration(
                requireContext(),
                R.dimen.menuItemPadding
            )
        )

        val adapter = FeedbackAdapter(buildItems(), this@HelpFeedbackFragment)
        binding.recyclerView.adapter = adapter

        binding.apply {
			navbar.navbarTitle.text = getText(R.string.help_feedback_screen_label)
			navbar.backArrow.visibility = View.VISIBLE
			navbar.backArrow.setOnClickListener { requireActivity().onBackPressed() }
			navbar.icon1.visibility = View.GONE
			navbar.icon2.visibility = View.GONE
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The position is the row index in the list from buildItems.
     */
    override fun onMenuItemClick(position: Int) {
        when (position) {
            0 -> {
	            // The message/rfc822 type limits the targets to apps that handle email messages.
	            // EXTRA_EMAIL takes a String array, hence arrayOf for the single recipient.
	            val intent =
	                Intent(Intent.ACTION_SEND).setType("message/rfc822").putExtra(
	                    Intent.EXTRA_EMAIL, arrayOf("support@mail.example")).putExtra(
	                    Intent.EXTRA_SUBJECT, "Your subject")
                startActivity(intent)
            }
            1 -> {
                // ACTION_DIAL only fills in the number in the dialer and leaves placing the call
                // to the user, so no call permission is needed.
                val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+440000000000", null))
                startActivity(intent)
            }
            2 -> {
                // The message option stays inside the app and shows a dialog instead of starting
                // another app.
                HelpDialogBuilder.create().show(requireContext())
            }
        }
    }
}
