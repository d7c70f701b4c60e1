/*
 * Shows an intro screen for creating a subaccount, with a step-duration line taken from a plural
 * resource and a next button that opens the entry form. The toolbar arrow goes back through the
 * activity's back dispatcher.
 */
package io.selnolio.prisonVideo.fragments.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.CreateSubAccountInfoBinding
import app.subaccount.nav.CreateSubaccountInfoFragmentDirections
import io.selnolio.prisonVideo.R

class CreateSubaccountInfoFragment: Fragment() {

    private var _binding: CreateSubAccountInfoBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = CreateSubAccountInfoBinding.inflate(inflater, container, false)

        // The count is parsed from the text view's tag set in the layout, and it must be an
        // integer string or toInt() throws and the view is never created. For example, a tag of
        // "3" picks the plural form for 3 and fills it with 3.
        binding.stepDurationTextView.text = resources.getQuantityString(
            R.plurals.process_duration,  binding.stepDurationTextView.tag.toString().toInt(),
            binding.stepDurationTextView.tag.toString().toInt()
        )



        binding.nextButton.setOnClickListener {
            findNavController().navigate(
                CreateSubaccountInfoFragmentDirections
                    .actionToCreateSubaccountEntryFragment()
            )
        }


       binding.navbarBinding.navbarTitle.text = getString(R.string.create_subaccount_info_screen_label)
       binding.navbarBinding.backArrow.run {
           visibility = View.VISIBLE
           setOnClickListener {
               requireActivity().onBackPressed()
           }
       }

        binding.navbarBinding.icon1.visibility = View.GONE
        binding.navbarBinding.icon2.visibility = View.GONE

        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

}
