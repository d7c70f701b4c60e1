/*
 * Shows third-party library licenses as a list built from two string arrays, with each library
 * name paired by index with its license text. The list uses MenuAdapter with items expanded by
 * default and no tap handler, under a navbar that has only a back arrow. The binding is cleared
 * when the view is destroyed.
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

class LicensesFragment : Fragment() {

    private var _binding: PageWithRecyclerViewBinding? = null
    private val binding get() = _binding!!

    /**
     * license_libraries and licenses_array are parallel arrays. Item i takes entry i from each and
     * id i, so licenses_array needs at least as many entries as license_libraries, or licenses[i]
     * throws ArrayIndexOutOfBoundsException.
     */
    private fun buildItems(): ArrayList<MenuItem2> {
        val licenseList = ArrayList<MenuItem2>()
        val libraries = resources.getStringArray(R.array.license_libraries)
        val licenses = resources.getStringArray(R.array.licenses_array)
        for (i in libraries.indices) {
            licenseList.add(MenuItem2(i.toLong(), libraries[i], licenses[i]))
        }
        return licenseList
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PageWithRecyclerViewBinding.inflate(layoutInflater, container, false)

        val layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.layoutManager = layoutManager

        // The positional true is the shouldBeOpenByDefault argument named in ChangeLogFragment,
        // and null means no tap listener.
        val adapter = MenuAdapter(buildItems(), true, null)
        binding.recyclerView.adapter = adapter

        binding.apply {
			navbar.navbarTitle.text = getText(R.string.license_screen_label)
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
