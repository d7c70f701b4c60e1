package io.selnolio.prisonVideo.fragments.idProcess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.IdCaptureGuidelineBinding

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
		return getBinding.root;
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Drop the binding so the fragment does not keep a view that has been destroyed.
		binding = null
	}
}
