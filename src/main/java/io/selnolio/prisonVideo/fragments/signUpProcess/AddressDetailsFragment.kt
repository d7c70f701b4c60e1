/*
 * Collects the address and city fields plus a country choice in a sign-up step, then moves to the
 * next step when input passes validation. The SignUpViewModel is scoped to the
 * provide_details_graph back-stack entry, so sign-up fragments in that graph can share the same
 * data. Text watchers turn a field into a checkmark state once it has content. Two LiveData
 * observers feed the country spinner: one stores the saved position and the other builds the
 * adapter and applies it. The keyboard is shown on resume and hidden on pause, and the address
 * field is emptied on every resume.
 */
package io.selnolio.prisonVideo.fragments.signUpProcess

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import adapters.CountrySpinnerAdapter
import app.binding.FragmentSignUpAddressDetailsBinding
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.viewModels.SignUpViewModel
import signupdirections.AddressDetailsFragmentDirections

class AddressDetailsFragment : Fragment() {
    private var binding: FragmentSignUpAddressDetailsBinding? = null
    private val getBinding get() = binding!!
    private val backStackEntry by lazy {
        findNavController().getBackStackEntry(
                R.id.provide_details_graph
        )
    }
    private val viewModel by createViewModelLazy(
        SignUpViewModel::class,
        { backStackEntry.viewModelStore },
        factoryProducer = { HiltViewModelFactory(requireActivity(), backStackEntry) }
    )
    /**
     * Stays -1 until countrySpinnerItemPosition emits; the countries observer uses whatever value
     * is current when it runs.
     */
    private var selectedPosition = -1

    /**
     * Both checks are evaluated before combining, so the second field is still validated when the
     * first fails.
     */
    private fun validateInput() : Boolean{
        val addressFieldValid =  PvcUtils.validateInput(PvcUtils.InputType.ADDRESS, getBinding.addressInputLayout)
        val postcodeFieldValid =  PvcUtils.validateInput(PvcUtils.InputType.POSTCODE, getBinding.cityInputLayout)
        return (addressFieldValid && postcodeFieldValid)
    }

    //    onCreateView
    //----------------------------------------------------------------------------------------------
    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSignUpAddressDetailsBinding.inflate(inflater, viewGroup, false)
        // Sets the view model on the layout, and the lifecycle owner lets LiveData expressions in
        // the layout update while the view is alive.
        getBinding.setViewModel(viewModel)
        getBinding.lifecycleOwner = viewLifecycleOwner

        getBinding.addressEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only non-empty text clears the error and sets the checkmark helper; erasing the
                // field back to empty leaves the checkmark in place.
                if (s.toString().isNotEmpty()) {
                    getBinding.addressInputLayout.error = null
                    getBinding.addressInputLayout.setHelperText(
                        resources.getString(R.string.complete_checkmark)
                    )
                }
            }
        })
        getBinding.cityEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    getBinding.cityInputLayout.error = null
                    getBinding.cityInputLayout.setHelperText(
                        resources.getString(R.string.complete_checkmark)
                    )
                }
            }
        })

        //load country spinner
        viewModel.countrySpinnerItemPosition.observe(viewLifecycleOwner, Observer { position ->
            selectedPosition = position
        })
        // Registered after the position observer. If countries arrives first, setSelection
        // receives -1; a later position value only updates the field and does not reselect.
        viewModel.countries.observe(viewLifecycleOwner,  Observer { countries ->
            val countrySpinnerAdapter = CountrySpinnerAdapter(requireContext(), countries, false)
            getBinding.spinner.adapter = countrySpinnerAdapter
            getBinding.spinner.setSelection(selectedPosition)
        })


        // On failure nothing navigates; PvcUtils.validateInput receives each input layout.
        getBinding.nextButton.setOnClickListener {
            val isValid = validateInput()
            if (isValid) {
                findNavController()
                    .navigate(AddressDetailsFragmentDirections.actionToNextStep())
            } else {
                PvcUtils.logWarning("LT: AddressDetailsFragment", "invalid input: ")
            }
        }

        //configure navigation bar
        getBinding.navbar.navbarTitle.text = getString(R.string.sign_up_address_screen_label)
        getBinding.navbar.backArrow.visibility = View.VISIBLE
        getBinding.navbar.backArrow.setOnClickListener {
            // Sends the arrow through the activity's back handling, the same path as the system
            // back press.
            requireActivity().onBackPressed()
        }
        getBinding.navbar.icon1.visibility = View.GONE
        getBinding.navbar.icon2.visibility = View.GONE

        return getBinding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        PvcUtils.logVerbose("LT: AddressDetailsFragment", "onPause: hide keyboard")
        // Runs on every pause, including when navigating to the next step.
        PvcUtils.hideKeyboard(requireContext(), getBinding.addressEditText)
    }

    override fun onResume() {
        super.onResume()
        PvcUtils.logVerbose("LT: AddressDetailsFragment", "onResume: clear & focus input, show keyboard)")
        // Clears the address each time the fragment resumes, for example when returning from the
        // next step. The resulting afterTextChanged sees empty text and changes nothing.
        getBinding.addressInputLayout.editText?.setText("")
        PvcUtils.showKeyboardForEditText(getBinding.addressEditText)
    }
}
