package io.selnolio.prisonVideo.fragments.idProcess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.IdCaptureGuidelineBinding
import io.selnolio.prisonVideo.R

class IdCaptureGuidelineFragment : Fragment(){
	private var binding: IdCaptureGuidelineBinding? = null
	/**
	 * Throws if read while binding is null, that is, outside the view's lifetime.
	 */
	private val getBinding: IdCaptureGuidelineBinding get() = binding!!

	// This property is only valid between onCreateView and onDestroyView.



	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = IdCaptureGuidelineBinding.inflate(inflater, container, false)
		// The binding keeps no field for the Next button, which leads on to the capture screen.
		getBinding.root.findViewById<View>(R.id.id_capture_guideline_next_button).setOnClickListener {
			findNavController().navigate(R.id.action_idCaptureGuidelineFragment_to_idCameraCaptureFragment)
		}
		return getBinding.root;
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Drop the binding so the fragment does not keep a view that has been destroyed.
		binding = null
	}
}
