/*
 * Runs a two-step phone login against the client service and publishes each step's progress as
 * LiveData for the login screens. doGetAuthorisation posts the phone number and keeps the returned
 * id, secret and expiry in clientServiceAuthorisation. setCode records the code the user types.
 * doGetAuthorisationToken then sends that secret and code and, on success, saves the JWT, refresh
 * token and new-user flag into AuthPreferences. checkLoginState later reads the saved JWT, uses
 * TokenRefreshSingleton when it has expired, and sets userLoginState from the stored flag, while
 * every HTTP status and server error code is turned into a UiState with a user-facing message.
 */
package io.selnolio.prisonVideo.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.model.TokenRefreshSingleton
import com.auth0.android.jwt.JWT
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.dependencyClasses.ZonedDateTimeAsStringSerializer
import io.selnolio.prisonVideo.fragments.login.LoginState
import io.selnolio.prisonVideo.networking.RequestState
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import app.network.ApiError
import app.network.PionClient
import app.network.PionResponse
import okhttp3.FormBody
import preferences.AuthPreferences
import state.UiState

/**
 * Repository class that manages login
 *
 * ==RESPONSIBILITY==s
 * 1) attempt to login
 * 2) expose current login status
 */
class LoginRepository {

    /**
     * Set only by a 200 reply in doGetAuthorisation. doGetAuthorisationToken refuses to run while
     * it is null, and fetchAuthorisationToken reads its id and secret. A later 200 reply whose
     * body fails to decode sets it back to null.
     */
    private var clientServiceAuthorisation: ClientServiceAuthorisation? = null
    /**
     * Holds the last decoded validation reply. Its values are copied into AuthPreferences, and
     * those preferences, not this field, are what checkLoginState reads.
     */
    private var clientServiceAuthorisationToken: ClientServiceAuthorisationToken? = null

    /**
     * Starts at CHECKING until checkLoginState or setUserLoginState replaces it.
     */
    private val userLoginState = MutableLiveData(LoginState.CHECKING)
    /**
     * Holds the code typed by the user. fetchAuthorisationToken reads its current value at send
     * time and sends an empty string if it is null.
     */
    private val code = MutableLiveData("")
    /**
     * Status of the code request. It is created lazily with STARTED, so the first observer sees
     * STARTED before any request has run. clearAuthRequestStatus moves it to DONE.
     */
    private val authorisationRequestStatus by lazy {
        MutableLiveData<UiState>().apply { value = UiState(RequestState.STARTED, "") }
    }
    /**
     * Status of the code validation step, also starting at STARTED. A new user's success is
     * reported here as ERROR with the message new_user, so observers must check the message before
     * treating ERROR as a failure.
     */
    private val authorisationTokenStatus by lazy {
        MutableLiveData<UiState>().apply { value = UiState(RequestState.STARTED, "") }
    }

    /**
     * Body of a 200 code-request reply, with expiry decoded through
     * ZonedDateTimeAsStringSerializer. A body missing any of the three fields fails decoding, and
     * the caller then posts login_failed.
     */
    @Serializable
    data class ClientServiceAuthorisation(
        @Serializable(with = ZonedDateTimeAsStringSerializer::class)
        val expiry: ZonedDateTime,
        val secret: String,
        val id: String,
    )

    /**
     * Both fields have defaults, so an error body without them still decodes. The default code -1
     * matches no mapped server code and falls to the generic login_failed message.
     */
    @Serializable
    data class CSAError(
        val code: Int = -1,
        val description: String = "Could not parse CSAError"
    )

    /**
     * Error envelope decoded for the 400, 401, 403, 429 and 500 replies. The error field has no
     * default, so a body without it fails to decode and the callers substitute a default CSAError.
     */
    @Serializable
    data class ClientServiceAuthorisationError(
        val error: CSAError,
    )

    /**
     * Body of a successful code validation. new_user decides whether the posted status is
     * SUCCESSFUL or the new_user ERROR.
     */
    @Serializable
    data class ClientServiceAuthorisationToken(
        val jwt: String,
        val refresh: String,
        val new_user: Boolean,
    )

    @Serializable
    data class ClientServiceTokenRefresh(val jwt: String, val refresh: String)

    /**
     * With ignoreUnknownKeys, replies may carry extra fields without failing. Missing required
     * fields still throw, and each caller catches that.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * Sets the login state for observers
     */
    fun setUserLoginState(state: LoginState) {
        PvcUtils.logVerbose(LOG_TAG, "setUserLoginState: ")
        // Uses setValue, so it must be called on the main thread, unlike the postValue calls used
        // by the request methods.
        this.userLoginState.value = state
    }

    fun getUserLoginState(): LiveData<LoginState> {
        PvcUtils.logVerbose(LOG_TAG, "getUserLoginState: ")
        // Each call wraps the state in a new distinctUntilChanged LiveData. An observer is not
        // notified again when the same state is set twice in a row, such as LOGGED_OUT after
        // LOGGED_OUT.
        return this.userLoginState.distinctUntilChanged()
    }

    /**
     * Resolves the login state from the stored new user flag
     */
    private fun resolveLoginState(): LoginState {
        PvcUtils.logVerbose(LOG_TAG, "checkIfNewUser: ")

        // read the user's preferences to get the new user flag
        val result = if (AuthPreferences.getBoolean("FLAG_NEW_USER", true)) {
            PvcUtils.logVerbose(LOG_TAG, "checkIfNewUser: true: LoginState.LOGGED_OUT")
            LoginState.LOGGED_OUT
        } else {
            PvcUtils.logVerbose(LOG_TAG, "checkIfNewUser: false: LoginState.LOGGED_IN")
            LoginState.LOGGED_IN
        }

        return result
    }

    /**
     * Checks the stored JWT and updates the login state, refreshing the token when it has expired
     */
    suspend fun checkLoginState() {

        PvcUtils.logVerbose(LOG_TAG, "checkLoginState: ")

        // The empty default stands for no stored token, which takes the LOGGED_OUT branch at the
        // end.
        val jwtToken = AuthPreferences.getString("PVC_JWT", "")

        if ((jwtToken.isNotEmpty())) {

            // extract expires at
            val jwt = JWT(jwtToken)
            val expiresAt = jwt.expiresAt
            // A token without an exp claim cannot be checked for expiry, so it is treated as
            // logged out and no refresh is tried.
            if (expiresAt == null) {

                // no expires at = log out
                userLoginState.value = LoginState.LOGGED_OUT

            } else {

                val jwtInstantExpiry = expiresAt.toInstant()
                val dateTimeExpiry = jwtInstantExpiry.atZone(ZoneId.systemDefault()).toLocalDateTime()
                PvcUtils.logVerbose(LOG_TAG, "checkLoginState: JWT expires at: [ $dateTimeExpiry ]")
                // Expiry and now are both local times in the system default zone, so they are
                // compared on the same clock. For example, expiry 10:00 with now 09:59 resolves
                // from the stored flag, while now 10:00 exactly is not before the expiry and
                // triggers a refresh.
                val now = LocalDateTime.now()
                // still valid or expires later
                if (dateTimeExpiry != null && now.isBefore(dateTimeExpiry)) {

                    // try to login in as appropriate
                    userLoginState.value = resolveLoginState()

                } else {

                    // refresh the token here, set status appropriately, if refresh is successful, try logging in again
                    val refreshSuccess = TokenRefreshSingleton.tokenRefresh("LoginRepository: checkLoginState()")
                    // tokenRefresh is awaited before the state changes, so userLoginState keeps
                    // its previous value, CHECKING on a first check, while the refresh runs.
                    PvcUtils.logVerbose(LOG_TAG, "checkLoginState: refresh successful: [ $refreshSuccess ]")

                    // post the login status to the main thread
                    withContext(Dispatchers.Main) {
                        // setValue needs the main thread, so this assignment after the suspending
                        // refresh is wrapped in Dispatchers.Main.
                        userLoginState.value = if (refreshSuccess) {
                            resolveLoginState()
                        } else {

                            // give up and force the user to log in again
                            LoginState.LOGGED_OUT
                        }
                    }
                }
            }

        } else {
            // no token = log out
            userLoginState.value = LoginState.LOGGED_OUT
        }

        // Every branch above assigns userLoginState before this line, so the logged value is the
        // newly resolved state.
        PvcUtils.logVerbose(LOG_TAG, "checkLoginState: value: [ ${userLoginState.value} ]")
    }

    fun clearAuthRequestStatus() {
        PvcUtils.logVerbose(LOG_TAG, "clearAuthRequestStatus: ")
        // Posts DONE with n/a so the screen stops reacting to an earlier SUCCESSFUL or ERROR
        // status. Because it uses postValue, it may be called off the main thread.
        this.authorisationRequestStatus.postValue(UiState(RequestState.DONE, "n/a"))
    }

    /**
     * Code Request
     *
     * Get a code for the user to authorise their device
     */
    suspend fun doGetAuthorisation(phone: String, countryCode: String, codeOption: String) {

        // WAITING and the result are both sent with postValue. If both are posted before the main
        // thread runs, LiveData delivers only the later one, so observers may never see WAITING.
        PvcUtils.logVerbose(LOG_TAG, "doGetAuthorisation: ")

        // update state to WAITING
        authorisationRequestStatus.postValue(UiState(RequestState.WAITING, ""))

        // Any exception from the request other than cancellation is wrapped as an ApiError. That
        // way network failures take the FAILURE path below instead of propagating.
        val response = try {
            requestAuthorisation(phone, countryCode, codeOption)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The new Exception carries only the message of the caught one, so the stack trace
            // logged in the ApiError branch starts at this line.
            ApiError(Exception(e.message))
        }

        // update the requestStatus
        when (response) {
            is PionResponse -> {
                PvcUtils.logVerbose(
                    LOG_TAG,
                    "doGetAuthorisation: PIONResponse: [ ${response.code} ]"
                )

                when (response.code) {

                    200 -> {

                        // Decoding runs on Dispatchers.Default, which is why the results are
                        // published with postValue rather than setValue.
                        withContext(Dispatchers.Default) {
                            clientServiceAuthorisation = try {
                                // Any decoding failure leaves the field null, which posts
                                // login_failed instead of SUCCESSFUL.
                                json.decodeFromString<ClientServiceAuthorisation>(response.response.toString())
                            } catch (e: Exception) {
                                null
                            }

                            if (clientServiceAuthorisation != null) {
                                authorisationRequestStatus.postValue(UiState(RequestState.SUCCESSFUL, ""))
                            } else {
                                authorisationRequestStatus.postValue(
                                    UiState(
                                        RequestState.ERROR,
                                        PvcUtils.getResourceString(R.string.login_failed)
                                    )
                                )
                            }

                            PvcUtils.logVerbose(
                                LOG_TAG,
                                "doGetAuthorisation: clientServiceAuthorization: [ ${clientServiceAuthorisation?.id} ]"
                            )
                        }
                    }

                    400, 500 -> {

                        withContext(Dispatchers.Default) {

                            // extract the error details
                            val csa = try {
                                // An unreadable or differently shaped body falls back to the
                                // CSAError defaults with code -1, so a message is still posted.
                                json.decodeFromString<ClientServiceAuthorisationError>(response.response.toString())
                            } catch (e: Exception) {
                                ClientServiceAuthorisationError(CSAError())
                            }

                            PvcUtils.logVerbose("LoginRepository", csa.toString())

                            // translate the error code into a message
                            authorisationRequestStatus.postValue(
                                when (csa.error.code) {

                                    // For example, a body with error code 4005 shows the
                                    // valid-number message and 4008 shows the cannot-send-SMS
                                    // message. Code -1 and any unmapped code fall to login_failed.
                                    4002, 4004, 4005 -> UiState(
                                        RequestState.ERROR,
                                        PvcUtils.getResourceString(R.string.login_please_enter_valid_number)
                                    )

                                    4008 -> UiState(
                                        RequestState.ERROR,
                                        PvcUtils.getResourceString(R.string.login_cannot_proceed_send_sms)
                                    )

                                    else -> {
                                        UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.login_failed))
                                    }
                                }
                            )
                        }
                    }

                    // The request is not retried after a successful refresh. When the refresh
                    // fails, the app tasks are reset instead of posting an error status.
                    401 -> {
                        // do a refresh
                        val refreshSuccess = TokenRefreshSingleton.tokenRefresh("LoginRepository: doGetAuthorisation()")

                        // The code request is sent no auth headers, so a refreshed token cannot
                        // change its answer; report it as an error.
                        if (refreshSuccess) {
                            authorisationRequestStatus.postValue(
                                UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.login_failed))
                            )
                        } else {

                            // if not, reset tasks
                            ApplicationClass.logout()
                        }
                    }

                    // A 429 body is not decoded. login_limit_reached is shown whatever server
                    // error code it carries.
                    429 -> {
                        PvcUtils.logError(LOG_TAG, "doGetAuthorisation: too many requests")
                        authorisationRequestStatus.postValue(UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.login_limit_reached)))
                    }

                    else -> {
                        PvcUtils.logError(LOG_TAG, "doGetAuthorisation: unhandled response")
                        authorisationRequestStatus.postValue(
                            UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.login_failed))
                        )
                    }
                }
            }

            is ApiError -> {

                // ApiError results post FAILURE, whether the client returned them or the catch
                // above built them. Every HTTP status handled above posts ERROR or SUCCESSFUL
                // instead.
                PvcUtils.logVerbose(LOG_TAG, "doGetAuthorisation: PIONERROR: [ ${response.exception} ]")
                PvcUtils.logStackTrace(response.exception)

                // update the request status to FAILURE
                authorisationRequestStatus.postValue(
                    UiState(RequestState.FAILURE, PvcUtils.getFormattedErrorMessage(R.string.login_failed_no_internet))
                )
            }
        }
    }

    /**
     * Code Validation
     *
     * Asks whether the code that we have received is valid
     */
    suspend fun doGetAuthorisationToken() {

        PvcUtils.logVerbose(LOG_TAG, "doGetAuthorisationToken: ")

        // check for null content of initial values from request
        if (clientServiceAuthorisation == null) {
            // Requires a prior successful doGetAuthorisation. Without it the id and secret for the
            // URL and form are missing, so ERROR with an empty message is posted and no request is
            // sent.
            PvcUtils.logVerbose("LoginRepository", "ClientServiceAuthorisation is not initialized so required values are missing")
            authorisationTokenStatus.postValue(UiState(RequestState.ERROR, ""))
            return
        }

        // update state to WAITING
        authorisationTokenStatus.postValue(UiState(RequestState.WAITING, ""))

        // Uses the same wrapping as doGetAuthorisation: cancellation is rethrown so the coroutine
        // can stop, and any other exception becomes an ApiError.
        val response = try {
            fetchAuthorisationToken()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiError(Exception(e.message))
        }

        // update the requestStatus
        when (response) {
            is PionResponse -> {
                PvcUtils.logVerbose(
                    LOG_TAG,
                    "doGetAuthorisationToken: PIONResponse: [ ${response.code} ]"
                )

                when (response.code) {
                    200 -> {
                        withContext(Dispatchers.Default) {

                            clientServiceAuthorisationToken = try {
                                // jwt, refresh and new_user have no defaults, so a reply missing
                                // any of them decodes to null and posts login_failed.
                                json.decodeFromString<ClientServiceAuthorisationToken>(
                                    response.response.toString()
                                )
                            } catch (e: Exception) {
                                null
                            }

                            if (clientServiceAuthorisationToken != null) {
                                // The tokens and flag are stored before the status is posted, so
                                // an observer reacting to the status, or a later checkLoginState,
                                // reads the new values. For example, new_user true stores
                                // FLAG_NEW_USER true, and resolveLoginState then returns
                                // LOGGED_OUT even though a valid JWT is saved.
                                AuthPreferences.putString("PVC_JWT", clientServiceAuthorisationToken!!.jwt)
                                AuthPreferences.putString(
                                    "PVC_REFRESH",
                                    clientServiceAuthorisationToken!!.refresh
                                )
                                AuthPreferences.putBoolean(
                                    "FLAG_NEW_USER",
                                    clientServiceAuthorisationToken!!.new_user
                                )
                                // Reads the same decoded object as the flag stored just above, so
                                // the posted status and the stored flag agree.
                                authorisationTokenStatus.postValue(
                                    if (clientServiceAuthorisationToken?.new_user == true) {
                                        // a new user is reported as ERROR with the "new_user" message
                                        UiState(RequestState.ERROR, "new_user")

                                    } else {
                                        UiState(RequestState.SUCCESSFUL)
                                    }
                                )
                            } else {
                                authorisationTokenStatus.postValue(
                                    UiState(
                                        RequestState.ERROR,
                                        PvcUtils.getResourceString(R.string.login_failed)
                                    )
                                )
                            }
                        }
                    }

                    // 401 and 403 are decoded here like 400 and 500, and no token refresh is tried
                    // in this step, unlike the 401 branch of the code request.
                    400, 401, 403, 500 -> {

                        // extract the data into class
                        withContext(Dispatchers.Default) {

                            // extract the error details
                            val csa = try {
                                json.decodeFromString<ClientServiceAuthorisationError>(response.response.toString())
                            } catch (e: Exception) {
                                ClientServiceAuthorisationError(CSAError())
                            }

                            PvcUtils.logError("LoginRepository", csa.toString())

                            // translate csa.error.code to a message
                            val message = when (csa.error.code) {
                                // For example, server code 4011 shows incorrect_code, 4001 shows
                                // login_limit_reached and 4031 shows authorisation_expired. Code
                                // -1 from an unreadable body and any unmapped code show
                                // login_failed.
                                4011 -> PvcUtils.getResourceString(R.string.incorrect_code)
                                4001 -> PvcUtils.getResourceString(R.string.login_limit_reached)
                                4031 -> PvcUtils.getResourceString(R.string.authorisation_expired)
                                else -> PvcUtils.getResourceString(R.string.login_failed)
                            }

                            // update the state to ERROR with the summary message
                            authorisationTokenStatus.postValue(
                                UiState(
                                    RequestState.ERROR,
                                    message
                                )
                            )
                        }
                    }

                    429 -> {

                        // The error body is decoded only so it can be logged. The posted message
                        // is login_limit_reached whatever the body says.
                        withContext(Dispatchers.Default) {

                            // extract the error details
                            val csa = try {
                                json.decodeFromString<ClientServiceAuthorisationError>(response.response.toString())
                            } catch (e: Exception) {
                                ClientServiceAuthorisationError(CSAError())
                            }

                            PvcUtils.logError("LoginRepository", csa.toString())

                            authorisationTokenStatus.postValue(
                                UiState(
                                    RequestState.ERROR,
                                    PvcUtils.getResourceString(R.string.login_limit_reached)
                                )
                            )
                        }
                    }

                    else -> {
                        // Any other status, such as a 404 or 502, posts the generic message
                        // without logging the body.
                        authorisationTokenStatus.postValue(
                            UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.login_failed))
                        )
                    }
                }
            }

            is ApiError -> {

                // Only the stack trace is logged here. FAILURE with the formatted no-internet
                // message is then posted, as in doGetAuthorisation.
                PvcUtils.logStackTrace(response.exception)

                // update the request status to FAILURE
                authorisationTokenStatus.postValue(
                    UiState(
                        RequestState.FAILURE,
                        PvcUtils.getFormattedErrorMessage(R.string.login_failed_no_internet)
                    )
                )
            }
        }
    }

    /**
     * Stores the code entered by the user
     */
    fun setCode(code: String) {

        PvcUtils.logVerbose(LOG_TAG, "setCode: ")

        // Uses setValue, so callers must be on the main thread. fetchAuthorisationToken reads this
        // value when it sends, so the code must be set before doGetAuthorisationToken runs.
        this.code.value = code
    }

    /**
     * Exposes the code entered by the user
     */
    fun getCode(): LiveData<String> {

        PvcUtils.logVerbose(LOG_TAG, "getCode: ")
        // Returns the MutableLiveData itself without distinctUntilChanged, so setting the same
        // code twice notifies observers twice.
        return this.code
    }

    fun getAuthorisationStatus(): LiveData<UiState> {

        PvcUtils.logVerbose(LOG_TAG, "getAuthorisationStatus: ")
        // Statuses that are equal by equals() are not delivered twice in a row to observers of the
        // returned LiveData.
        return this.authorisationRequestStatus.distinctUntilChanged()
    }

    fun getAuthorisationTokenStatus(): LiveData<UiState> {

        PvcUtils.logVerbose(LOG_TAG, "getAuthorisationTokenStatus: ")
        // Wraps the token status the same way, so an identical ERROR posted twice reaches
        // observers only once.
        return this.authorisationTokenStatus.distinctUntilChanged()
    }

    /**
     * Requests an authorisation code by phone call or SMS
     */
    private suspend fun requestAuthorisation(phone: String, countryCode: String, codeOption: String) =
        withContext(Dispatchers.IO) {

            PvcUtils.logVerbose(LOG_TAG, "getAuthorisation: ")

            // The host comes from the pvc.server system property when it is set, otherwise from a
            // built-in default. AppConfig.selectedAppId is placed in the path.
            val url = "${System.getProperty("pvc.server") ?: "https://auth.service.example"}/api/client_service/${AppConfig.selectedAppId}/authorization/"

            // choose the request type from the selected code option
            when (codeOption) {
                "phone" -> {
                    // The options phone and sms force the delivery method. An empty option lets
                    // the country code and number decide.
                    PvcUtils.logVerbose(LOG_TAG, "codeOption: $codeOption")
                    PionClient.sendSuspend(
                        PionClient.HttpMethod.POST,
                        url, buildPhoneRequest(phone, countryCode)
                    )
                }
                "sms" -> {
                    PvcUtils.logVerbose(LOG_TAG, "codeOption: $codeOption")
                    PionClient.sendSuspend(
                        PionClient.HttpMethod.POST,
                        url, buildSmsRequest(phone, countryCode)
                    )
                }
                "" -> {

                    PvcUtils.logVerbose(LOG_TAG, "codeOption: $codeOption")

                    // GB numbers starting with 01/1/02/2 get a phone call, everything else an SMS
                    if (countryCode == "GB" && (phone.startsWith("01") || phone.startsWith("1") || phone.startsWith("02") || phone.startsWith(
                            "2"
                        ))
                    ) {
                        // For example, country code GB with phone 2012345678 or 01234567890 gets a
                        // phone call. GB with 7700900123, or any number under another country
                        // code, gets an SMS.
                        PionClient.sendSuspend(
                            PionClient.HttpMethod.POST,
                            url, buildPhoneRequest(phone, countryCode)
                        )
                    } else {
                        PionClient.sendSuspend(
                            PionClient.HttpMethod.POST,
                            url, buildSmsRequest(phone, countryCode)
                        )
                    }
                }
                else -> {
                    // Any other codeOption only logs and sends no request.
                    PvcUtils.logVerbose(LOG_TAG, ": other")
                }
            }
        }

    /**
     * Sends the secret and the entered code to obtain the authorisation token
     */
    private suspend fun fetchAuthorisationToken() = withContext(Dispatchers.IO) {

        PvcUtils.logVerbose(LOG_TAG, "getAuthorisationToken: ")

        // doGetAuthorisationToken returns early while clientServiceAuthorisation is null, so the
        // id from the code request is expected in this path.
        val url = "${System.getProperty("pvc.server") ?: "https://auth.service.example"}/api/client_service_authorization/" +
                "${clientServiceAuthorisation?.id}/token/"

        // The secret from the code request and the user's code go as form fields. A null value is
        // sent as an empty string.
        val formRequestBody = FormBody.Builder()
            .add("secret", clientServiceAuthorisation?.secret ?: "")
            // get code from LiveData and send that
            .add("code", code.value ?: "")
            .build()

        PionClient.sendSuspend(
            PionClient.HttpMethod.POST,
            url, formRequestBody
        )
    }

    /**
     * Builds the request body asking for an SMS code
     */
    private fun buildSmsRequest(phone: String, countryCode: String) =

        FormBody.Builder()
            .add("phone", phone)
            .add("phoneCountryCode", countryCode)
            .add("authMethodPreference", "sms")
            .build()

    /**
     * Builds the request body asking for a phone call code
     */
    private fun buildPhoneRequest(phone: String, countryCode: String) =

        FormBody.Builder()
            .add("phone", phone)
            .add("phoneCountryCode", countryCode)
            .add("authMethodPreference", "phone")
            .build()

    companion object {
        // Tag used on most logs here. A few logs pass the plain LoginRepository tag instead.
        const val LOG_TAG = "LT: LoginRepository"
    }
}
