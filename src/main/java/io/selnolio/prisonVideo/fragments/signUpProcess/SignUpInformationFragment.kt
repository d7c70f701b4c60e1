/*
 * Shows the sign-up introduction, fills its duration and minimum-age messages from plural
 * resources, and moves to the next sign-up step when its button is pressed.
 */
package io.selnolio.prisonVideo.fragments.signUpProcess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.SignUpInformationBinding
import io.selnolio.prisonVideo.R
import directions.SignUpInformationDirections

class SignUpInformationFragment : Fragment() {
    private var _binding: SignUpInformationBinding? = null
    /**
     * Throws if read outside the window between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Below, the tag must hold an integer string, or toInt throws; the count is passed twice,
        // once to pick the plural form and once as the format argument.
        _binding = SignUpInformationBinding.inflate(inflater, container, false)
        // the step count is stored in the view's tag
        binding.stepDurationTextView.text = resources.getQuantityString(R.plurals.process_duration, binding.stepDurationTextView.tag.toString().toInt(), binding.stepDurationTextView.tag.toString().toInt())
        // The same pattern: 18 selects the plural form and also fills the placeholder.
        binding.minimumAgeWarning.text = resources.getQuantityString(R.plurals.must_be_minimum_age, 18, 18)


        binding.signInformationNextButton.setOnClickListener {
            val action = SignUpInformationDirections.actionToNext()
            findNavController().navigate(action)
        }

        // navbar (from activity layout)
        binding.navbar.navbarTitle.text = getString(R.string.sign_up_info_screen_label)
        binding.navbar.backArrow.visibility = View.VISIBLE
        // Back is delegated to the activity's own back handling.
        binding.navbar.backArrow.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.navbar.icon1.visibility = View.GONE
        binding.navbar.icon2.visibility = View.GONE

        // return root view
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding, because the fragment can outlive its view.
        _binding = null
    }
}
