/*
 * Shows the changelog as a list built from two string arrays, pairing each version name with its
 * notes by index. The items go to MenuAdapter expanded by default and with no tap handler, under a
 * navbar that has only a back arrow.
 */
package io.selnolio.prisonVideo.fragments.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.PageWithRecyclerViewBinding
import io.selnolio.prisonVideo.R
import adapters.MenuAdapter
import adapters.MenuAdapter.MenuItem2

class ChangeLogFragment : Fragment() {

    private var _binding: PageWithRecyclerViewBinding? = null
    private val binding get() = _binding !!

    /**
     * versions_list and changes_list are parallel arrays. Entry i of each forms one item with id
     * i, so changes_list needs at least as many entries as versions_list, or notes[i] throws
     * ArrayIndexOutOfBoundsException. Extra notes are ignored.
     */
    private fun buildItems(): ArrayList<MenuItem2> {
        val changesList = ArrayList<MenuItem2>()
        val updates = resources.getStringArray(R.array.versions_list)
        val notes = resources.getStringArray(R.array.changes_list)
        for (i in updates.indices) {
            changesList.add(MenuItem2(i.toLong(), updates[i], notes[i]))
        }
        return changesList
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PageWithRecyclerViewBinding.inflate(inflater, container, false)

        val layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.layoutManager = layoutManager

        // The listener is null because this page has no tap actions.
        val adapter = MenuAdapter(buildItems(), shouldBeOpenByDefault = true, null)
        binding.recyclerView.adapter = adapter

        binding.apply {
			navbar.navbarTitle.text = getText(R.string.changelog_screen_label)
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
}
