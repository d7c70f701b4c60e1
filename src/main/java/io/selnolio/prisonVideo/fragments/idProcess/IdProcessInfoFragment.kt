/*
 * Shows the intro screen of the ID document flow and leads into entering a document. onCreateView
 * fills the duration text from a count kept in the view's tag. It then passes the navigation
 * arguments to a view model shared across id_process_graph and observes that view model to show or
 * hide the sub-account prompt. Next goes to the entry step. The navbar arrow and the system back
 * key both reach an exit dialog, because the arrow goes through the activity's back dispatcher,
 * where onViewCreated registered its callback.
 */
package io.selnolio.prisonVideo.fragments.idProcess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.di.IdProcessGraphArgs
import app.capture.ProcessInfoFragmentDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.binding.IdProcessInfoBinding
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.viewModels.IdProcessViewModel

class IdProcessInfoFragment : Fragment() {
    private var _binding: IdProcessInfoBinding? = null
    private val binding get() = _binding!!
    /**
     * Scoped to the id_process_graph back-stack entry, so fragments in that graph that request it
     * with the same graph id share one instance and its state.
     */
    private val viewModel by hiltNavGraphViewModels<IdProcessViewModel>(R.id.id_process_graph)
    private val navArgs by navArgs<IdProcessGraphArgs>()

    private fun setMessageVisibility(id: String?) {
        // Both this and showFormattedMessage set the visibility of the same prompt view, so
        // whichever observed value arrives last decides whether it shows; a null or empty value
        // hides it.
        if (id.isNullOrEmpty()) {
            binding.subAccountPromptTextView.visibility = View.GONE
        } else {
            binding.subAccountPromptTextView.visibility = View.VISIBLE
        }
    }

    private fun showFormattedMessage(name: String?) {
        if (name.isNullOrEmpty()) {
            binding.subAccountPromptTextView.visibility = View.GONE
        } else {
            binding.subAccountPromptTextView.visibility = View.VISIBLE
            binding.subAccountPromptTextView.text = name
        }
    }

    private fun onAddDocumentClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        findNavController().navigate(ProcessInfoFragmentDirections.actionToProcessEntry())
    }

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Goes through the activity's back dispatcher, so the callback from onViewCreated catches
        // it and shows the exit dialog instead of leaving directly.
        requireActivity().onBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout stores the duration count as the view's tag. It is parsed once to pick the
        // plural form and again as the number formatted into it, so a tag of 3 gives the plural
        // text for 3; a tag that is not an integer throws here.
        _binding = IdProcessInfoBinding.inflate(inflater, container, false)
        // setup screen duration
        val processDurationQty = resources.getQuantityString(
            R.plurals.process_duration,
            binding.stepDurationTextView.tag.toString().toInt(),
            binding.stepDurationTextView.tag.toString().toInt()
        )
        binding.stepDurationTextView.text = processDurationQty

        // setup account and holder names
        viewModel.setSubAccountUid(navArgs.subaccountUID)
        viewModel.setHolderName(navArgs.documentHolder)
        viewModel.subAccountUid.observe(viewLifecycleOwner) {
            setMessageVisibility(it)
        }
        viewModel.holderName.observe(viewLifecycleOwner) {
            showFormattedMessage(it)
        }

        // setup next button
        binding.idProcessInfoNextButton.setOnClickListener(this::onAddDocumentClicked)
        // setup navbar
        binding.navbar.navbarTitle.text = getString(R.string.add_document_screen_label)
        binding.navbar.backArrow.visibility = View.VISIBLE
        binding.navbar.backArrow.setOnClickListener(this::onBackClicked)
        binding.navbar.icon1.visibility = View.GONE
        binding.navbar.icon2.visibility = View.GONE

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showExitProcessDialog()
            }
        }
        // Bound to viewLifecycleOwner, so the callback is removed with this view and back presses
        // on other screens are not caught.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    private fun showExitProcessDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.cancel_id_process_dialog_title)
            .setMessage(R.string.cancel_id_dialog_message)
            .setCancelable(false)
            .setPositiveButton(R.string.leave_process_button_text) { _, _ ->
                findNavController().popBackStack()
            }
            .setNegativeButton(R.string.cancel_button_text) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
}
