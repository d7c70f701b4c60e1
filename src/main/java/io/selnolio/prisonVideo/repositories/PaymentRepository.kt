/*
 * Wraps four authenticated POST calls to the payment backend (client token, stored card details,
 * card update and transaction authorisation) and reports each outcome through its own status
 * holder, which callers only ever see through distinctUntilChanged views. Each public suspend
 * method posts WAITING and runs the matching private request on Dispatchers.IO, turning exceptions
 * other than cancellation into ApiError. It then maps 200 to SUCCESSFUL, 401 to one token refresh
 * and retry (or logout), other codes to ERROR, and ApiError to FAILURE. Parsed results fill the
 * token, currency and saved-card holders, and the saved card is what updateUserCardDetails
 * compares against to skip an unchanged save.
 */
package io.selnolio.prisonVideo.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.networking.RequestData
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.PaymentCardDetails
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put
import state.UiState
import app.network.ApiError
import app.network.PionClient
import app.network.PionResponse
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import app.model.TokenRefreshSingleton
import java.math.BigDecimal
import java.net.HttpURLConnection

class PaymentRepository
{

	// Holds a default PaymentCardDetails() until getCardDetails parses one or an update is
	// accepted, so an early equality check in updateUserCardDetails compares against that default
	// object.
	private val savedPaymentCardDetails = MutableLiveData(PaymentCardDetails())

	// Each status holder starts at STARTED with an empty message, so an observer attached before
	// any request first receives STARTED and then WAITING once a call begins.
	private val getClientTokenStatus = MutableLiveData(UiState(RequestState.STARTED, ""))

	// Written only by getCardDetails, including its parse-failure path.
	private val getPaymentCardDetailsStatus = MutableLiveData(UiState(RequestState.STARTED, ""))

	// Written only by updateUserCardDetails, including the validation failure that returns before
	// any WAITING is posted.
	private val updateCardDetailsStatus = MutableLiveData(UiState(RequestState.STARTED, ""))

	// Written only by authoriseTransactionForCall; a 200 reply marks success without its body
	// being read.
	private val authoriseTransactionStatus = MutableLiveData(UiState(RequestState.STARTED, ""))

	// Lenient decoder used only for the inner data element. The outer RequestData envelope is
	// decoded with the default Json, which rejects unknown keys, so an unexpected top-level key
	// ends in the parse-error branch.
	private val json = Json { ignoreUnknownKeys = true }

	// Stays an empty string until a 200 reply to acquireClientToken is parsed; a later parse
	// failure leaves the previous token in place.
	private val clientTokenStore by lazy { MutableLiveData("") }


	// Filled from the same GetClientToken payload as the token, in a separate postValue, so the
	// two holders update independently.
	private val currencyIdStore by lazy{ MutableLiveData("")}


	// Sends uid, nonce, amount and deviceData as one JSON object. The BigDecimal goes in as a JSON
	// number, so BigDecimal("12.50") is written as 12.50 without quotes.
	private suspend fun authoriseTransaction(uid: String, nonce: String, amount: BigDecimal, deviceData: String): PionResponse =
		withContext(Dispatchers.IO)
		{
			AppLogger.logVerbose(TAG, "authoriseTransaction: ")
			val url = AppConfig.selectedApiUrl + "/api/v2/external/transaction/authorise"
			val paymentCardDetails = buildJsonObject()
			{
				put("uid", uid)
				put("nonce", nonce)
				put("amount", amount)
				put("deviceData", deviceData)
			}
			val jsonPayload = paymentCardDetails.toString().toRequestBody("application/json".toMediaType())

			// Auth headers are read on every call, so the retry that follows a token refresh sends
			// whatever headers are current at that moment.
			val headers = AppLogger.getAuthHeaders()
			PionClient.sendSuspend(
				PionClient.HttpMethod.POST,
				url,
				body = jsonPayload,
				headers = headers,
			)
		}


	// POST with no body; the reply carries a RequestData envelope whose data element holds
	// currencyId and token.
	private suspend fun requestClientToken(): PionResponse =
		withContext(Dispatchers.IO)
		{
			AppLogger.logVerbose(TAG, "requestClientToken: ")
			val url = AppConfig.selectedApiUrl + "/api/v2/external/getClientToken"
			PionClient.sendSuspend(
				PionClient.HttpMethod.POST,
				url,
				headers = AppLogger.getAuthHeaders(),
			)
		}


	// POST with no body; the reply's data element is decoded straight into PaymentCardDetails by
	// getCardDetails.
	private suspend fun requestCardDetails(): PionResponse =
		withContext(Dispatchers.IO)
		{
			AppLogger.logVerbose(TAG, "requestCardDetails: ")
			val url =AppConfig.selectedApiUrl + "/api/v2/external/getCardDetails"
			PionClient.sendSuspend(
				PionClient.HttpMethod.POST,
				url,
				headers = AppLogger.getAuthHeaders(),
			)
		}


	private suspend fun updateCardDetails(paymentCardDetails: PaymentCardDetails): PionResponse =
		withContext(Dispatchers.IO)
		{
			AppLogger.logVerbose(TAG, "updateCardDetails: ")
			val url = AppConfig.selectedApiUrl + "/api/v2/external/updateCardDetails"
			AppLogger.logVerbose("PaymentRepository", paymentCardDetails.toString())
			// Encodes with the default Json configuration, so the body holds exactly the
			// serialized fields of PaymentCardDetails.
			val dataObject = Json.encodeToJsonElement(paymentCardDetails)
			AppLogger.logVerbose("PaymentRepository", dataObject.toString())
			val jsonPayload = dataObject.toString().toRequestBody("application/json".toMediaType())
			val headers = AppLogger.getAuthHeaders()
			PionClient.sendSuspend(
				PionClient.HttpMethod.POST,
				url,
				body = jsonPayload,
				headers = headers,
			)
		}


	// On 401 the token is refreshed and the whole method runs again, once. If the refresh fails
	// or the retry gets a 401 too, the user is logged out and no status is posted.
	suspend fun acquireClientToken(retryOnUnauthorized: Boolean = true)
	{
		AppLogger.logVerbose(TAG, "acquireClientToken: ")
		// Posted before the request, so observers see WAITING even when the call later ends in
		// logout without a final status.
		getClientTokenStatus.postValue(UiState(RequestState.WAITING, ""))
		// Any exception from the request other than cancellation becomes an ApiError that keeps
		// only its message, so the when below sees just the two outcomes.
		val response =
			try{ requestClientToken() }catch (e: CancellationException){ throw e }catch (e: java.lang.Exception){ ApiError(  Exception(e.message) ) }
		when (response)
		{
			is PionResponse ->
			{
				AppLogger.logVerbose(TAG, "acquireClientToken: response code: [ ${response.code} ]")
				when (response.code)
				{
					HttpURLConnection.HTTP_OK ->
					{
						// The parse runs on Dispatchers.Default and hands back a Boolean, because
						// a return inside this lambda cannot leave acquireClientToken itself. The
						// error status is posted inside, and the flag then stops the SUCCESSFUL
						// post below.
						val parsed = withContext(Dispatchers.Default)
						{
							try
							{
								// response.response is turned into text and decoded as the
								// envelope first; only its data element is then decoded as
								// GetClientToken with the lenient decoder.
								val responseJson = Json.decodeFromString<RequestData>(response.response.toString())
								val clientToken = json.decodeFromJsonElement<GetClientToken>(responseJson.data)
								clientTokenStore.postValue(clientToken.token)
								currencyIdStore.postValue(clientToken.currencyId)
								true
							}catch (e: java.lang.Exception)
							{
								AppLogger.logError(TAG, "acquireClientToken: Exception occurred in parsing received JSON:\n\t$e")
								AppLogger.showToast(AppLogger.getResourceString(R.string.error_message_parsing_json_response), 0)
								getClientTokenStatus.postValue(
									UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_starting_payment))
								)
								false
							}
						}
						if (!parsed) return
					}
					// Unauthorized
					HttpURLConnection.HTTP_UNAUTHORIZED ->
					{
						// With retryOnUnauthorized false the && short-circuits, so the second 401
						// skips tokenRefresh entirely and goes straight to logout.
						val refreshSuccessful = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("PaymentRepository: acquireClientToken()")
						if (refreshSuccessful)
						{
							// The nested call posts its own WAITING and final status, so this
							// level returns without posting anything.
							acquireClientToken(retryOnUnauthorized = false)
						}else{
							ApplicationClass.logout()
						}
						return
					}

					else ->
					{
						AppLogger.logError(TAG, "acquireClientToken: unhandled response code")
						getClientTokenStatus.postValue(
							UiState(
								RequestState.ERROR,
								AppLogger.getResourceString(R.string.error_starting_payment),
							)
							)
						return
					}
				}
				// Reached only after a 200 whose payload was parsed and stored.
				getClientTokenStatus.postValue( UiState( RequestState.SUCCESSFUL, "" ) )
			}
			is ApiError ->{
				AppLogger.logError(TAG, "acquireClientToken: PIONError")
				getClientTokenStatus.postValue(
					UiState(
						RequestState.FAILURE,
						AppLogger.getFormattedErrorMessage(R.string.failure_starting_payment),
					)
					)
			}
		}
	}


	// Each call builds a new distinctUntilChanged view over the store, so a repeated token value
	// is not redelivered to that observer.
	fun getClientToken(): LiveData<String>
	{
		AppLogger.logVerbose(TAG, "getClientToken: ")
		return clientTokenStore.distinctUntilChanged()
	}


	// Follows the same request, status and single-retry pattern as acquireClientToken, but nothing
	// is parsed or stored on success.
	suspend fun authoriseTransactionForCall(uid: String, nonce: String, amount: BigDecimal, deviceData: String, retryOnUnauthorized: Boolean = true)
	{
		AppLogger.logVerbose(TAG, "authoriseTransactionForCall: ")
		authoriseTransactionStatus.postValue(UiState(RequestState.WAITING, ""))
		val response = try{ authoriseTransaction(uid, nonce, amount, deviceData)}catch (e: CancellationException ){ throw e }catch (e: java.lang.Exception ){ ApiError(  Exception(e.message) ) }
		when (response)
		{
			is PionResponse ->
			{
				AppLogger.logVerbose(TAG, "authoriseTransactionForCall: response code: [ ${response.code} ]")
				when (response.code)
				{
					HttpURLConnection.HTTP_OK ->
					{
						authoriseTransactionStatus.postValue( UiState(RequestState.SUCCESSFUL, "") )
					}
					HttpURLConnection.HTTP_UNAUTHORIZED ->
					{
						val refreshSuccessful = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("PaymentRepository: authoriseTransactionForCall()")
						if (refreshSuccessful)
						{
							// Repeats the request with the same uid, nonce, amount and deviceData,
							// and only the refreshed auth headers differ.
							authoriseTransactionForCall(uid, nonce, amount, deviceData, retryOnUnauthorized = false)
						}else{
							ApplicationClass.logout()
						}
						return
					}

					else ->
					{
						AppLogger.logError(TAG, "authoriseTransactionForCall: unhandled response code")
						authoriseTransactionStatus.postValue(
							UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.payment_process_error))
						)
						return
					}
				}
			}
			is ApiError -> {
				AppLogger.logError(TAG, "authoriseTransactionForCall: PIONError")
				authoriseTransactionStatus.postValue(
					UiState(RequestState.FAILURE, AppLogger.getFormattedErrorMessage(R.string.payment_process_failure))
				)
				return
			}
		}
	}


	fun getAuthorisePaymentStatus(): LiveData<UiState>
	{
		AppLogger.logVerbose(TAG, "getAuthorisePaymentStatus: ")
		// Repeats of an equal UiState are filtered, so two identical WAITING posts reach the
		// observer as one.
		return authoriseTransactionStatus.distinctUntilChanged()
	}


	// On a 200 the parsed card replaces savedPaymentCardDetails before SUCCESSFUL is posted. A
	// parse failure posts ERROR and leaves the previously saved card untouched.
	suspend fun getCardDetails(retryOnUnauthorized: Boolean = true)
	{
		AppLogger.logVerbose(TAG, "getCardDetails: ")
		getPaymentCardDetailsStatus.postValue(UiState(RequestState.WAITING, ""))
		val response = try { requestCardDetails() } catch(e: CancellationException){ throw e } catch(e: java.lang.Exception){ ApiError( Exception(e.message) ) }
		when (response)
		{
			is PionResponse ->
			{
				AppLogger.logVerbose(TAG, "getCardDetails: response code: [ ${response.code} ]")
				when (response.code)
				{
					HttpURLConnection.HTTP_OK ->
					{
						// Uses the same Boolean hand-off as in acquireClientToken, so the
						// SUCCESSFUL post below runs only when decoding succeeded.
						val parsed = withContext(Dispatchers.Default)
						{
							try
							{
								val details = Json.decodeFromString<RequestData>(  response.response.toString() )
								val paymentCardDetails = json.decodeFromJsonElement<PaymentCardDetails>(details.data)
								AppLogger.logVerbose("PaymentRepository",  details.data.toString())
								savedPaymentCardDetails.postValue(paymentCardDetails)
								true
							}catch (e: java.lang.Exception)
							{
								AppLogger.logError(TAG, "getCardDetails: Exception occurred in parsing received JSON:\n\t$e")
								AppLogger.showToast(AppLogger.getResourceString(R.string.error_message_parsing_json_response), 0)
								getPaymentCardDetailsStatus.postValue(
									UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.cannot_get_card_details))
								)
								false
							}
						}
						if (!parsed) return
					}
					// Unauthorized
					HttpURLConnection.HTTP_UNAUTHORIZED ->
					{
						val refreshSuccessful = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("PaymentRepository: getCardDetails()")
						// The retry passes false, so a second 401 logs out instead of looping.
						if (refreshSuccessful) { getCardDetails(retryOnUnauthorized = false) } else { ApplicationClass.logout() }
						return
					}
					else ->
					{
						AppLogger.logError(TAG, "getCardDetails: unhandled response code")
						getPaymentCardDetailsStatus.postValue(
							UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.cannot_get_card_details))
						)
						return
					}
				}
				// Runs only after a 200 whose card details were parsed and stored.
				getPaymentCardDetailsStatus.postValue(UiState(RequestState.SUCCESSFUL, ""))
			}
			is ApiError ->
			{
				AppLogger.logError(TAG, "getCardDetails: PIONError")
				getPaymentCardDetailsStatus.postValue(
					UiState(RequestState.FAILURE, AppLogger.getResourceString(R.string.cannot_get_card_details))
				)
			}
		}
	}




	// Exposes the status holder under the same name as the holder itself; the distinct view drops
	// consecutive equal states.
	fun getClientTokenStatus(): LiveData<UiState>
	{
		AppLogger.logVerbose(TAG, "getClientTokenStatus: ")
		return getClientTokenStatus.distinctUntilChanged()
	}


	// Empty until the first parsed client token reply.
	fun getCurrencyId(): LiveData<String>
	{
		AppLogger.logVerbose(TAG, "getCurrencyId: ")
		return currencyIdStore.distinctUntilChanged()
	}


	fun getPaymentCardDetailsStatus(): LiveData<UiState>
	{
		AppLogger.logVerbose(TAG, "getPaymentCardDetailsStatus: ")
		return getPaymentCardDetailsStatus.distinctUntilChanged()
	}


	// Observers receive the default PaymentCardDetails() first, then each parsed or accepted card
	// that differs from the last one delivered.
	fun getSavedPaymentCardDetails(): LiveData<PaymentCardDetails>
	{
		AppLogger.logVerbose(TAG, "getSavedPaymentCardDetails: ")
		return savedPaymentCardDetails.distinctUntilChanged()
	}



	fun getUpdateCardDetailsStatus(): LiveData<UiState>
	{
		AppLogger.logVerbose(TAG, "getUpdatePaymentCardDetailsStatus: ")
		return updateCardDetailsStatus.distinctUntilChanged()
	}


	// A null or incomplete card gets ERROR at once, with no WAITING before it and no request. A
	// card equal to the saved one gets WAITING then SUCCESSFUL, again without a request.
	suspend fun updateUserCardDetails(paymentCardDetails: PaymentCardDetails?, retryOnUnauthorized: Boolean = true)
	{
		AppLogger.logVerbose(TAG, "updateUserCardDetails: paymentCardDetails: [ $paymentCardDetails ]")
		if (paymentCardDetails == null || !paymentCardDetails.isComplete())
		{
			updateCardDetailsStatus.postValue(
				UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_fill_card_details))
			)
			return
		}
		// postValue delivers on the main thread later, so savedPaymentCardDetails.value read just
		// below may still hold the object from before a very recent post.
		updateCardDetailsStatus.postValue(UiState(RequestState.WAITING, ""))
		// Do nothing if users are trying to save the same details
		if (paymentCardDetails == savedPaymentCardDetails.value)
		{
			// savedPaymentCardDetails is set by getCardDetails and after each accepted update, and
			// no request is made when they match.
			updateCardDetailsStatus.postValue(UiState(RequestState.SUCCESSFUL, ""))
			return
		}
		val response = try { updateCardDetails(paymentCardDetails)} catch (e: CancellationException ){ throw e } catch (e: java.lang.Exception ){ ApiError(  Exception(e.message) ) }
		when (response)
		{
			is PionResponse ->
			{
				AppLogger.logVerbose(TAG, "updateUserCardDetails: response code: [ ${response.code} ]")
				when (response.code)
				{
					HttpURLConnection.HTTP_OK -> {
						// Stores a copy, so the saved value is a separate object from the one the
						// caller passed in. The next save of equal details then takes the
						// no-request path.
						savedPaymentCardDetails.postValue(paymentCardDetails.copy())
						updateCardDetailsStatus.postValue(UiState(RequestState.SUCCESSFUL, ""))
					}
					HttpURLConnection.HTTP_UNAUTHORIZED ->
					{
						// The refresh is labelled with this method's name, as in the other three
						// callers of tokenRefresh.
						val refreshSuccessful = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("PaymentRepository: updateUserCardDetails" )
						if ( refreshSuccessful )
						{ updateUserCardDetails(paymentCardDetails, retryOnUnauthorized = false) }
						else
						{ ApplicationClass.logout() }
						return
					}
					else ->
					{
						AppLogger.logError(TAG, "updateUserCardDetails: unhandled response code")
						updateCardDetailsStatus.postValue(
							UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_update_card_details))
							)
						return
					}
				}
			}
			is ApiError ->
			{
				AppLogger.logError(TAG, "updateUserCardDetails: PIONError")
				updateCardDetailsStatus.postValue(
					UiState(RequestState.FAILURE, AppLogger.getFormattedErrorMessage(R.string.failure_update_card_details))
					)
			}
		}
	}


	// Payload of the client token response
	@Serializable
	private class GetClientToken(val currencyId: String, val token: String)


	companion object
	{
		// Prefix used by most log lines here; a few verbose logs pass the literal
		// "PaymentRepository" instead.
		private const val TAG = "LT: PaymentRepository"
	}

}     ////////////////////////// EOF /////////////////////////////
