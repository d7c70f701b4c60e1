package io.selnolio.prisonVideo.fragments.idProcess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.PhotoCaptureGuidelineBinding
import io.selnolio.prisonVideo.R

class PhotoCaptureGuidelineFragment : Fragment() {
    private var _binding: PhotoCaptureGuidelineBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; access outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = PhotoCaptureGuidelineBinding.inflate(inflater, container, false)
        // The binding keeps no field for the Next button. It leads on to the capture screen with
        // the arguments the info screen gave this one (showAppBar, subAge).
        binding.root.findViewById<View>(R.id.photo_capture_guideline_next_button).setOnClickListener {
            findNavController().navigate(R.id.action_photoCaptureGuidelineFragment_to_photoCameraCaptureFragment, arguments)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the reference releases the view
        // hierarchy.
        _binding = null
    }
}
