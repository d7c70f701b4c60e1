/*
 * Lets a user without an account pick a country and a prison before moving on in the login flow.
 * Countries arrive through an observed view-model list and fill the country spinner. Prisons are
 * fetched once per view in a coroutine, parsed off the main thread into name/launched pairs, and
 * shown in the prison spinner. The Next button pairs the two spinners' current choices and
 * navigates only for a launched prison. Back presses are caught while the view exists and ask
 * before closing the activity.
 */
package io.selnolio.prisonVideo.fragments.login

import adapters.CountrySpinnerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.binding.NoAccountBinding
import app.model.TokenRefreshSingleton
import app.network.ApiError
import app.network.PionClient
import app.network.PionResponse
import directions.NoAccountFragmentDirections
import help.HelpDialogBuilder
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logError
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logErrorWithException
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logVerbose
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.logWarning
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils.showSnackBar
import io.selnolio.prisonVideo.viewModels.SignUpViewModel
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import io.selnolio.prisonVideo.`object`.Country
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.json.JSONObject

private const val TAG = "LT: NoAccountFragment"

class NoAccountFragment : Fragment() {
    private var binding: NoAccountBinding? = null
    /**
     * Non-null accessor for the binding; it throws if used before onCreateView assigns the binding
     * or after onDestroyView clears it, so it must only be reached while the view exists.
     */
    private val getBinding get() = this.binding!!

    /**
     * Scoped to the login_graph back-stack entry rather than to this fragment, so the country list
     * it holds outlives this fragment's view.
     */
    private val viewModel: SignUpViewModel by hiltNavGraphViewModels(R.id.login_graph)

    /**
     * Each pair is a prison name and its launched flag, in server order; it is replaced wholesale
     * on each successful load and read by the Next button to look up the launched flag for the
     * selected name.
     */
    private var prisonList = mutableListOf<Pair<String, Boolean>>()
    /**
     * Starts at -1, which makes setSpinner build the adapter and choose a locale-based default;
     * any other value only reselects that position.
     */
    private var spinnerPosition = -1
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NoAccountBinding.inflate(layoutInflater,container,false)
        logVerbose(TAG,"onCreateView: ")



        val prisonCountryLiveData = viewModel.prisonCountries
        // Observed with the view's lifecycle, so updates stop when the view is destroyed and each
        // new list runs setSpinner again.
        prisonCountryLiveData.observe(viewLifecycleOwner){ prisonCountries ->
            logVerbose(TAG,"prisonCountries observed")
            logVerbose(TAG,"onCreateView: prison country list is empty? : [ ${prisonCountries.isEmpty()} ]")
            setSpinner(prisonCountries = prisonCountries)
        }



        // Tied to the view's lifecycle scope, so leaving the screen cancels the load; that
        // cancellation is rethrown in loadPrisonList rather than logged as an API error.
        viewLifecycleOwner.lifecycleScope.launch {
            loadPrisonList()
        }


        getBinding.noAccountHelpButton.setOnClickListener {
            HelpDialogBuilder.create().show(requireContext())
        }

        getBinding.noAccountNextButton.setOnClickListener {
            logVerbose(TAG, "noAccountNextButton onClick:")
            // The prison is found by matching the spinner's displayed text against the stored
            // names, so with duplicate names the first entry's launched flag is used.
            val  selectedPrison = prisonList.firstOrNull { it.first == getBinding.noAccountPrisonSpinner.selectedItem.toString() }
            val countryList = viewModel.prisonCountries.value
            if (countryList.isNullOrEmpty()){
                logError(TAG,"noAccountNextButton: country list is null/empty")
            }
            if (selectedPrison != null) {
                logVerbose(TAG,"noAccountNextButton: selectedPrison: [ ${selectedPrison.first} ] \t launched: [ ${selectedPrison.second} ]")
                if (selectedPrison.second) {
                    // The country code comes from indexing the view model's list by the country
                    // spinner's position, which lines up because that same list built the
                    // spinner's adapter.
                    val action = NoAccountFragmentDirections.actionToNext(viewModel.prisonCountries.value?.get(getBinding.noAccountCountrySpinner.selectedItemPosition)?.isoAlpha2.toString(), selectedPrison.first)
                    findNavController().navigate(action)
                }else{
                    logWarning(TAG,"noAccountNextButton: prison not launched")
                    showSnackBar(
                        requireView(),
                        R.string.error_message_not_launched_in_prison,
                        R.string.please_wait_for_launch_or_purple_visits
                    )
                }
            }else{
                logError(TAG,"noAccountNextButton: selectedPrison is NULL/EMPTY")
            }
        }


        return getBinding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered with the view lifecycle owner and enabled from the start, so it takes over
        // every back press while the view exists and is removed with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Show the confirmation dialog
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.dialogue_title)
                    .setMessage(R.string.dialogue_message)
                    .setPositiveButton(R.string.exit_button_text) { dialog, which ->
                        // Exit the app
                        requireActivity().finish()
                    }
                    .setNegativeButton(R.string.continue_button_text) { dialog, which ->
                        // Dismiss dialog and stay in app
                        dialog.dismiss()
                    }
                    .show()
            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding after the view is gone stops the fragment from holding onto
        // destroyed views.
        binding = null
    }
    private suspend fun loadPrisonList() {
        logVerbose(TAG,"loadPrisonList: ")
        // Exceptions other than cancellation are turned into an ApiError here, so the result is
        // either a PionResponse or an ApiError. Only the message is kept, not the original
        // exception type.
        val apiResponseOrError: Any = try {
            getPrisonList()
        }catch (e: CancellationException) {
            throw e
        }catch (e: Exception) {
            ApiError(exception = Exception(e.message))
        }

        when (apiResponseOrError) {
            is PionResponse -> {
                logVerbose(TAG,"loadPrisonList: PIONResponse: apiResponse code: [ ${apiResponseOrError.code} ]")
                // Only 200 fills the list; every other code leaves the prison spinner as it was.
                when(apiResponseOrError.code){
                    200 -> {
                        logVerbose(TAG,"loadPrisonList: ${apiResponseOrError.code} (OK)")
                        withContext(Dispatchers.Default) {
                            // The list is rebuilt from empty so a repeated load does not append
                            // duplicates to earlier results.
                            prisonList = mutableListOf()
                            // Expects a body shaped like
                            // {"data":{"result":[{"name":…,"launched":…}]}}; each result entry
                            // adds one pair, so three entries give three pairs in that order.
                            val requestObj = JSONObject(apiResponseOrError.response.toString())
                            logVerbose(TAG,"loadPrisonList: request obj: [ $requestObj ]")
                            val dataObj = requestObj.getJSONObject("data")
                            logVerbose(TAG,"loadPrisonList: dataObj: [ $dataObj ]")
                            val dataArray = dataObj.getJSONArray("result")
                            logVerbose(TAG,"loadPrisonList: dataArray: [ $dataArray ]")
                            for(i in 0 until dataArray.length()){
                                val item = dataArray.getJSONObject(i)
                                val prisonName = item.getString("name")
                                val isLaunched = item.getBoolean("launched")
                                prisonList.add(Pair(prisonName, isLaunched))
                            }
                            // The adapter has to be set on the main thread, so the dropdown update
                            // switches back to the main dispatcher.
                            withContext(Dispatchers.Main) {
                                populatePrisonDropdown(prisonList)
                            }
                        }
                    }
                    // A 401 triggers one token refresh. The prison list is sent no auth headers,
                    // so a refreshed token cannot change its answer and it is logged as an error;
                    // a failed refresh ends the session.
                    401 -> {
                        val accessTokenRefreshed = TokenRefreshSingleton
                            .tokenRefresh("NoAccountFragment: loadPrisonList()")
                        when (accessTokenRefreshed) {
                            true -> {
                                logError(TAG,"loadPrisonList: unexpected response code : ${apiResponseOrError.code}")
                            }

                            false -> {
                                ApplicationClass.logout()
                            }

                        }
                    }
                    else -> {
                        logError(TAG,"loadPrisonList: unexpected response code : ${apiResponseOrError.code}")
                    }
                }
            }

            is ApiError -> {
                logErrorWithException(TAG,"loadPrisonList: PIONError: ${apiResponseOrError.exception.cause}",apiResponseOrError.exception)
            }
            else -> {
                logWarning(TAG,"loadPrisonList: neither PIONResponse, OR PIONError...\n\tjavaClass: ${apiResponseOrError.javaClass}")
            }

        }
    }
    /**
     * Sends a POST with no body to the selected API base URL; any exception it raises reaches the
     * try in loadPrisonList, which turns it into an ApiError.
     */
    suspend fun getPrisonList(): PionResponse {
        logVerbose(TAG, "getPrisonList:")
        val url = "${AppConfig.selectedApiUrl}/api/v2/external/getPrisons"
        val request = PionClient.sendSuspend(PionClient.HttpMethod.POST, url)
        logVerbose(TAG,"getPrisonList: response [ $request ]")
        return request
    }
    /**
     * Names are copied in list order, so the spinner's positions follow prisonList's order.
     */
    private fun populatePrisonDropdown(prisons: List<Pair<String, Boolean>>) {
        val prisonNames = mutableListOf<String>()
        for(prison in prisons){
            prisonNames.add(prison.first)
        }
        // Setting a new adapter replaces whatever the prison spinner showed before, so the latest
        // successful load always wins.
        val adapter = ArrayAdapter(requireContext(), R.layout.dropdown_list_item, prisonNames)
        getBinding.noAccountPrisonSpinner.adapter = adapter
    }


    fun setSpinner(prisonCountries: List<Country>) {
        logVerbose(TAG, "setSpinner: current spinner position: [ $spinnerPosition ]")
       // Only this branch replaces the adapter; the other branch reuses the existing one and just
       // moves the selection.
       if (spinnerPosition == -1) {

           getBinding.noAccountCountrySpinner.adapter = CountrySpinnerAdapter(requireContext(), prisonCountries, false)


           logVerbose(TAG, "setSpinner: default local is03: [ ${Locale.getDefault().isO3Country} ]")

           prisonCountries.forEachIndexed { index, country ->
               logVerbose(TAG, "setSpinner: prisonCountry list:\n\tindex: [ $index ] \t country: [ ${country.englishName} ]")
           }

           // The device locale's three-letter country code is compared with each country's
           // isoAlpha3. For example, with a GBR locale and a list of USA then GBR, the match is at
           // index 1, so the spinner starts on the second country.
           val defaultCountry = prisonCountries.firstOrNull { it.isoAlpha3 == Locale.getDefault().isO3Country }
           // When no country matches, defaultCountry is null and indexOf returns -1, which is the
           // value passed to setSelection.
           val defaultPosition = prisonCountries.indexOf(defaultCountry)

           logVerbose(TAG, "setSpinner: default position: [ $defaultPosition ]")

           getBinding.noAccountCountrySpinner.setSelection(defaultPosition)
       }else{
           getBinding.noAccountCountrySpinner.setSelection(spinnerPosition)
        }
        }

}
