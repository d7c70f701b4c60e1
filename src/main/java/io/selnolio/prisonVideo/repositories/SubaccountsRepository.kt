package io.selnolio.prisonVideo.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.account.dao.AppDatabase
import app.account.dao.SubaccountWithDocuments
import app.account.dao.UserAccountWithSubaccounts
import app.model.TokenRefreshSingleton
import app.network.PionClient as PIONClient
import app.network.ApiError as PIONError
import app.network.PionResponse as PIONResponse
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestData
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.AccountDocumentStatus
import io.selnolio.prisonVideo.`object`.GetDocuments
import io.selnolio.prisonVideo.`object`.Subaccount
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import state.UiState

private const val TAG = "LT: SubAccountsRepository"

/**
 * repository for all subaccount operations:
 *
 *  Creating/deleting subaccounts
 *  Fetching/refreshing subaccount lists
 *  Managing subaccount documents
 *  Refreshing subaccount details
 *
 * Handles data storage in local database, network communication with backend,
 * and provides LiveData for reactive UI updates. Includes automatic token refresh
 * on 401 responses and session validation
 *
 */
class SubaccountsRepository {

    // DATA ========================================================================================

	// ~ DATABASE TABLES ~
    private val userAccountDao = AppDatabase.getDatabase().userAccountDao()
	private val subaccountDao = AppDatabase.getDatabase().subaccountDao()
	private val documentDao = AppDatabase.getDatabase().documentDao()

	// ~ REQUEST RESPONSE PARSING ~
	private val json = Json {
		// This applies only to decoding the inner data. The RequestData envelope is decoded with
		// the default Json, which throws on keys it does not know. ignoreUnknownKeys lets data
		// carry fields that CreateSubaccount and GetDocuments do not declare.
		this.ignoreUnknownKeys = true
		this.isLenient = true
	}
	@Serializable
	private class GetSubaccounts(val result: List<Subaccount>)

	/**
	 * Only uid is read from the create response; any other fields in data are dropped by
	 * ignoreUnknownKeys.
	 */
	@Serializable
	class CreateSubaccount(
		val uid: String
	)

	// ~ UI STATES ~
	// observed by the UI layer
	private val refreshSubaccountStatus: MutableLiveData<UiState> = MutableLiveData<UiState>().apply { value = UiState(RequestState.STARTED) }
	/**
	 * Each status starts as STARTED. postValue may be called from any thread, but only the last
	 * value posted before the main thread runs is delivered, so a quick WAITING then SUCCESSFUL
	 * can reach observers as SUCCESSFUL alone.
	 */
	private val refreshSubaccountDocumentsStatus: MutableLiveData<UiState> = MutableLiveData<UiState>().apply { value = UiState(RequestState.STARTED) }
	private val createSubaccountStatus: MutableLiveData<UiState> = MutableLiveData<UiState>().apply { value = UiState(RequestState.STARTED) }
	private val deleteSubaccountStatus: MutableLiveData<UiState> = MutableLiveData<UiState>().apply { value = UiState(RequestState.STARTED) }

	// FUNCTIONS ===================================================================================

	//~ PUBLIC DATA CALLS ~

    // delete subaccount
    //   a -correctly supplies identifier for the account being deleted
	//   a -on success, removes selected subaccount from data sources
	//   a -on fail, does not remove the subaccount that is being deleted
	suspend fun deleteSubaccount(subaccountUID: String, retryOnUnauthorized: Boolean = true) {

		// An empty uid returns before any status is posted, so observers keep whatever state they
		// last saw.
		PvcUtils.logVerbose(TAG, "deleteSubaccount: subaccountUID: [ $subaccountUID ]")

		// sanity checks...
		if (subaccountUID.isEmpty()) return

		PvcUtils.logWarning(
			tag = TAG,
			message = "deleteSub: uid of subaccount being deleted: [ $subaccountUID ]")


		// main functionality... //~~~~~~~~~~~~~~~~~~~~~~~

		// set deleteSubaccountStatus
		//  r -waiting
		deleteSubaccountStatus.postValue(UiState(
			RequestState.WAITING
		))

		// network request to backend
		val res: Any = try {
			 deleteSubaccountRequest(subaccountUID)
		}catch (e: CancellationException){
			throw e
		}catch (e: Exception){
			// Only the message is kept, so the exception type and stack trace are lost. The
			// PIONError branch posts FAILURE, while a server reply with a non-200 code posts
			// ERROR.
			PIONError(Exception(e.message))
		}

		// response handling
		when (res) { //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

			is PIONError -> { //:::::::::::::::::::::::::::::::::::::::::::::::::

				PvcUtils.logError(
					tag = TAG,
					message = "deleteSubaccount: response is PIONError: e: \n\t[ ${res.exception} ]")

				// set deleteSubaccountState
				//  r -fail
				deleteSubaccountStatus.postValue(UiState(
					RequestState.FAILURE,
					PvcUtils.getFormattedErrorMessage(R.string.fail_deleting_subaccount)
				))

			}

			is PIONResponse -> { //:::::::::::::::::::::::::::::::::::::::::::

				// 400, 500 and any unlisted code all post ERROR with the same message; only 200
				// changes the database.
				PvcUtils.logVerbose(TAG, "deleteSub: PIONResponse: code [ ${res.code} ]")

				// code (one of...)
				// 400 / 401 / 500 / 200
				when(res.code){  //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

					// 200 -success
					// - delete from app database (refresh list)
					// - notify the viewModel
					200 -> {

						// Only the subaccount row is removed; documents stored under this uid are
						// not touched here.
						PvcUtils.logVerbose(
							tag = TAG,
							message = "deleteSubaccount: 200: delete from app database (refresh list)"
						)

						// delete from database (subaccounts table)
						subaccountDao.deleteById(subaccountUID)

						// set deleteSubaccountState
						//  r -successful
						deleteSubaccountStatus.postValue(UiState(
							RequestState.SUCCESSFUL
						))

					}

					// 500 -fail
					500 -> {

						PvcUtils.logError(
							tag = TAG,
							message = "deleteSubaccount: 500: database error"
						)

						// set deleteSubaccountState
						//  r -fail
						deleteSubaccountStatus.postValue(UiState(
							RequestState.ERROR,
							PvcUtils.getResourceString(R.string.error_deleting_subaccount)
						))

					}

					// 400
					400 -> {

						PvcUtils.logWarning(
							TAG,
							"deleteSubaccount: 400: ${res.response}",
						)

						// set deleteSubaccountState
						//  r -error
						deleteSubaccountStatus.postValue(UiState(
							RequestState.ERROR,
							PvcUtils.getResourceString(R.string.error_deleting_subaccount)
						))

					}

					// 401
					//  - attempt tokenRefresh
					//  - again call the request function again to process
					401 -> {

						PvcUtils.logVerbose(
							tag = TAG,
							message = "deleteSubaccount: 401: attempt tokenRefresh:"
						)

						// attempt tokenRefresh
						val success = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh(
							"SubAccountsRepository: deleteSubaccount()"
						)

						// fail -logout
						if(!success){

							PvcUtils.logWarning(
								tag = TAG,
								message = "deleteSubaccount: tokenRefresh failed: logout"
							)
							// After logout no further status is posted, so deleteSubaccountStatus
							// stays at WAITING. The same holds for the other 401 branches.
							ApplicationClass.logout()

						}

						// success -call recursively
						else{
							// Re-enters the whole method, so WAITING is posted again and the
							// request is repeated. The retry is made once; a second 401 takes the
							// logout branch above.
							deleteSubaccount(subaccountUID, retryOnUnauthorized = false) //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
						}

					}

					// error
					else -> {

						PvcUtils.logError(
							tag = TAG,
							message = "deleteSubaccount: unhandled response code: [ ${res.code} ]"
						)

						// set deleteSubaccountState
						//  r -fail
						deleteSubaccountStatus.postValue(UiState(
							RequestState.ERROR,
							PvcUtils.getResourceString(R.string.error_deleting_subaccount)
						))

					}

				} // end response code handling //~~~~~~~~~~~~~~~~~~~~~~~~~~~~

			} // end PIONResponse

		} // end response handling


	} // end delete subaccount

	// refresh documents for selected subaccount
	//  a- subaccountUID must be valid in the db
	//  a- forceRefresh to refresh the data anyway
	//  n- saves data to local database processed from network response
	//  a- keeps all data processing local to repository
	//  n- covers all outcomes for network request response
	//  n- notifies the viewer/viewmodel of outcomes that are of interest
	//  n- whether to process network calls depending on refresh grace period
	suspend fun refreshSubaccountDocuments(subaccountUID: String, forceRefresh: Boolean, retryOnUnauthorized: Boolean = true) {

		PvcUtils.logVerbose(
			TAG,
			"refreshSubaccountDocuments: subaccountUID: [ $subaccountUID ] \t forceRefresh: [ $forceRefresh ]"
		)

		// sanity checks
		if (subaccountUID.isEmpty()) return

		// main functionality... //~~~~~~~~~~~~~~~~~~~~~~~

		// set documentRefreshState
		//  r -waiting
		refreshSubaccountDocumentsStatus.postValue(UiState(
			RequestState.WAITING
		))


		// logic to determine if this subaccount needs to be auto-refreshed
		// forceRefresh is true
		//  a -ignore data from last refresh time stamp
		if(!forceRefresh) {

			// forceRefresh is false
			//  a -get day delta from last document refresh and now
			//  a -delta MORE than 24 hours (otherwise success/default)
			val lastRefresh: LocalDateTime =
				subaccountDao.getRefreshLast(subaccountUID)!!

			// not due for update yet...
			if (ChronoUnit.DAYS.between(lastRefresh, LocalDateTime.now()) <= 1) {
				// Reached when fewer than two whole days have passed. DAYS.between truncates, so
				// 47 hours gives 1 and the fetch is skipped, while 48 hours gives 2 and the
				// request goes out. forceRefresh bypasses this check entirely.
				PvcUtils.logVerbose(
					tag = TAG,
					message = "refreshSubaccountDocuments: default success"
				)

				// set refreshSubaccountInfoState
				//  r -default
				refreshSubaccountDocumentsStatus.postValue(UiState(
					RequestState.SUCCESSFUL
				))

				// skip the processing
				return
			}

		} // end force refresh

		// network to backend :::::::::::::::::::::::::::::::::::::::::::::::
		val res: Any = try {
			 getSubaccountIdentityDocuments(subaccountUID)
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			PIONError(Exception(e.message))
		}

		// response handling
		when (res){ //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

			is PIONError -> { //:::::::::::::::::::::::::::::::::::::::::::::

				PvcUtils.logError(
					tag = TAG,
					message = "refreshSubaccountDocuments: PIONError: e: \n\t[ ${res.exception} ]"
				)

				// set refreshSubaccountInfoState
				//  r -fail
				refreshSubaccountDocumentsStatus.postValue(UiState(
					RequestState.FAILURE,
					PvcUtils.getFormattedErrorMessage(R.string.failed_getting_subaccount_documents)
				))
			}

			is PIONResponse -> { //:::::::::::::::::::::::::::::::::::::::::::::

				// On 200 every stored document for this subaccount is deleted before the new list
				// is inserted, so documents gone from the backend vanish locally, and an empty
				// list leaves none. Each document's ownerId is overwritten with subaccountUID
				// before the insert, and the subaccount timestamp is stamped last.
				PvcUtils.logVerbose(
					tag = TAG,
					message = "refreshSubaccountDocuments: response code: [ ${res.code} ]"
				)

				// code (one of...)
				// 200 / 401 / 500
				when (res.code) {//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

					// 200 -process response data document list
					// update subaccount documents in local database
					// local database should now be considered the 'source of truth' for data
					200 -> {

						// get a list of documents from the request
						// parse the json and create a list
						withContext(Dispatchers.Default){

							// request data
							val rd = Json.decodeFromString<RequestData>(res.response.toString())

							// parse into a list
							val gds = json.decodeFromString<GetDocuments>(rd.data.toString())

							// get the documents from the list
							// the subaccount identifier is assigned to the docs
							val lst = gds.documents

							// iterate over the list and add the subaccountUID
							lst.forEach { document -> document.ownerId = subaccountUID }

							// delete all stored documents for the related account
							documentDao.deleteDocumentsByUser(subaccountUID)

							// update the local database with list (inserts or replaces existing)
							documentDao.insertDocuments(*lst.toTypedArray())

							// update the subaccount in local database
							// (set the 'last refresh' datetime)
							// subaccount is already in the local database
							subaccountDao.getById(subaccountUID)!!.apply {

								// set the last refresh dateTime
								// this will be checked on the next refresh to determine
								// if this subaccount is due for an update
								this.timestamp = LocalDateTime.now()

								// save to database
								subaccountDao.updateAll(this)

							}

						}


						// set refreshSubaccountInfoState
						//  r -successful documents refresh
						refreshSubaccountDocumentsStatus.postValue(UiState(
							RequestState.SUCCESSFUL
						))

					} // end 200


					// 401 -token refresh...
					//  - again call the request function to process
					401 -> {

						// attempt tokenRefresh
						val success = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh(
							"SubAccountsRepository: refreshSubaccountDocuments()")

						PvcUtils.logVerbose(
							TAG,
							"refreshSubaccountDocuments: refresh success: [ $success ]",
						)

						// fail -logout
						if (!success) {

							ApplicationClass.logout()

						}

						// success -call recursively
						else {
							// Re-enters with the same forceRefresh. If it was false the day check
							// runs again, but the stored refresh time is unchanged since that
							// check already let this call through.
							refreshSubaccountDocuments(subaccountUID, forceRefresh, retryOnUnauthorized = false)//~~~~~~~
						}

					}

					// 500 -database error
					500 -> {

						PvcUtils.logError(
							TAG,
							"refreshSubaccountDocuments: 500 error",
						)

						// error state
						refreshSubaccountDocumentsStatus.postValue(UiState(
							RequestState.ERROR,
							PvcUtils.getResourceString(R.string.error_getting_subaccount_documents)
						))

					}

					else -> {

						PvcUtils.logError(
							tag = TAG,
							message = "refreshSubaccountDocuments: unhandled response code"
						)

						// set refreshSubaccountInfoState
						//  r -error
						refreshSubaccountDocumentsStatus.postValue(UiState(
							RequestState.ERROR,
							PvcUtils.getResourceString(R.string.error_getting_subaccount_documents)
						))
					}

				} // end response code // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

			} // end PIONResponse

		} // end response handling

	} // end refresh subaccount documents

	// refresh dependent subaccounts
	//  a- accountUID must be valid in the db
	//  a- forceRefresh to refresh the data anyway
	//  n- saves data to local database processed from network response
	//  a- keeps all data processing local to repository
	//  n- covers all outcomes for network request response
	//  n- notifies the viewer/viewmodel of outcomes that are of interest
	//  n- whether to process network calls depending on refresh grace period
	//  * includes the signup status update (if any)
	suspend fun refreshSubaccounts(userAccountId: String, forceRefresh: Boolean, retryOnUnauthorized: Boolean = true) {

		PvcUtils.logVerbose(
			tag = TAG,
			message = "refreshSubaccounts: userAccountId: [ $userAccountId ] \t forceRefresh: [ $forceRefresh ]"
		)

		// sanity checks...
		// uid is not empty
		if (userAccountId.isEmpty()) return

		// set refreshSubaccountsState
		//  r -waiting
		refreshSubaccountStatus.postValue(UiState(
			RequestState.WAITING
		))

		// logic to determine if this client account needs to be auto-refreshed
		// forceRefresh is true
		//  a -ignore data from last refresh time stamp
		if(!forceRefresh){

			// forceRefresh is false
			//  a -get day delta from last refresh and now
			//  a -delta MORE than 24 hours (otherwise success/default)
			val lastRefresh: LocalDateTime =
				userAccountDao.getSubaccountRefreshLast(userAccountId)!!

			// not due for update yet...
			if(ChronoUnit.DAYS.between(lastRefresh, LocalDateTime.now()) <=1){

				// This uses the same window as the documents refresh. DAYS.between counts whole
				// days, so the list is refetched only once the last refresh is at least 48 hours
				// old; 30 hours gives 1 and returns here.
				PvcUtils.logVerbose(
					tag = TAG,
					message = "refreshSubaccounts: default success"
				)

				// set refreshSubaccountInfoState
				//  r -default
				refreshSubaccountStatus.postValue(UiState(
					RequestState.SUCCESSFUL
				))

				// skip the processing
				return
			}


		}

		// network to backend :::::::::::::::::::::::::::::::::::::::::::::::
		val res: Any = try {
			 // This is the private no-argument overload that calls the backend; the public
			 // getSubaccounts(list) only reads the database. No user id is sent.
			 getSubaccounts()
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			PIONError(Exception(e.message))
		}

		// response handling
		when(res) { //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
			
			is PIONError -> { //:::::::::::::::::::::::::::::::::::::::::::::
				
				PvcUtils.logError(
					tag = TAG,
					message = "refreshSubaccounts: PIONError: e: \n\t[ ${res.exception} ]"
				)

				// set refreshSubaccountState
				//  r -fail
				//  r -showMessage
				refreshSubaccountStatus.postValue(UiState(
					RequestState.FAILURE,
					PvcUtils.getFormattedErrorMessage(R.string.failed_loading_subaccounts)
				))

			}

			is PIONResponse -> { //:::::::::::::::::::::::::::::::::::::::::::::

				// On 200 the returned subaccounts are inserted first. Rows the backend no longer
				// returns then lose their documents and then their rows. subaccountRefreshLast is
				// stamped last, so a throw partway through leaves the old time and the next call
				// fetches again.
				PvcUtils.logVerbose(
					tag = TAG,
					message = "refreshSubaccounts: response code: [ ${res.code} ]"
				)

				// code (one of...)
				// 200 / 401 / 500
				when (res.code) { // :::::::::::::::::::::::::::::::::::::::
					
					// 200 -success
					// update subaccounts in local database
					// local database should now be considered the 'source of truth' for data
					200 -> {

						// process the response and save to database
						withContext(Dispatchers.Default){

							// process the response data
							// create a list of subaccounts owned by this user
							val lstSub = parseSubaccountList(res.response.toString(), userAccountId)

							// save to local database
							subaccountDao.insertAll(lstSub.toTypedArray())

							// filter all local subaccounts to find the ones to delete (no longer exist
							// on the backend)
							val lstStored: List<Subaccount> = subaccountDao.getAll()
							// lstStored holds every stored subaccount, not only those of
							// userAccountId, so any row missing from this response is removed. For
							// example, stored A, B, C and a response of A, C deletes B. The insert
							// above runs first, so rows just returned are never in lstDelete.
							val lstDelete = lstStored.filterNot { stored -> lstSub.any { it.uid == stored.uid } }

							// delete linked documents (subaccount no longer associated with this customer)
							documentDao.deleteDocuments(documentIds = lstDelete.map{ it.uid })

							// delete from database
							subaccountDao.deleteAll(*lstDelete.toTypedArray())

							// update the user account with the subaccount refresh time
							userAccountDao.findAccount(userAccountId)!!.apply {

								// set the last refresh dateTime
								// this will be checked on the next refresh to determine
								// if the subaccounts are due for an update
								this.subaccountRefreshLast = LocalDateTime.now()

								// save to database
								userAccountDao.update(this)

							}

						}

						// set refreshSubaccountInfoState
						//  r -successful
						refreshSubaccountStatus.postValue(UiState(
							RequestState.SUCCESSFUL
						))

					}

					
					// 401 -token refresh...
					//  - again call the request function to process
					401 -> { 

						// attempt tokenRefresh
						val success = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh(
							"SubAccountsRepository: refreshSubaccounts()")

						PvcUtils.logVerbose(
							TAG,
							"refreshUserAccount: token refresh success: [ $success ]",
						)

						// fail
						if(!success){

							PvcUtils.logError(
								tag = TAG,
								message = "refreshSubaccounts: failed tokenRefresh"
							)

							// logout
							ApplicationClass.logout()

						}

						// success -call recursively
						else{
							// Re-enters with the same arguments; the WAITING post and the day
							// check repeat before the second request.
							refreshSubaccounts(userAccountId, forceRefresh, retryOnUnauthorized = false)//~~~~~~~
						}

					}

					
					// 500 -database error
					500 -> {

						PvcUtils.logError(
							tag = TAG,
							message = "refreshSubaccounts: 500 error"
						)

						// error state
						refreshSubaccountStatus.postValue(UiState(
							RequestState.ERROR,
							PvcUtils.getResourceString(R.string.error_loading_subaccounts)
						))

					}
					
					
					else -> {

						PvcUtils.logError(
							tag = TAG,
							message = "refreshSubaccounts: unhandled response code"
						)

						// set refreshSubaccountsState
						//  r -error
						refreshSubaccountStatus.postValue(UiState(
							RequestState.ERROR,
							PvcUtils.getResourceString(R.string.error_loading_subaccounts)
						))
					}

				} // end response code // :::::::::::::::::::::::::::::::::::::::
				
			} // end PIONResponse

		} // end response handling //<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

	} // end refresh subaccounts





	// create subaccount
	//  a- process backend response
	//  n- ViewModel still needs to listen for state changed to process results
	//  n- success or fail will always be the UI states applied
	suspend fun createSubaccount(
		givenName: String,
		familyName: String,
		dob: LocalDate?,
		relationship: String,
		retryOnUnauthorized: Boolean = true,
	) {

		PvcUtils.logVerbose(TAG, "createSubaccount: ")

		// sanity checks... //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

		// fields are not empty
		if (
			(givenName.isEmpty()) ||
			(familyName.isEmpty()) ||
			(dob == null) ||
			(relationship.isEmpty())
		) {

			// show field validation error
			// set createSubaccountState
			//  r- enterRequiredSubaccountDetails //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
			createSubaccountStatus.postValue(UiState(
				RequestState.ERROR,
				PvcUtils.getResourceString(R.string.enter_required_subaccount_details)
			))

			// Validation errors return before WAITING is posted, so observers go straight from the
			// previous state to ERROR.
			return
		}

		// DOB cannot be a future date
		if (dob.isAfter(LocalDate.now())) {

			// show error message about the date of birth
			// set createSubaccountState
			//  r -cannotAcceptDob //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
			createSubaccountStatus.postValue(UiState(
				RequestState.ERROR,
				PvcUtils.getResourceString(R.string.cannot_accept_dob)

			))

			// isAfter is strict, so a date of birth of today is accepted.
			return
		}

		// setup subaccount object from collected fields
		val subaccount = Subaccount(
			givenName = givenName,
			familyName = familyName,
			dateOfBirth = dob,
			relationship = relationship

		)

		// implementation................. //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

		// set createSubaccountState
		//  r -waiting
		createSubaccountStatus.postValue(UiState(
			RequestState.WAITING,
			""
		))

		// check for active session - no point if not
		if(userAccountDao.count() != 1){

			// show error message
			// set createSubaccountState
			//  r -fail
			createSubaccountStatus.postValue(UiState(
				RequestState.ERROR,
				PvcUtils.getResourceString(R.string.error_creating_subaccount)
			))

			// checkSession must return exactly 1. Zero or more than one both stop here, after
			// WAITING was already posted.
			return
		}

		// get parent account
		val parentAccount = userAccountDao.getCurrentAccount()!!

		// network request to backend
		// may throw upon failure, hence try/catch
		val res: Any = try {
			// subaccount has no uid yet; it receives the server-issued uid in the 200 branch
			// before it is stored.
			createSubaccountRequest(subaccount)
		}catch (e: CancellationException){
			throw e
		}catch (e: Exception){
			PIONError(Exception(e.message))
		}

		// process backend response //:::::::::::::::::::::::::::::::::

		// always handle PIONError
		// always handle PIONResponse
		// on success, store the new subaccount
		when(res){

			is PIONError -> {

				PvcUtils.logError(
					tag = TAG,
					message = "createSubaccount: PIONError: e: \n\t[ ${res.exception} ]"
				)

				// set createSubaccountState
				//  r -fail
				//  r -showerrormsg
				createSubaccountStatus.postValue(UiState(
					RequestState.FAILURE,
					PvcUtils.getFormattedErrorMessage(R.string.failed_creating_subaccount)
				))
			}

			// now we check response code
			is PIONResponse -> {

				PvcUtils.logVerbose(
					tag = TAG,
					message = "createSubaccount: response code: [ ${res.code} ]"
				)

				// response code...
				// 200 -success
				// 401
				// 500
				when(res.code) { //sssssssssssssssssssssssssssssssss

					200 -> { //vvvvvvvvvvvvvvvvvvvvvvvvvvvvvv

						// success...
						// we need to insert the returned child subaccount id upon success
						// NOTE: updates the UID in the new var
						withContext(Dispatchers.Default) {
							// Parse and insert errors here are caught, shown as a toast and
							// posted as ERROR.
							try {

								// request data
								val rd =
									Json.decodeFromString<RequestData>(res.response.toString())

								// parse the created subaccount
								val sub = json.decodeFromJsonElement<CreateSubaccount>(rd.data)

								// add the new UID returned by the server to our subaccount
								subaccount.uid = sub.uid

								// set the linked parent account
								subaccount.parentAccount = parentAccount.id

								// under 18s need no identity document
								val now = LocalDate.now()
								// Period.between counts completed years, so someone one day short
								// of 18 yields 17 and is marked NONE_REQUIRED.
								val age = Period.between(dob,now).years
								if(age < 18){

									// This is set only on the locally stored copy; no backend
									// value for this field is read during creation.
									subaccount.signupStatus.identityDocumentStatus = AccountDocumentStatus.NONE_REQUIRED

								}

								// save the new subaccount
								subaccountDao.insert(subaccount)

								// set createSubaccountState
								//  r -successful
								createSubaccountStatus.postValue(UiState(RequestState.SUCCESSFUL))

							} catch (e: CancellationException) {
								throw e
							} catch (e: Exception) {

								PvcUtils.logError(
									tag = TAG,
									message = "createSubaccount: Exception occurred in parsing received JSON:\n\t$e"
								)

								// notify the user
								withContext(Dispatchers.Main) { PvcUtils.showToast(PvcUtils.getResourceString(R.string.error_message_parsing_json_response), 0) }
								createSubaccountStatus.postValue(UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.error_creating_subaccount)))
							}

						}

					} //^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ res.code == "200"

					401 -> { //vvvvvvvvvvvvvvvvvvvvvvvvvvvvvv

						PvcUtils.logWarning(
							TAG,
							"createSubaccount: 401",
						)

						// try the token refresh again
						val success = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh(
							"SubAccountsRepository: createSubaccount()")

						// failed tokenRefresh
						if(!success){

							// logout
							ApplicationClass.logout()

						}

						// again...
						else{
							// Re-runs validation and the session check and builds a fresh
							// Subaccount, so nothing from this attempt carries over.
							createSubaccount(givenName, familyName, dob, relationship, retryOnUnauthorized = false) //~~~~~~~~~~~~~~~~~~~~~~~~
						}

					} //^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ res.code == "401"

					500 -> { //vvvvvvvvvvvvvvvvvvvvvvvvvvvvvv

						// database error

						PvcUtils.logError(
							TAG,
							"createSubaccount: 500 error",
						)

						// set createSubaccountState
						//  r -error
						createSubaccountStatus.postValue(UiState(
							RequestState.ERROR,
							PvcUtils.getResourceString(R.string.error_creating_subaccount)
						))

					} //^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ res.code == "500"

					else -> { //vvvvvvvvvvvvvvvvvvvvvvvvvvvvvv

						PvcUtils.logError(
							tag = TAG,
							message = "createSubaccount: unhandled response code",
						)

						createSubaccountStatus.postValue(UiState(
							RequestState.ERROR,
							PvcUtils.getResourceString(R.string.error_creating_subaccount)
						))

					} //^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ else

				} // end res.code //sssssssssssssssssssssssssssssssss


			}

		}


	} // end create subaccount

	// clear the delete
	//  n -Final State -it is done (fail or success)
	//  n -so cannot use to negotiate to other states
	fun clearDeleteSubaccountStatus(){
		PvcUtils.logVerbose(TAG, "clearDeletedSubaccountStatus: ")
		// LiveData hands its last value to every new observer, so DONE replaces the final outcome
		// and a re-attaching observer does not see the last success or failure again.
		deleteSubaccountStatus.postValue(UiState(RequestState.DONE))
	}

	// ~ PUBLIC UI STATE OBSERVERS (LIVEDATA) ~
	// get UI states
    //  n- distinctUntilChanged used to filter the repeatedly sent state...
    /** returns the delete subaccount state (without distinctUntilChanged)
     */
    fun getCancelScheduledVisitStatus(): LiveData<UiState> {
        PvcUtils.logVerbose(TAG, "getCancelScheduledVisitStatus: ")
        // This is the same LiveData as getDeleteSubaccountStatus but without distinctUntilChanged,
        // so repeated equal posts reach observers each time.
        return deleteSubaccountStatus
    }

	 /** returns the state of the create subaccount action
     */
    fun getCreateSubaccountStatus(): LiveData<UiState> {
        PvcUtils.logVerbose(TAG, "getCreateSubaccountStatus: ")
        // distinctUntilChanged drops a value equal, by UiState.equals, to the last one emitted, so
        // re-posting the same state does not notify observers twice.
        return createSubaccountStatus.distinctUntilChanged()
    }

	// returns the state of the delete subaccount action
	fun getDeleteSubaccountStatus(): LiveData<UiState> {
		PvcUtils.logVerbose(TAG, "getDeleteSubaccountStatus: ")
		return deleteSubaccountStatus.distinctUntilChanged()
	}

	// get the state of a subaccount document refresh operation
	//  n- fragments will observe and change UI depending on state of
	//  LiveData changes
	fun getRefreshSubaccountDocumentsStatus(): LiveData<UiState> {
		PvcUtils.logVerbose(TAG, "getRefreshSubaccountDocumentsStatus: ")
		return refreshSubaccountDocumentsStatus.distinctUntilChanged()
	}

	// get the state of the refresh subaccounts operation
	//  n- fragments will observe and change UI depending on state of
	//  LiveData changes
	fun getRefreshSubaccountStatus(): LiveData<UiState> {
		PvcUtils.logVerbose(TAG, "getRefreshSubaccountStatus: ")
		return refreshSubaccountStatus.distinctUntilChanged()
	}


	//~ PUBLIC LOCAL DATABASE DATA OBSERVERS (LIVEDATA) ~

    // get subaccount (with linked documents)
	//  a- provide account UID
    fun getSubaccountWithDocuments(subaccountUID: String): LiveData<SubaccountWithDocuments> {

		PvcUtils.logVerbose(TAG, "getSubaccountWithDocuments: ")

		// An emission equal to the previous one is filtered out and does not reach observers.
		return (
			subaccountDao.observeWithDocuments(subaccountUID)
		).distinctUntilChanged()
    }

	// returns a livedata list of subaccounts for the given uids
	//  a- provide list of valid uids
	fun getSubaccounts(subaccountUIDs: List<String>): LiveData<List<Subaccount>> {

		// An empty uid list passes straight to observeByIds; nothing is checked here.
		PvcUtils.logVerbose(TAG, "getSubaccounts: ")
		return (
			subaccountDao.observeByIds(subaccountUIDs)
		).distinctUntilChanged()
	}

	// returns a livedata UserAccount (with subaccounts) associated with the provided UID
	//  a -provide valid user account UID
	fun getUserAccountWithSubaccounts(userAccountId: String): LiveData<UserAccountWithSubaccounts> {

		PvcUtils.logVerbose(TAG, "getUserAccountWithSubaccounts: ")
		return ((
			userAccountDao.observeWithSubaccounts(userAccountId)
		) as LiveData<UserAccountWithSubaccounts>).distinctUntilChanged()
	}


	//~ PRIVATE HELPER FUNCTIONS ~ =================================================================

	// parses subaccount data response into list
	private fun parseSubaccountList(res: String, userAccountId: String): List<Subaccount> {

		PvcUtils.logVerbose(TAG, "parseSubaccountListJson: ")

		// data -is an object containing
		//  a -result (an array of objects)
		// parse the string response
		val json = JSONObject(res).getJSONObject("data")
		val lst = json.getJSONArray("result")

		// the final list of Subaccount objects
		val list: MutableList<Subaccount> = mutableListOf()

		// iterate over json array...
		for(i in 0 until lst.length()){

			// get object
			val subaccountObject = lst.getJSONObject(i)

			// account property values
			val uid = subaccountObject.optString("uid")
			// Every entry must carry a dateOfBirth that isoStringToLocalDate turns into a non-null
			// date. A null result throws here and aborts the whole list, and refreshSubaccounts
			// calls this without a catch.
			val date = PvcUtils.isoStringToLocalDate(subaccountObject.optString("dateOfBirth"))!!
			// optString returns an empty string for a missing key, so absent names or uid are
			// stored as empty strings rather than failing.
			val givenName = subaccountObject.optString("givenName")
			val familyName = subaccountObject.optString("familyName")
			val name = subaccountObject.optString("name")
			val relationship = subaccountObject.optString("relationship")

			// signupStatus...
			val status = Subaccount.SignUpStatus()
			// getJSONObject throws JSONException when signupStatus is absent, so that object is
			// required. optString yields an empty string for a missing status key, and that empty
			// string is what fromValue then receives.
			status.identityDocumentStatus = AccountDocumentStatus.Companion.fromValue(subaccountObject.getJSONObject("signupStatus").optString("identityDocumentStatus"))
			status.photographStatus = AccountDocumentStatus.Companion.fromValue(subaccountObject.getJSONObject("signupStatus").optString("photographStatus"))

			// ban details
			val banReason = if (subaccountObject.has("ban")) subaccountObject.getJSONObject("ban").optString("reason") else ""
			val banExpiresAt = if (subaccountObject.has("ban")) subaccountObject.getJSONObject("ban").optString("expiresAt") else ""

			// finally, build the subaccount object and add to list...
			val child = Subaccount(
				uid = uid,
				parentAccount = userAccountId,
				givenName = givenName,
				familyName = familyName,
				name = name,
				dateOfBirth = date,
				relationship = relationship,
				signupStatus = status,
				banReason = banReason,
				banExpiresAt = banExpiresAt
			)

			list.add(child)

		}

		return list
	}

    //~ NETWORK REQUEST FUNCTIONS ~	=============================================

	// create subaccount request
	private suspend fun createSubaccountRequest(subaccount: Subaccount): PIONResponse {

		// Runs the request on the IO dispatcher, so callers may invoke it from the main thread.
		// Exceptions from sendSuspend propagate to the caller's try.
		return withContext(Dispatchers.IO) {

			PvcUtils.logVerbose(TAG, "createSubaccountRequest: ")

			// the endpoint url
			val url = AppConfig.selectedApiUrl + "/api/v2/external/createSubAccount"

			// body
			val requestBody = buildJsonObject {
				put("givenName", subaccount.givenName)
				put("familyName", subaccount.familyName)
				// atStartOfDay gives a LocalDateTime with no zone, so ISO_DATE_TIME writes the
				// date followed by T00:00:00 and no offset.
				put("dateOfBirth", DateTimeFormatter.ISO_DATE_TIME.format(subaccount.dateOfBirth.atStartOfDay()))
				put("relationship", subaccount.relationship)
			}

			// execute the request
			PIONClient.sendSuspend(
				method = PIONClient.HttpMethod.POST,
				path = url,
				body = requestBody.toString().toRequestBody("application/json".toMediaType()),
				headers = PvcUtils.getAuthHeaders()
			)
		}

	} // end create subaccount request

	// delete subaccount request
	private suspend fun deleteSubaccountRequest(uid: String): PIONResponse {

		return withContext(Dispatchers.IO) {

			PvcUtils.logVerbose(TAG, "deleteSubaccountRequest: ")

			// the endpoint url
			val url = AppConfig.selectedApiUrl + "/api/v2/external/deleteSubAccount"

			// body
			val requestBody = buildJsonObject {
				put("uid", uid)
			}

			// execute the request
			PIONClient.sendSuspend(
				method = PIONClient.HttpMethod.POST,
				path = url,
				body = requestBody.toString().toRequestBody("application/json".toMediaType()),
				headers = PvcUtils.getAuthHeaders()
			)
		}


	} // end delete subaccount request

	// get documents for identified subaccount request
	private suspend fun getSubaccountIdentityDocuments(subaccountUID: String): PIONResponse {

		return withContext(Dispatchers.IO) {

			PvcUtils.logVerbose(TAG, "getSubaccountIdentityDocuments: ")

			// the endpoint url
			val url = AppConfig.selectedApiUrl + "/api/v2/external/getIdentityDocuments"

			// body
			val requestBody = buildJsonObject {
				put("uid", subaccountUID)
			}

			// execute the request
			PIONClient.sendSuspend(
				method = PIONClient.HttpMethod.POST,
				path = url,
				body = requestBody.toString().toRequestBody("application/json".toMediaType()),
				headers = PvcUtils.getAuthHeaders()
			)
		}

	} // get documents for identified subaccount request

	// refresh subaccounts request
	private suspend fun getSubaccounts(): PIONResponse {

		// Sends no body, only the auth headers.
		return withContext(Dispatchers.IO) {

			PvcUtils.logVerbose(TAG, "getSubaccounts: ")

			// the endpoint url
			val url = AppConfig.selectedApiUrl + "/api/v2/external/getSubAccounts"

			// execute the request
			PIONClient.sendSuspend(
				method = PIONClient.HttpMethod.POST,
				path = url,
				// no body
				// no params
				headers = PvcUtils.getAuthHeaders()
			)
		}

	} // end refresh subaccounts request


}
