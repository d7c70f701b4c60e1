/*
 * Runs the sign-up completion call. completeUserSignUp checks the account details and minimum age
 * locally, sends the details as JSON to the user-details endpoint, and turns the outcome into a
 * UiState kept in one MutableLiveData. Observers read that state through getCompleteSignUpStatus.
 * It starts at STARTED, moves to WAITING once validation passes, and ends as SUCCESSFUL, ERROR or
 * FAILURE. A 401 leads to one token refresh and a full repeat of the call, or to logout.
 */
package io.selnolio.prisonVideo.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.model.TokenRefreshSingleton
import app.network.ApiError
import app.network.PionClient
import app.network.PionResponse
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.networking.RequestState.ERROR
import io.selnolio.prisonVideo.networking.RequestState.FAILURE
import io.selnolio.prisonVideo.networking.RequestState.STARTED
import io.selnolio.prisonVideo.networking.RequestState.SUCCESSFUL
import io.selnolio.prisonVideo.networking.RequestState.WAITING
import io.selnolio.prisonVideo.`object`.AccountDetails
import java.net.HttpURLConnection
import java.time.LocalDate
import java.time.Period
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import state.UiState

class SignUpRepository {

    /**
     * Shared by every call of completeUserSignUp; it starts as STARTED with an empty message so
     * observers have a value before any request is made.
     */
    private var completeSignUpStatus = MutableLiveData<UiState>().apply {
        value = UiState(STARTED, "")
    }

    //API calls here
    private suspend fun completeSignUp(accountDetails: AccountDetails): PionResponse? = withContext(Dispatchers.IO) {
        AppLogger.logVerbose(  "LT: SignUpRepository", "completeSignUp: ")

        // Runs on Dispatchers.IO, and the endpoint is appended to whatever base URL AppConfig
        // currently selects.
        val url = AppConfig.selectedApiUrl + "/api/v2/external/updateUserDetails"
        // The whole AccountDetails object is encoded through its kotlinx serializer, so every
        // serialized property is sent, not only the fields checked in completeUserSignUp.
        val requestBody = Json.encodeToJsonElement(accountDetails).toString().toRequestBody("application/json".toMediaType())

        // The response is returned without interpretation; completeUserSignUp reads the status
        // code, and getAuthHeaders is called on each request, including the retry after a token
        // refresh.
        return@withContext PionClient.sendSuspend(
            method = PionClient.HttpMethod.POST,
            path = url,
            body = requestBody,
            headers = AppLogger.getAuthHeaders()
        )
    }

    /**
     * Complete the user's sign up
     */
    suspend fun completeUserSignUp(accountDetails: AccountDetails?, retryOnUnauthorized: Boolean = true) {
        AppLogger.logVerbose(  "LT: SignUpRepository", "completeUserSignUp: ")

        // A null accountDetails skips everything below and posts the same please-check-details
        // ERROR as failed validation, with no network call.
        accountDetails?.let { details ->
            AppLogger.logVerbose(  "signup", details.toString())
            // Only emptiness is checked, so a value made of spaces passes; dateOfBirth must be
            // present because the age check below needs it.
            if (details.email.isNotEmpty() && details.address1.isNotEmpty() && details.postcode.isNotEmpty() && details.dateOfBirth != null)
                {
                    // Period.years counts whole years, so someone born 17 years and 11 months ago
                    // gets 17 and is rejected, while reaching the 18th birthday gives 18 and
                    // passes.
                    val age = Period.between(details.dateOfBirth, LocalDate.now()).years
                    if (age < 18)
                    {
                        // The limit 18 is formatted into the resource text and repeats the literal
                        // in the check above, so both must change together.
                        val message = String.format(AppLogger.getResourceString(R.string.have_to_over_certain_age_sign_up), 18)
                        completeSignUpStatus.postValue(UiState(ERROR, message))
                        return
                    }
                    // WAITING is posted only after validation passes; postValue delivers on the
                    // main thread, so a fast final result may replace it before observers see it.
                    completeSignUpStatus.postValue(UiState(WAITING, ""))
                    // Any exception from the request other than cancellation becomes an
                    // ApiError, so it reaches the FAILURE branch instead of propagating.
                    val someResult = try {
                        completeSignUp(accountDetails)
                    } catch (e: CancellationException){
                        throw e
                    } catch (e: Exception){
                        ApiError(exception = Exception(e))
                    }
                    // completeSignUp is typed PionResponse?, and a null value matches neither
                    // branch, so no final state is posted in that case.
                    when (someResult) {
                        is PionResponse -> {
                            when (someResult.code) {
                                HttpURLConnection.HTTP_OK -> {
                                    completeSignUpStatus.postValue(UiState(SUCCESSFUL, ""))
                                }
                                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                    // On 401 the token is refreshed and the whole call is
                                    // repeated, including validation and posting WAITING. The
                                    // retry is made once; a second 401 takes the branch below.
                                    val authResult = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("SignUpRepository: completeUserSignUp()")
                                    if (authResult){
                                        completeUserSignUp(accountDetails, retryOnUnauthorized = false)
                                    }
                                    else {
                                        // Reached when the refresh fails or on the second 401; no
                                        // status is posted on this path, so observers keep the
                                        // last value, normally WAITING.
                                        ApplicationClass.logout()
                                    }
                                }
                                else -> {
                                    // Any other status code, including other 2xx codes, becomes an
                                    // ERROR with the generic sign-up message.
                                    completeSignUpStatus.postValue(UiState(ERROR, AppLogger.getResourceString(R.string.sign_up_error)))
                                }
                            }
                        }
                        is ApiError -> {
                            AppLogger.logStackTrace(someResult.exception)
                            // FAILURE, unlike ERROR, marks a request that produced no response at
                            // all.
                            completeSignUpStatus.postValue(UiState(FAILURE, AppLogger.getFormattedErrorMessage(R.string.sign_up_failed)))
                        }
                    }

                } else
                {
                    completeSignUpStatus.postValue(UiState(ERROR, AppLogger.getResourceString(R.string.please_check_entered_all_details)))
                }
        } ?: kotlin.run { completeSignUpStatus.postValue(UiState(ERROR, AppLogger.getResourceString(R.string.please_check_entered_all_details))) }
    }

    /**
     * Sign Up complete request state status returned as [LiveData]
     */
    fun getCompleteSignUpStatus(): LiveData<UiState> {
        AppLogger.logVerbose(  "LT: SignUpRepository", "getCompleteSignUpStatus: ")

        // Each call wraps the same source in a new LiveData that skips values equal to the
        // previous one, so observers are not sent repeated identical states.
        return completeSignUpStatus.distinctUntilChanged()
    }

}
