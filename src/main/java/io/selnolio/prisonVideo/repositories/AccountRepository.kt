/*
 * Keeps the signed-in user's account, identity documents and sign-up status in the local database
 * current with the server, and gives the UI LiveData views of that data. Three refresh methods
 * share one flow: post WAITING to their own status stream, skip the request if the stored refresh
 * time is recent enough and the call is not forced, POST to the API on the IO dispatcher, and
 * decode on Default before writing through the DAOs. Each then posts SUCCESSFUL, ERROR or FAILURE.
 * A 401 triggers one token refresh and a rerun of the same method with retries off; if that is not
 * possible, the app logs out. UI code reads the stored data through the DAO-backed LiveData and
 * reads request progress through the three status streams.
 */
package io.selnolio.prisonVideo.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.model.TokenRefreshSingleton
import app.account.dao.AppDatabase
import app.account.dao.UserAccountAndStatus
import app.account.dao.UserAccountAndStatusWithDocuments
import app.account.dao.UserAccountWithDocuments
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestData
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.AccountDocumentStatus
import io.selnolio.prisonVideo.`object`.GetDocuments
import io.selnolio.prisonVideo.`object`.UserAccount
import io.selnolio.prisonVideo.`object`.UserAccountStatus
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import app.network.PionClient as ApiClient
import app.network.ApiError
import app.network.PionResponse as ApiResponse
import org.json.JSONObject
import state.UiState

class AccountRepository {

	// ------------------ data sources ------------------
	private val accountDao = AppDatabase.getDatabase().userAccountDao()
	private val statusDao = AppDatabase.getDatabase().userAccountStatusDao()
	private val documentDao = AppDatabase.getDatabase().documentDao()

	// ------------------ other ------------------
	private val json = Json { this.encodeDefaults = true }

	// ------------------ live data ------------------
	private val accountStatusLiveData = MutableLiveData<UiState>().apply { value = UiState(RequestState.STARTED, "") }
	/**
	 * Each status stream starts at STARTED, so an observer gets a state before any refresh runs.
	 * The refresh methods then move it to WAITING and then to a final state.
	 */
	private val documentStatusLiveData = MutableLiveData<UiState>().apply { value = UiState(RequestState.STARTED, "") }
	private val signUpStatusLiveData = MutableLiveData<UiState>().apply { value = UiState(RequestState.STARTED) }

	// ================== account: live data ==================
	fun getAccountId(): LiveData<String> {
		val accountId = accountDao.observeCurrentAccountId()
		PvcUtils.logVerbose("LT: AccountRepository", "getAccountId: accountId: [ ${accountId.value} ]")
		return accountId as LiveData<String>
	}

	fun getAccountIdString(): String {
		// Reads accountDao.getSessionToken(); a null result becomes an empty string, so callers
		// never receive null.
		val accountId = accountDao.getSessionToken() ?: ""
		PvcUtils.logVerbose("LT: AccountRepository", "getAccountIdString: accountId: [ $accountId ]")
		return accountId ?: ""
	}

	fun getRefreshUserAccountStatus(): LiveData<UiState> {
		PvcUtils.logVerbose("LT: AccountRepository", "getRefreshUserAccountStatus: ")
		// distinctUntilChanged drops a value that equals the previous one, so two identical
		// WAITING posts reach observers once. Each call wraps the stream in a new LiveData.
		return accountStatusLiveData.distinctUntilChanged()
	}

	fun getRefreshUserDocumentStatus(): LiveData<UiState> {
		PvcUtils.logVerbose("LT: AccountRepository", "getRefreshUserDocumentStatus: ")
		return documentStatusLiveData.distinctUntilChanged()
	}

	fun getSignUpStatus(): LiveData<UiState> {
		PvcUtils.logVerbose("LT: AccountRepository", "getSignUpStatusStatus: ")
		return signUpStatusLiveData.distinctUntilChanged()
	}

	// ================== account: live data: account models ==================
	fun getUserAccount(userAccountId: String): LiveData<UserAccount> {
		PvcUtils.logVerbose("LT: AccountRepository", "getUserAccount: ")
		// The DAO's LiveData is cast to the model type and filtered so an emission equal to the
		// last one, such as the same row read again, does not notify observers.
		return (accountDao.observeAccount(userAccountId) as LiveData<UserAccount>).distinctUntilChanged()
	}

	fun getUserAccountAndDocuments(userAccountId: String): LiveData<UserAccountWithDocuments> {
		PvcUtils.logVerbose("LT: AccountRepository", "getUserAccountAndDocuments: ")
		return (accountDao.observeAccountWithDocuments(userAccountId) as LiveData<UserAccountWithDocuments>).distinctUntilChanged()
	}

	fun getUserAccountAndStatus(userAccountId: String): LiveData<UserAccountAndStatus> {
		PvcUtils.logVerbose("LT: AccountRepository", "getUserAccountAndStatus: ")
		return (accountDao.observeAccountWithStatus(userAccountId) as LiveData<UserAccountAndStatus>).distinctUntilChanged()
	}

	fun getUserAccountAndStatusWithDocuments(userAccountId: String): LiveData<UserAccountAndStatusWithDocuments> {
		PvcUtils.logVerbose("LT: AccountRepository", "getUserAccountAndStatusWithDocuments: ")
		return (accountDao.observeWithStatusAndDocuments(userAccountId) as LiveData<UserAccountAndStatusWithDocuments>).distinctUntilChanged()
	}

	// ================== account: network requests ==================
	fun parseSignupStatusFromJsonString(
		userAccountId: String,
		jsonString: String
	): UserAccountStatus {

		PvcUtils.logVerbose("LT: AccountRepository", "parseSignupStatusFromJsonString: userAccountId: [ $userAccountId ]")
		// getJSONObject throws JSONException when the body has no "data" object; the opt* reads
		// below fall back to false or an empty string instead.
		val data = JSONObject(jsonString).getJSONObject("data")

		val signupDetailsProvided = data.optBoolean("signupDetailsProvided")
		val identityDocumentStatus = AccountDocumentStatus.fromValue(data.optString("identityDocumentStatus"))
		val photographStatus = AccountDocumentStatus.fromValue(data.optString("photographStatus"))

		// The reason is an empty string both when there is no "ban" object and when the ban has no
		// "reason".
		val banReason: String = if (data.has("ban")) {
			data.getJSONObject("ban").optString("reason")
		} else {
			""
		}

		// The expiry takes one of three forms: an empty string when there is no ban, the
		// expires_na resource text when there is a ban without an expiry, and the server's value
		// otherwise. So an empty value means the account is not banned.
		val banExpiresAt: String = if (data.has("ban")) {
			if (data.getJSONObject("ban").has("expiresAt"))
				data.getJSONObject("ban").optString("expiresAt")
			else
				PvcUtils.getResourceString(R.string.expires_na)
		} else {
			""
		}

		// Arguments are positional and must stay in the constructor's parameter order.
		return UserAccountStatus(
			userAccountId,
			signupDetailsProvided,
			identityDocumentStatus,
			photographStatus,
			banReason,
			banExpiresAt
		)
	}

	/**
	 * All three requests are POSTs with auth headers and no body. The base URL is read from
	 * AppConfig on every call, so a changed server selection applies to the next request.
	 */
	private suspend fun getIdentityDocumentsRequest(): ApiResponse {
		return withContext(Dispatchers.IO) {
			PvcUtils.logVerbose("LT: AccountRepository", "NETWORK REQUEST: getIdentityDocuments: ")
			val url = "${AppConfig.selectedApiUrl}/api/v2/external/getIdentityDocuments"
			ApiClient.sendSuspend(
				ApiClient.HttpMethod.POST,
				url,
				headers = PvcUtils.getAuthHeaders()
			)
		}
	}


	private suspend fun getSignUpStatusRequest(): ApiResponse {
		return withContext(Dispatchers.IO) {
			PvcUtils.logVerbose("LT: AccountRepository", "NETWORK REQUEST: getSignUpStatus: ")
			val url = "${AppConfig.selectedApiUrl}/api/v2/external/getSignupStatus"
			ApiClient.sendSuspend(ApiClient.HttpMethod.POST, url, headers = PvcUtils.getAuthHeaders())
		}
	}

	private suspend fun getUserDetailsRequest(): ApiResponse {
		return withContext(Dispatchers.IO) {
			PvcUtils.logVerbose("LT: AccountRepository", "NETWORK REQUEST: getUserDetails: ")
			val url = "${AppConfig.selectedApiUrl}/api/v2/external/getUserDetails"
			ApiClient.sendSuspend(ApiClient.HttpMethod.POST, url, headers = PvcUtils.getAuthHeaders())
		}
	}

	// ================== special network call methods client-facing updates ==================
	suspend fun refreshUserAccount(userAccountId: String, forceRefresh: Boolean, retryOnUnauthorized: Boolean = true) {
		// Refreshes the stored account details. Unless forceRefresh is set, nothing is requested
		// while the last refresh is under two whole days old.
		PvcUtils.logVerbose(
			"LT: AccountRepository",
			"refreshUserAccount:\n\tuserAccountId  : [ $userAccountId ]\n\tforceRefresh   : [ $forceRefresh ]"
		)

		// An empty id returns before anything is posted, so the status stream keeps its previous
		// value.
		if (userAccountId.isEmpty()) {
			PvcUtils.logVerbose("LT: AccountRepository", "refreshUserAccount: userAccount is empty")
			return
		}

		// postValue hands the value to the main thread, so a quick WAITING followed by SUCCESSFUL
		// may reach observers only as SUCCESSFUL.
		accountStatusLiveData.postValue(UiState(RequestState.WAITING, ""))

		if (!forceRefresh) {
			val lastAccountRefresh = accountDao.getAccountRefreshLast(userAccountId)

			// DAYS.between counts whole days and drops the remainder. A refresh 47 hours ago gives
			// 1, so the request is skipped; one 48 hours ago gives 2, so it is sent.
			val daysLate = ChronoUnit.DAYS.between(lastAccountRefresh, LocalDateTime.now())
			if (daysLate <= 1) {
				PvcUtils.logVerbose("LT: AccountRepository", "refreshUserAccount: default success")
				accountStatusLiveData.postValue(UiState(RequestState.SUCCESSFUL, ""))
				return
			}
		}

		// Any exception from the request other than cancellation becomes an ApiError, so it is
		// reported as FAILURE instead of leaving this method.
		val response: Any = try {
			getUserDetailsRequest()
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			ApiError(Exception(e.message))
		}

		when (response) {
			is ApiResponse -> {
				PvcUtils.logVerbose("LT: AccountRepository", "refreshUserAccount: response code: [ ${response.code} ]")

				when (response.code) {
					200 -> {
						// The envelope is decoded into RequestData, and its data field is turned
						// back into a string and decoded as the account.
						withContext(Dispatchers.Default) {
							val data = kotlinx.serialization.json.Json.decodeFromString<RequestData>(response.response.toString())
							val account = json.decodeFromString<UserAccount>(data.data.toString())

							// set current time stamp for last refreshed time.
							account.id = userAccountId
							account.accountRefreshLast = LocalDateTime.now()
							accountDao.update(account)
						}

						accountStatusLiveData.postValue(UiState(RequestState.SUCCESSFUL, ""))
						return
					}

					401 -> {
						// refresh token
						val success = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("AccountRepository: refreshUserAccount()")

						// After a successful token refresh the whole method runs again with the
						// same forceRefresh. The repeated call posts the final state. The retry is
						// made once; a second 401 takes the branch below.
						if (success) {

							// resend request
							refreshUserAccount(userAccountId, forceRefresh, retryOnUnauthorized = false)

						} else {
							// Reached when the token refresh fails or when this is already the
							// retry, so a second 401 ends the session.
							ApplicationClass.logout()
							return
						}
					}

					// ERROR means the server answered with a code other than 200 or 401. FAILURE,
					// in the ApiError branch, means the request itself did not complete.
					500 -> {
						PvcUtils.logError("LT: AccountRepository", "refreshUserAccount: error loading account details:\n\t${response.response}")
						accountStatusLiveData.postValue(UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.error_loading_account_details)))
						return
					}

					else -> {
						PvcUtils.logError("LT: AccountRepository", "refreshUserAccount: unhandled response code: [ ${response.code} ]")
						accountStatusLiveData.postValue(UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.error_loading_account_details)))
						return
					}
				}
			}

			is ApiError -> {
				PvcUtils.logError("LT: AccountRepository", "refreshUserAccount: PIONError")
				accountStatusLiveData.postValue(UiState(RequestState.FAILURE, PvcUtils.getFormattedErrorMessage(R.string.failure_loading_account_details)))
				return
			}
		}
	}

	/**
	 * Replaces the stored documents with the server's list. The last-refresh time is read even
	 * when forced, and the request is skipped only when the refresh is under two whole days old
	 * and forceRefresh is false.
	 */
	suspend fun refreshUserDocuments(userAccountId: String, forceRefresh: Boolean, retryOnUnauthorized: Boolean = true) {
		PvcUtils.logVerbose("LT: AccountRepository", "refreshUserDocuments:\n\tuserAccountId  : [ $userAccountId ]\n\tforceRefresh   : [$forceRefresh ]")

		if (userAccountId.isEmpty()) {
			PvcUtils.logVerbose("LT: AccountRepository", "refreshUserDocuments: userAccount is empty")
			return
		}

		documentStatusLiveData.postValue(UiState(RequestState.WAITING, ""))

		val lastRefreshDocument = accountDao.getDocumentRefreshLast(userAccountId)

		val daysLate = ChronoUnit.DAYS.between(lastRefreshDocument, LocalDateTime.now())
		if (daysLate <= 1 && !forceRefresh) {
			documentStatusLiveData.postValue(UiState(RequestState.SUCCESSFUL, ""))
			return
		}

		val response: Any = try {
			getIdentityDocumentsRequest()
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			ApiError(Exception(e.message))
		}

		when (response) {
			is ApiResponse -> {
				PvcUtils.logVerbose("LT: AccountRepository", "refreshUserDocuments: apiResponse code: [ ${response.code} ]")

				when (response.code) {
					200 -> {
						withContext(Dispatchers.Default) {
							val data = kotlinx.serialization.json.Json.decodeFromString<RequestData>(response.response.toString())
							val documents = json.decodeFromString<GetDocuments>(data.data.toString()).documents
							// Each document is tagged with the account id so that
							// deleteDocumentsByUser finds it on the next refresh.
							documents.forEach { it.ownerId = userAccountId }

							// Delete then insert replaces the whole set. A document the server no
							// longer returns disappears locally, and an empty list leaves the user
							// with no stored documents.
							documentDao.deleteDocumentsByUser(userAccountId)
							documentDao.insertDocuments(*documents.toTypedArray())

							// Requires an existing account row for this id; if findAccount returns
							// null, the !! throws NullPointerException.
							val account = accountDao.findAccount(userAccountId)!!
							account.timestamp = LocalDateTime.now()
							accountDao.update(account)
						}

						documentStatusLiveData.postValue(UiState(RequestState.SUCCESSFUL, ""))
						return
					}

					401 -> {
						val success = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("AccountRepository: refreshUserDocuments()")
						PvcUtils.logVerbose("LT: AccountRepository", "refreshUserDocuments: refresh success: [ $success ]")

						if (success) {
							// The retry is forced so that the freshness check cannot skip it and
							// report SUCCESSFUL without a request.
							refreshUserDocuments(userAccountId, true, retryOnUnauthorized = false)
						} else {
							ApplicationClass.logout()
							return
						}
					}

					500 -> {
						PvcUtils.logError("LT: AccountRepository", "refreshUserDocuments: response 500")

						documentStatusLiveData.postValue(UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.error_loading_documents)))
						return
					}

					else -> {
						PvcUtils.logError("LT: AccountRepository", "refreshUserDocuments: unhandled response code: [ ${response.code} ]")
						documentStatusLiveData.postValue(UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.error_loading_documents)))
						return
					}
				}
			}

			is ApiError -> {
				documentStatusLiveData.postValue(UiState(RequestState.FAILURE, PvcUtils.getFormattedErrorMessage(R.string.failure_loading_documents)))
				return
			}
		}
	}

	/**
	 * Fetches sign-up status, including ban details, and stores it. Without force, nothing is
	 * requested while the last fetch is under two whole hours old.
	 */
	suspend fun requestSignUpStatus(userAccountId: String, forceRefresh: Boolean, retryOnUnauthorized: Boolean = true) {
		PvcUtils.logVerbose("LT: AccountRepository", "requestSignUpStatus:\n\tuserAccountId  : [ $userAccountId ]\n\tforceRefresh   : [$forceRefresh ]")

		if (userAccountId.isEmpty()) {
			PvcUtils.logVerbose("LT: AccountRepository", "requestSignUpStatus: userAccount is empty")
			return
		}

		signUpStatusLiveData.postValue(UiState(RequestState.WAITING, ""))

		if (!forceRefresh) {
			val lastSignUpStatusRefresh = accountDao.getSignUpStatusRefreshLast(userAccountId)

			// HOURS.between truncates: a fetch 119 minutes ago gives 1 and is skipped, while one
			// 120 minutes ago gives 2 and is sent.
			val hoursLate = ChronoUnit.HOURS.between(lastSignUpStatusRefresh, LocalDateTime.now())

			if (hoursLate <= 1) {
				PvcUtils.logVerbose("LT: AccountRepository", "requestSignUpStatus: default success")
				signUpStatusLiveData.postValue(UiState(RequestState.SUCCESSFUL, ""))
				return
			}
		}

		val response: Any = try {
			getSignUpStatusRequest()
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			ApiError(Exception(e.message))
		}

		when (response) {
			is ApiResponse -> {
				PvcUtils.logVerbose("LT: AccountRepository", "requestSignUpStatus: apiresponsse code: [ ${response.code} ]")

				when (response.code) {
					200 -> {
						withContext(Dispatchers.Default) {
							// Parsing runs on Default; a missing "data" object throws from here,
							// not from the request's try block.
							val accountStatus = parseSignupStatusFromJsonString(userAccountId, response.response.toString())
							PvcUtils.logVerbose("LT: AccountRepository", "requestSignUpStatus: signupStatus:\n\t$accountStatus")

							statusDao.insert(accountStatus)

							// Requires an account row, as in the document refresh. The time set
							// here is the one read by the hourly freshness check.
							val account = accountDao.findAccount(userAccountId)!!
							account.signUpStatusRefreshLast = LocalDateTime.now()
							accountDao.update(account)
						}

						signUpStatusLiveData.postValue(UiState(RequestState.SUCCESSFUL, ""))
						return
					}

					401 -> {
						val success = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("AccountRepository: requestSignUpStatus()")
						PvcUtils.logVerbose("LT: AccountRepository", "refreshUserAccount: token refresh success: [ $success ]")

						if (success) {
							// Forced for the same reason as the document retry.
							requestSignUpStatus(userAccountId, true, retryOnUnauthorized = false)
						} else {
							ApplicationClass.logout()
							return
						}
					}

					else -> {
						PvcUtils.logError("LT: AccountRepository", "requestSignUpStatus: unhandled response code")
						signUpStatusLiveData.postValue(UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.error_getting_status)))
						return
					}
				}
			}

			is ApiError -> {
				PvcUtils.logError("LT: AccountRepository", "requestSignUpStatus: PIONError")
				signUpStatusLiveData.postValue(UiState(RequestState.FAILURE, PvcUtils.getFormattedErrorMessage(R.string.fail_getting_status)))
				return
			}
		}
	}

	// ================== account: account / document manipulation ==================
	suspend fun updateSignUpStatus(status: UserAccountStatus, userAccountId: String) {
		PvcUtils.logVerbose("LT: AccountRepository", "updateSignUpStatus: userAccountId: [ $userAccountId ] \t isEmpty: [ ${userAccountId.isEmpty()} ]")

		// Only the argument id is checked for emptiness; the status object is written as given.
		if (userAccountId.isEmpty()) {
			return
		}

		statusDao.update(status)
	}

	/**
	 * Called when the call search is refused because the user is banned (error 2016). The ban's
	 * reason and expiry are known only to the server, so the sign-up status, which carries them,
	 * is fetched again at once.
	 */
	suspend fun setUserBanned(userAccountId: String, banned: Boolean) {
		PvcUtils.logVerbose("LT: AccountRepository", "setUserBanned: userAccountId: [ $userAccountId ] banned: [ $banned ]")
		// Forced so that the one-hour freshness window cannot return the stored, pre-ban status.
		requestSignUpStatus(userAccountId, true)
	}
}
