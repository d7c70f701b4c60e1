/*
 * Final sign-up screen. Its single button pops the navigation back stack to the entry fragment,
 * keeping that fragment on screen and removing the sign-up screens above it.
 */
package io.selnolio.prisonVideo.fragments.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.SignupSuccessBinding
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logVerbose

private const val LOG_TAG_NAME = "LT: SignupNewUserSuccessF"

class SignupNewUserSuccessFragment : Fragment() {
    private var _binding: SignupSuccessBinding? = null
    private val binding get() = _binding!!

    private fun onBackToLoginClick(view: View) {
        logVerbose(LOG_TAG_NAME, "backToLoginButton onClick: aka logout()")
        // With inclusive set to false, the entry fragment stays on the stack. If it is not on the
        // stack, the call returns false and nothing is popped.
        findNavController().popBackStack(R.id.entryFragment, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SignupSuccessBinding.inflate(layoutInflater, container, false)

        logVerbose(LOG_TAG_NAME, "onCreateView: ")

        binding.signupSuccessBackToLoginButton.setOnClickListener { onBackToLoginClick(it) }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
