package io.selnolio.prisonVideo.fragments.idProcess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.PhotoCaptureGuidelineBinding

class PhotoCaptureGuidelineFragment : Fragment() {
    private var _binding: PhotoCaptureGuidelineBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; access outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = PhotoCaptureGuidelineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the reference releases the view
        // hierarchy.
        _binding = null
    }
}
