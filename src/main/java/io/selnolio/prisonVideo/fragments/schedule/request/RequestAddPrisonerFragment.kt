/*
 * Collects a new contact's details (two names, a relationship and a prisoner number) plus a prison
 * picked from a dropdown, then hands them to a view model and navigates on. When the view is
 * created, a coroutine fetches the prison list, parses each entry into a name, launched flag and
 * uid on a background dispatcher, and posts the result to the main thread to fill the spinner.
 * Text watchers recheck each field as it changes. Submit rechecks everything, stores the values
 * and moves on, or shows a toast on failure. The binding exists only between onCreateView and
 * onDestroyView.
 */
package io.selnolio.prisonVideo.fragments.schedule.request

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.model.TokenRefreshSingleton
import app.binding.RequestAddPrisonerBinding
import directions.RequestAddPrisonerFragmentDirections
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.InputType
import io.selnolio.prisonVideo.viewModels.NewPrisonerViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.ApiError
import app.network.PionClient
import app.network.PionClient.HttpMethod
import app.network.PionResponse
import java.util.Locale

class RequestAddPrisonerFragment : Fragment() {

    // View Binding
    private var _binding: RequestAddPrisonerBinding? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroyView;
     * the posted spinner callback checks _binding itself for that reason.
     */
    private val binding get() = _binding!!

    // Variables
    private lateinit var fistName: String
    private lateinit var lastName: String
    private lateinit var relationship: String
    private lateinit var prisonId: String
    private lateinit var internalId: String
    private lateinit var participants: List<String>
    /**
     * Each triple holds the prison name shown in the spinner, whether it is launched, and its uid,
     * which becomes prisonId. The list is empty until the fetch succeeds, and validateInputs then
     * returns false.
     */
    private var prisoners = mutableListOf<Triple<String, Boolean, String>>()

    /**
     * Scoped to request_graph, so later destinations in that graph see what onSubmitClick stores
     * here.
     */
    private val viewModel: NewPrisonerViewModel by hiltNavGraphViewModels(R.id.request_graph)

    /**
     * Used only by loadPrisonList, which turns any exception other than cancellation into an
     * ApiError.
     */
    private suspend fun fetchPrisons(): PionResponse =
        PionClient.sendSuspend(
            HttpMethod.POST,
            AppConfig.selectedApiUrl + "/api/v2/external/getPrisons"
        )

    //region Validation Functions-------------------------------------------------------------------
    private fun validateInputs(): Boolean {
        // The prison is found by comparing the spinner's selected text with each name; find takes
        // the first match if names repeat. With no selection or no match, the method returns false
        // before any field is checked.
        val selectedPrison = prisoners.find {
            binding.spinner.selectedItem?.toString() == it.first
        } ?: return false
        AppLogger.logVerbose("LT: RequestAddPrisoner", "getValues: [ ${selectedPrison.first} ]")

        // && short-circuits, so once one check fails the later layouts are not validated on this
        // call. The last term requires the chosen prison to be launched, and the also block runs
        // either way but assigns fields only when that flag is true.
        return AppLogger.validateInput(InputType.NAME, binding.secondInputLayout)
            && AppLogger.validateInput(InputType.NAME, binding.firstInputLayout)
            && AppLogger.validateInput(InputType.RELATIONSHIP, binding.fourthInputLayout)
            && AppLogger.validateInput(InputType.PRISONER_NUMBER, binding.thirdInputLayout)
            && selectedPrison.second
            .also {isValid ->
                if(isValid) {
                    fistName = binding.secondInput.text.toString()
                    lastName = binding.firstInput.text.toString()
                    relationship = binding.fourthInput.text.toString()
                    // The uid, not the display name, is what is stored as the prison.
                    prisonId = selectedPrison.third
                    // Prisoner numbers are normalised before storing, e.g. " ab123 " becomes
                    // "AB123". The root locale is used, so case mapping does not depend on the
                    // device setting.
                    internalId = binding.thirdInput.text.toString().trim().uppercase(Locale.ROOT)
                    // Participants always start empty on this screen.
                    participants = listOf()
                }
            }
    }
    //endregion-------------------------------------------------------------------------------------

    //region Click Functions------------------------------------------------------------------------
    private fun onBackClick(it: View?) {
        requireActivity()
            .onBackPressed()
    }

    private fun onSubmitClick(view: View?) {
        // The lateinit fields are guaranteed set only inside this branch, because validateInputs
        // assigns them only when it returns true.
        if (validateInputs()) {
            viewModel.storeNewPrisonerInfo(
                fistName, lastName, relationship, prisonId, internalId, participants
            )

            // Storing happens before navigating, so the next destination finds the values already
            // in the shared view model.
            findNavController()
                .navigate(RequestAddPrisonerFragmentDirections.actionRequestAddPrisoner())
        } else {
            Toast.makeText(
                requireContext(),
                getString(R.string.please_check_entered_all_details),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    //endregion-------------------------------------------------------------------------------------

    //region Init UI--------------------------------------------------------------------------------
    private suspend fun loadPrisonList() {
        // Cancellation is rethrown so leaving the view still stops the coroutine.
        val response = try {
            fetchPrisons()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Failures from the call other than cancellation become an ApiError, so they reach the
            // logging branch instead of leaving the coroutine.
            ApiError(Exception(e.message))
        }
        when (response) {
            is PionResponse -> when (response.code) {
                // JSON parsing runs off the main thread; the expected shape is data.result, an
                // array of objects with name, launched and uid.
                200 -> withContext(Dispatchers.Default) {
                    // A new list replaces the old one, so loading the list again does not append
                    // the prisons a second time.
                    val parsed = mutableListOf<Triple<String, Boolean, String>>()
                    val result = org.json.JSONObject(response.response.toString())
                        .getJSONObject("data")
                        .getJSONArray("result")
                    for (i in 0 until result.length()) {
                        val prison = result.getJSONObject(i)
                        parsed.add(
                            Triple(
                                prison.getString("name"),
                                prison.getBoolean("launched"),
                                prison.getString("uid")
                            )
                        )
                    }
                    // Views can only be touched on the main thread, so the parsed list is handed
                    // back through the main looper.
                    Handler(
                        Looper.getMainLooper()
                    )
                        .post {
                            // The view may have been destroyed while parsing ran, and then binding
                            // would throw; the result is dropped in that case.
                            _binding ?: return@post
                            // prisoners is replaced on the main thread, where validateInputs also
                            // reads it, so the two never run at the same time.
                            prisoners = parsed
                            populateSpinner(
                                prisoners
                            )
                        }
                }
                // Expired session: refresh the token, otherwise leave the session
                401 -> if (TokenRefreshSingleton.tokenRefresh("RequestAddPrisoner: loadPrisonList()")) {
                    // The prison list is fetched without auth headers, so a refreshed token cannot
                    // change its answer; the 401 is logged as an error.
                    AppLogger.logError("LT: RequestAddPrisoner", ": $response")
                } else {
                    // A failed token refresh ends the session.
                    ApplicationClass.logout()
                }
                else -> AppLogger.logError("LT: RequestAddPrisoner", ": $response")
            }
            is ApiError -> AppLogger.logError("LT: RequestAddPrisoner", ": $response")
            else -> AppLogger.logError("LT: RequestAddPrisoner", ": $response")
        }
    }

    /**
     * The adapter lists names in the same order as prisonerList; validateInputs maps a selection
     * back to its triple by name, not by position.
     */
    private fun populateSpinner(
        prisonerList: List<Triple<String, Boolean, String>>
    ) {
        val list = ArrayList<String>()
        for (triple in prisonerList) { list.add(triple.first) }
        val adapter = ArrayAdapter(requireContext(), R.layout.dropdown_list_item, list)
        binding.spinner.setAdapter(adapter)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RequestAddPrisonerBinding.inflate(inflater, container, false)

        // Launched in the view's lifecycle scope, so the fetch is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            loadPrisonList()
        }

        with(binding.secondInput){
            this.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The old error is cleared before rechecking, so a message from an earlier
                    // check does not stay once the text changes. The helper text then shows either
                    // the checkmark or the required-field string.
                    binding.secondInputLayout.error = null
                    if(AppLogger.validateInput(InputType.NAME, binding.secondInputLayout)) {
                        AppLogger.logVerbose("LT: RequestAddPrisoner","first name: valid")
                        // The value from secondInput is what validateInputs stores as fistName,
                        // matching the "first name" log line.
                        binding.secondInputLayout.helperText = this@RequestAddPrisonerFragment.resources.getString(R.string.complete_checkmark)
                    } else {
                        binding.secondInputLayout.helperText = this@RequestAddPrisonerFragment.getString(R.string.required_field)
                    }
                }
            })
        }
        with(binding.firstInput){
            this.addTextChangedListener(object : TextWatcher{
                override fun afterTextChanged(p0: Editable?) {
                    // firstInput feeds lastName, which is why this watcher logs "last name".
                    binding.firstInputLayout.error = null
                    if(AppLogger.validateInput(InputType.NAME, binding.firstInputLayout)) {
                        AppLogger.logVerbose("LT: RequestAddPrisoner","last name: valid")
                        binding.firstInputLayout.helperText = this@RequestAddPrisonerFragment.resources.getString(R.string.complete_checkmark)
                    } else {
                        binding.firstInputLayout.helperText = this@RequestAddPrisonerFragment.getString(R.string.required_field)
                    }
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
        with(binding.fourthInput){
            this.addTextChangedListener(object : TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    binding.fourthInputLayout.error = null
                    // The relationship field uses its own input rule, RELATIONSHIP, rather than
                    // NAME.
                    if(AppLogger.validateInput(InputType.RELATIONSHIP, binding.fourthInputLayout)) {
                        AppLogger.logVerbose("LT: RequestAddPrisoner","relationship: valid")
                        binding.fourthInputLayout.helperText = this@RequestAddPrisonerFragment.resources.getString(R.string.complete_checkmark)
                    } else {
                        binding.fourthInputLayout.helperText = this@RequestAddPrisonerFragment.getString(R.string.required_field)
                    }
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
        with(binding.thirdInput){
            this.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Unlike the other three watchers, this one sets no helper text; it only
                    // clears the error and rechecks.
                    binding.thirdInputLayout.error = null
                    AppLogger.validateInput(
                        InputType.PRISONER_NUMBER,
                        binding.thirdInputLayout
                    )
                }
            })
        }
        // Submit both validates and navigates, so a failing form stays on this screen with a
        // toast.
        binding
            .button
            .setOnClickListener {
                onSubmitClick(it)
            }
        // Only the back arrow is shown in the navbar; both spare icons are hidden.
        binding.navbar.navbarTitle.text = getString(R.string.request_add_contact)
        binding.navbar.backArrow.visibility = View.VISIBLE
        binding.navbar.backArrow.setOnClickListener {
            onBackClick(it)
        }
        binding.navbar.icon1.visibility = View.GONE
        binding.navbar.icon2.visibility = View.GONE
        return binding.root
    }
    //endregion-------------------------------------------------------------------------------------

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference drops the views once the view is gone; any later read of binding
        // would throw.
        _binding = null
    }
}
