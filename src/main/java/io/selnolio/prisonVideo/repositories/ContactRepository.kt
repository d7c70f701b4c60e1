/*
 * Keeps a local Room table of prisoner contacts in step with the server, covering the confirmed
 * contact list, the pending contact requests and each contact's visit settings, and also submits
 * new contacts. Each refresh method posts WAITING to its own status LiveData, sends a request
 * through a private helper on the IO dispatcher, decodes the RequestData envelope on the Default
 * dispatcher, writes rows through the DAOs, and then posts SUCCESSFUL, ERROR or FAILURE. Screens
 * read contacts through the DAO-backed LiveData getters, so any database write reaches them
 * without a status change. A 401 response triggers one token refresh and one retry with
 * retryOnUnauthorized set to false; if that fails, the user is logged out. A pending refresh
 * chains into a forced contact-list refresh, which in turn refreshes the settings of every stored
 * prisoner.
 */
package io.selnolio.prisonVideo.repositories

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.room.withTransaction

import app.model.TokenRefreshSingleton

import app.account.dao.AppDatabase
import app.account.dao.PrisonerDao
import app.account.dao.UserAccountDao
import app.account.dao.UserAccountWithPrisoners

import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.dependencyClasses.json as jsonParser
import io.selnolio.prisonVideo.networking.RequestData
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.Prisoner
import io.selnolio.prisonVideo.`object`.PrisonerSettings

import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

import app.network.PionClient as PIONClient
import app.network.PionClient.HttpMethod
import app.network.ApiError as PIONError
import app.network.PionResponse as PIONResponse

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import state.UiState

/**
 * Each instance gets its DAOs from AppDatabase.getDatabase() when it is built and owns its own
 * status LiveData. Status posted by one instance therefore reaches only the observers of that same
 * instance, while database changes reach every observer.
 */
class ContactRepository {
    private val userAccountDao: UserAccountDao         = AppDatabase.getDatabase().userAccountDao()
    private val prisonerDao: PrisonerDao               = AppDatabase.getDatabase().prisonerDao()
    /**
     * Status fields start as STARTED with an empty message and change only through postValue,
     * which may be called from any thread. When several posts arrive before the main thread runs,
     * observers may see only the last one.
     */
    private val refreshPrisonerListStatus              = MutableLiveData<UiState>().apply { value = UiState(RequestState.STARTED, "") }
    private val refreshPendingListStatus               = MutableLiveData<UiState>().apply { value = UiState(RequestState.STARTED, "") }
    private val refreshIncomingCallListStatus          = MutableLiveData<UiState>().apply { value = UiState(RequestState.STARTED, "") }
    private val refreshPrisonerSettingsStatus          = MutableLiveData<UiState>().apply { value = UiState(RequestState.STARTED, "") }
    /**
     * Starts in the same STARTED state as the fields above and is fed only by submitNewPrisoner.
     */
    private val submitPendingPrisonerStatus            = MutableLiveData(UiState(RequestState.STARTED, ""))
    private val actualPrisonersLd                      = MutableLiveData(UiState(RequestState.STARTED, ""))

    /**
     * distinctUntilChanged passes on a list only when it differs by equals from the previous one.
     * Rewriting the table with identical rows, as a forced refresh often does, does not notify
     * observers again.
     */
    fun getActualPrisonersLiveData(): LiveData<List<Prisoner>>      { PvcUtils.logVerbose("LT: ContactRepository","getActualPrisonersLd: "); return prisonerDao.observeAllPrisoners().distinctUntilChanged() }
    /**
     * Suspends for the DAO count query and logs the result before returning it.
     */
    suspend fun getAllPrisonersCount(): Int                         { val count = prisonerDao.count(); PvcUtils.logVerbose("LT: ContactRepository","getAllPrisoners: count:   [ $count ]");  return count }
    /**
     * The DAO result is cast to LiveData<Prisoner> before the distinct filter is applied.
     * Observers follow the single row whose uid matches contactUID.
     */
    fun getPrisoner(contactUID: String): LiveData<Prisoner>         { PvcUtils.logVerbose("LT: ContactRepository","getPrisoner: ");            return (prisonerDao.observePrisoner(contactUID) as LiveData<Prisoner>).distinctUntilChanged() }
    /**
     * Every call wraps the field in a new distinctUntilChanged LiveData, so a UiState equal to the
     * previous one is not delivered twice to observers of that wrapper.
     */
    fun getRefreshPendingListStatus(): LiveData<UiState>            { return refreshPendingListStatus.distinctUntilChanged() }
    fun getRefreshPrisonerListStatus(): LiveData<UiState>           { PvcUtils.logVerbose("LT: ContactRepository","getRefreshPrisonerListStatus: "); return refreshPrisonerListStatus.distinctUntilChanged() }
    fun getSubmitPendingPrisonerStatus(): LiveData<UiState>         { PvcUtils.logVerbose("LT: ContactRepository","getSubmitPendingPrisonerStatus: "); return submitPendingPrisonerStatus.distinctUntilChanged() }
    /**
     * Gives the account row together with its prisoners as one observable bundle, filtered for
     * repeats like the other getters.
     */
    fun getUserAccountWithPrisoners(userAccountId: String):         LiveData<UserAccountWithPrisoners> { PvcUtils.logVerbose("LT: ContactRepository","getUserAccountWithPrisoners: "); return (userAccountDao.observeAccountBundle(userAccountId) as LiveData<UserAccountWithPrisoners>).distinctUntilChanged() }

    /**
     * Replaces the locally stored pending contacts with the server's current pending list, then
     * forces a refresh of the confirmed list for the same account.
     */
    suspend fun refreshPendingPrisonerList(userAccountId: String?, retryOnUnauthorized: Boolean = true){
        PvcUtils.logVerbose("LT: ContactRepository","refreshPendingPrisonerList: userAccountId: [ $userAccountId ]")
        // A null account returns before WAITING is posted, so observers keep whatever state they
        // last had.
        if (userAccountId == null) return
        refreshPendingListStatus.postValue(UiState(RequestState.WAITING, ""))

        // Any exception from building or sending the request other than cancellation becomes a
        // PIONError, so it is reported as FAILURE rather than escaping to the caller.
        val result = try { getPendingPrisoners() } catch (e: CancellationException) { throw e } catch (e: Exception) { PIONError(Exception(e.message)) }

        // Every outcome is either a PIONResponse carrying an HTTP code or a PIONError, including
        // errors built from exceptions above.
        when (result) {
            is PIONResponse -> {
                PvcUtils.logVerbose("LT: ContactRepository","refreshPrisonerList: response code: [ ${result.code} ]")
                when (result.code) {
                    200 -> { // OK
                        // Decoding and the database writes run on the Default dispatcher. The
                        // block returns true or false, and that value picks the status posted
                        // afterwards.
                        val parsed = withContext(Dispatchers.Default) {
                            try {
                                // The outer envelope is decoded with the default Json instance,
                                // and its data element is then decoded with the project's own json
                                // configuration.
                                val response = Json.decodeFromString<RequestData>(result.response.toString())
                                val GetPrisonerList = jsonParser.decodeFromJsonElement<GetPrisonerList>(response.data)
                                // Only an exact "rejected" status is removed. Any other value,
                                // including one that is absent or spelled differently, stays in
                                // the pending list.
                                val prisonerList = GetPrisonerList.result.filter { it.status != "rejected" }     // Strip rejected contacts out of the list, for the pending list
                                for ((i, prisoner) in prisonerList.withIndex()) {
                                    // Uids come from position in the filtered list, so three
                                    // pending contacts become pendingPrisoner_0, pendingPrisoner_1
                                    // and pendingPrisoner_2. refreshPrisonerSettings recognises
                                    // this prefix and skips such rows.
                                    prisoner.uid = "pendingPrisoner_$i"
                                    prisoner.contactUid = userAccountId
                                    prisoner.isPending = true
                                }
                                // Because the uids are positional, the old pending rows must be
                                // cleared first. If a list of four shrank to two,
                                // pendingPrisoner_2 and pendingPrisoner_3 would otherwise remain.
                                prisonerDao.deletePending()
                                prisonerDao.insertAll(*prisonerList.toTypedArray())
                                // The forced contact refresh runs inside this block and is
                                // awaited. Its status posts and all of its settings requests
                                // finish before this method posts its own status, and an exception
                                // it lets through turns this result into ERROR.
                                refreshPrisonerList(userAccountId,  true)
                                true
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Exception) {
                                PvcUtils.logDebug("LT: ContactRepository","refreshPendingPrisonerList: Exception occurred in parsing received JSON:\n\t$e")
                                withContext(Dispatchers.Main) { PvcUtils.showToast(PvcUtils.getResourceString(R.string.error_message_parsing_json_response), 0) }
                                false
                            }
                        }
                        // This is posted after the parse block. A parse or database failure is
                        // reported by the toast and an ERROR state.
                        if (parsed) refreshPendingListStatus.postValue(UiState(RequestState.SUCCESSFUL, ""))
                        else refreshPendingListStatus.postValue(UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.error_message_parsing_json_response)))
                    }
                    // A server error is reported as ERROR with the contact-list loading message,
                    // and the stored rows stay unchanged.
                    500 -> { // Internal Server Error
                        PvcUtils.logVerbose("ContactRepository","Error has occurred")
                        refreshPendingListStatus.postValue(UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.error_loading_contact_list)))
                    }
                    401 -> { // Unauthorized
                        PvcUtils.logVerbose("ContactRepository","Forbidden")
                        // When the token refresh succeeds, the whole call repeats once with the
                        // same account. When it fails, or on a second 401, no pending-list status
                        // is posted, so observers keep the WAITING state set above.
                        if (retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("ContactRepository: refreshPrisonerList()")) refreshPendingPrisonerList(userAccountId, retryOnUnauthorized = false)
                        else ApplicationClass.logout()
                    }
                    else -> {
                        // Any code not handled above, such as 403 or 404, is logged and reported
                        // as ERROR.
                        PvcUtils.logDebug("LT: ContactRepository","refreshPrisonerList: unhandled response code: [ ${result.code} ]")
                        refreshPendingListStatus.postValue( UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.error_loading_contact_list)) )
                    }
                }
            }
            is PIONError -> {
                PvcUtils.logDebug("LT: ContactRepository","refreshPrisonerList: PIONError")
                // FAILURE is kept for requests that failed before any HTTP code arrived, while
                // ERROR covers replies from the server.
                refreshPendingListStatus.postValue(UiState(RequestState.FAILURE, PvcUtils.getFormattedErrorMessage(R.string.failed_loading_contact_list)))
            }
        }
    }

    /**
     * Downloads the confirmed contacts for an account unless they were fetched recently. It then
     * stamps the account's refresh time and refreshes every stored prisoner's settings.
     */
    suspend fun refreshPrisonerList(userAccountId: String, forceRefresh: Boolean, retryOnUnauthorized: Boolean = true) {
        PvcUtils.logVerbose("LT: ContactRepository","refreshPrisonerList:\n\tuserAccountId  : [ $userAccountId ]\n\tforceRefresh   : [ $forceRefresh ]")
        // An empty id returns before WAITING is posted, so the list status does not change.
        if (userAccountId.isEmpty()) {
            PvcUtils.logWarning("LT: ContactRepository","refreshPrisonerList: user account is empty")
            return
        } else PvcUtils.logVerbose("LT: ContactRepository","refreshPrisonerList: userAccountId: [ $userAccountId ]")
        refreshPrisonerListStatus.postValue(UiState(RequestState.WAITING, ""))
        // Skip the request if the list was refreshed within the last day
        if ((userAccountDao.getPrisonerRefreshLast(userAccountId) != null) && (ChronoUnit.DAYS.between(userAccountDao.getPrisonerRefreshLast(userAccountId), LocalDateTime.now()) <= 1L) && !forceRefresh) {
            // A skipped request counts as success, so observers cannot tell cached data from
            // freshly fetched data.
            refreshPrisonerListStatus.postValue(UiState(RequestState.SUCCESSFUL, ""))
            return
        }

        // Same exception handling as the pending refresh: apart from cancellation, every exception
        // from the request becomes a PIONError and is reported as FAILURE.
        val result = try { getPrisoners() } catch (e: CancellationException) { throw e } catch (e: Exception) { PIONError(Exception(e.message)) }
        when (result) {
            is PIONResponse -> {
                PvcUtils.logVerbose("LT: ContactRepository","refreshPrisonerList: response code: [ ${result.code} ]")
                when (result.code) {
                    200 -> { // OK
                        val parsed = withContext(Dispatchers.Default) {
                            try {
                                val response = Json.decodeFromString<RequestData>(result.response.toString())
                                val GetPrisonerList = jsonParser.decodeFromJsonElement<GetPrisonerList>(response.data)
                                val prisonerList = GetPrisonerList.result    // This is the actual list of prisoners from the payload

                                // Tagging every row with the account id lets the account bundle
                                // query link these prisoners back to their account.
                                for (prisoner in prisonerList) prisoner.contactUid = userAccountId
                                // One transaction, so the screens never see the table empty between the two.
                                AppDatabase.getDatabase().withTransaction {
                                    // Only rows that are not pending are removed, so the pending
                                    // rows written by refreshPendingPrisonerList survive this
                                    // replacement.
                                    prisonerDao.deleteNotPending()
                                    prisonerDao.insertAll(*prisonerList.toTypedArray())
                                }

                                val userAccount = userAccountDao.findAccount(userAccountId)
                                // If the account row is missing, this throws after the prisoner
                                // table has already been replaced. The catch below then shows the
                                // parse toast, and ERROR is posted.
                                userAccount!!.prisonerRefreshLast = LocalDateTime.now()
                                // Saving the new timestamp starts the skip window that the check
                                // above tests on the next unforced call.
                                userAccountDao.update(userAccount)
                                // Settings are requested one prisoner at a time, each call awaited
                                // before the next begins, and each forced so the per-prisoner
                                // one-day check does not apply. With n stored rows, up to n
                                // requests finish before SUCCESSFUL is posted, and pending rows
                                // are turned away inside refreshPrisonerSettings.
                                for (prisoner in prisonerDao.getAll()) {
                                    withContext(Dispatchers.Main) {
                                        refreshPrisonerSettings(prisoner.uid, true) //@TODO EEK??!! This is really bad and should not be done
                                    }
                                }
                                true
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Exception) {
                                PvcUtils.logDebug("LT: ContactRepository","refreshPrisonerList: Exception occurred in parsing received JSON:\n\t$e")
                                withContext(Dispatchers.Main) { PvcUtils.showToast(PvcUtils.getResourceString(R.string.error_message_parsing_json_response), 0) }
                                false
                            }
                        }
                        // SUCCESSFUL is posted only after the table, the timestamp and every
                        // settings refresh have completed inside the block.
                        if (parsed) refreshPrisonerListStatus.postValue( UiState(RequestState.SUCCESSFUL, ""))
                        else refreshPrisonerListStatus.postValue(UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.error_message_parsing_json_response)))
                    }
                    500 -> { // Internal Server Error
                        PvcUtils.logVerbose("ContactRepository","Error has occurred")
                        refreshPrisonerListStatus.postValue(UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.error_loading_contact_list)))
                    }
                    401 -> { // Unauthorized
                        PvcUtils.logVerbose("ContactRepository","Forbidden")
                        // The single retry keeps the caller's forceRefresh, so an unforced retry
                        // can still be skipped if another call stamped the account meanwhile.
                        if (retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("ContactRepository: refreshPrisonerList()")) refreshPrisonerList(userAccountId, forceRefresh, retryOnUnauthorized = false)
                        else ApplicationClass.logout()
                    }
                    else -> {
                        PvcUtils.logDebug("LT: ContactRepository","refreshPrisonerList: unhandled response code")
                        refreshPrisonerListStatus.postValue( UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.error_loading_contact_list)))
                    }
                }
            }
            is PIONError -> {
                PvcUtils.logDebug("LT: ContactRepository","refreshPrisonerList: PIONError")
                // Transport errors and exceptions become FAILURE with a formatted message, and the
                // stored contacts are left as they were.
                refreshPrisonerListStatus.postValue(UiState(RequestState.FAILURE, PvcUtils.getFormattedErrorMessage(R.string.failed_loading_contact_list)))
            }
        }
    }

    /**
     * Fetches one prisoner's visit settings and stores them on that prisoner's row. It is skipped
     * for pending or placeholder uids and for settings refreshed recently, unless forced.
     */
    suspend fun refreshPrisonerSettings(prisonerUid: String, forceRefresh: Boolean, retryOnUnauthorized: Boolean = true) {
        val now = LocalDateTime.now()
        // This value is used only by the log line below. The staleness check reads the refresh
        // time again from the DAO.
        val refreshTime = prisonerDao.getRefreshLast(prisonerUid)

        PvcUtils.logWarning("LT: ContactRepository", "refreshPrisonerSettings: SEARCHING FOR ANY POSSIBILITY TO EXPLAIN THE CHRONO UNIT NULL COMPARISON\n\tprisonerUID:     [ $prisonerUid ]\n\tforceRefresh:    [ $forceRefresh ]\n\tnow():           [ $now ]\n\tTIMEOUT_DAYS:    [ 1 ]\n\tlastRefresh:     [ $refreshTime ]")
        if (prisonerUid.isNullOrEmpty()) {
            PvcUtils.logWarning("LT: ContactRepository","refreshPrisonerSettings: prisonerId is empty: abort request")
            return
        } else if(prisonerUid.startsWith("pendingPrisoner_") or (prisonerUid == "n/a")) {
            PvcUtils.logWarning("LT: ContactRepository","refreshPrisonerSettings: pending prisoner uid passed: abort request")
            return
        } else PvcUtils.logVerbose("LT: ContactRepository","refreshPrisonerSettings: prisonerId: [ $prisonerUid ]")
        try {
            // This check and everything after it run inside the outer try. Any exception thrown
            // here other than cancellation ends the call with log entries only, and no settings
            // status is posted.
            if ((ChronoUnit.DAYS.between(prisonerDao.getRefreshLast(prisonerUid), LocalDateTime.now()) <= 1L) && !forceRefresh) {
                // Unlike refreshPrisonerList, a skip here posts nothing, so the settings status
                // keeps its previous value.
                return
            }
            // WAITING is posted only once a request is actually sent, using the UiState
            // constructor that takes no message.
            refreshPrisonerSettingsStatus.postValue(UiState(RequestState.WAITING))

            val result = try { getPrisonerSettings(prisonerUid) } catch (e: CancellationException) { throw e } catch (e: Exception) {
                PIONError(Exception(e.message))
            }
            when (result) {
                is PIONResponse -> {
                    PvcUtils.logVerbose("LT: ContactRepository","refreshPrisonerSettings: response code: [ ${result.code} ]")
                    when (result.code) {
                        200 -> { // OK
                            val parsed = withContext(Dispatchers.Default) {
                                try {
                                    val response = Json.decodeFromString<RequestData>(result.response.toString())
                                    val receivedSettings = jsonParser.decodeFromJsonElement<PrisonerSettings>(response.data)
                                    // The row is read again after decoding. If it has disappeared
                                    // in the meantime, only a log entry is written and the result
                                    // is still true, so SUCCESSFUL is posted.
                                    val prisoner = prisonerDao.findPrisoner(prisonerUid)
                                    if (prisoner != null) {
                                        prisoner.prisonerSettings = receivedSettings
                                        // If no external requests flag is passed then the prisoner does not support it
                                        if (!response.data.containsKey("externalRequests")) prisoner.prisonerSettings.externalRequests = false
                                        PvcUtils.logVerbose("LT: ContactRepository","refreshPrisonerSettings: [ $receivedSettings ]")
                                        // This timestamp feeds the one-day check above for this
                                        // prisoner only.
                                        prisoner.settingsLastRefresh = LocalDateTime.now()
                                        prisonerDao.updatePrisoner(prisoner)
                                    } else PvcUtils.logDebug("LT: ContactRepository","refreshPrisonerSettings: prisonerUid not found in database: [ $prisonerUid ]")
                                    true
                                } catch (e: CancellationException) {
                                    throw e
                                } catch (e: Exception) {
                                    PvcUtils.logDebug("LT: ContactRepository","refreshPrisonerSettings: Exception occurred in parsing received JSON:\n\t$e")
                                    withContext(Dispatchers.Main) { PvcUtils.showToast(PvcUtils.getResourceString(R.string.error_message_parsing_json_response), 0) }
                                    false
                                }
                            }
                            // Settings statuses always carry an empty message, whatever the
                            // outcome.
                            if (parsed) refreshPrisonerSettingsStatus.postValue(UiState(RequestState.SUCCESSFUL, ""))
                            else refreshPrisonerSettingsStatus.postValue(UiState(RequestState.ERROR, ""))
                        }
                        401 -> { // Unauthorized
                            // The retry is always forced, because this call got past the staleness
                            // check already and a second check could skip the request.
                            if (retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("ContactRepository: refreshPrisonerSettings()")) refreshPrisonerSettings(prisonerUid, true, retryOnUnauthorized = false)
                            else ApplicationClass.logout()
                        }
                        else -> {
                            PvcUtils.logDebug("LT: ContactRepository","refreshPrisonerSettings: unhandled response code: [ ${result.code} ]")
                            refreshPrisonerSettingsStatus.postValue( UiState(RequestState.ERROR, ""))
                        }
                    }
                }
                is PIONError-> {
                    PvcUtils.logDebug("LT: ContactRepository","refreshPrisonerSettings: PIONError")
                    // A transport error is reported as FAILURE with no message and leaves the
                    // stored settings untouched.
                    refreshPrisonerSettingsStatus.postValue(UiState(RequestState.FAILURE, ""))
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Exceptions reaching this point, including any from the staleness check, are only
            // logged. No status is posted and no request is repeated.
            PvcUtils.logDebug("LT: ContactRepository","refreshPrisonerSettings: caught exception:\n\t$e")
            PvcUtils.logWarning("LT: ContactRepository","refreshPrisonerSettings: TESTING: repeating request...")
        }
    }

    /**
     * Sends a new contact request built from the bundle and reports the outcome only through the
     * submit status. Nothing is written to the database here, so local lists change only when a
     * refresh method runs.
     */
    suspend fun submitNewPrisoner(prisonerBundle: Bundle, retryOnUnauthorized: Boolean = true){
        PvcUtils.logVerbose("LT: ContactRepository","submitNewPrisoner: ")
        // WAITING is posted before the payload is built, so a bundle that fails to build still
        // ends in a posted ERROR.
        submitPendingPrisonerStatus.postValue(UiState(RequestState.WAITING, ""))
        val result = try { submitPendingPrisoner(prisonerBundle) } catch (e: CancellationException) { throw e } catch (e: Exception) {
            PIONError(Exception(e.message)) }
        when (result) {
            is PIONResponse -> {
                PvcUtils.logVerbose("LT: ContactRepository","submitNewPrisoner: response code: [ ${result.code} ]")
                when (result.code) {
                    200 -> { // OK
                        PvcUtils.logVerbose("LT: ContactRepository","submitNewPrisoner: success")
                        submitPendingPrisonerStatus.postValue( UiState(RequestState.SUCCESSFUL, ""))
                    }
                    // This code is reported to submit observers as ERROR.
                    400 -> { // Regex failure
                            PvcUtils.logWarning("LT: ContactRepository","submitNewPrisoner: invalid internalId regex")
                            submitPendingPrisonerStatus.postValue(UiState(RequestState.ERROR, PvcUtils.getResourceString(R.string.please_check_entered_all_details)))
                    }
                    401 -> { // Unauthorized
                        PvcUtils.logVerbose("ContactRepository","Forbidden")
                        // The retry reuses the same bundle, so the payload is rebuilt from
                        // identical values.
                        if (retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("ContactRepository: submitNewPrisoner()")) submitNewPrisoner(prisonerBundle, retryOnUnauthorized = false)
                        else ApplicationClass.logout()
                    }
                    else -> {
                        PvcUtils.logDebug("LT: ContactRepository","refreshPrisonerList: unhandled response code")
                        submitPendingPrisonerStatus.postValue(UiState(RequestState.ERROR, "placeholder error message"))
                    }
                }
            }
            is PIONError -> {
                PvcUtils.logDebug("LT: ContactRepository","refreshPrisonerList: PIONError")
                // Unlike the refresh methods, a transport failure is reported here as ERROR, not
                // FAILURE.
                submitPendingPrisonerStatus.postValue(UiState(RequestState.ERROR, "placeholder error message"))
            }
        }
    }


    //*********************************************************************************************
    // *** Network calls ***
    @Serializable
    class GetPrisonerList(val result: List<Prisoner>)
    /**
     * Maps the bundle keys firstName, lastName, prisonId, internalId and relationship to the
     * request's JSON names. A missing string key is written as a JSON null.
     */
    suspend fun submitPendingPrisoner(bundle: Bundle): PIONResponse = withContext(Dispatchers.IO) {
            PvcUtils.logVerbose("LT: ContactRepository","submitNewPrisoner: ")
            val url = AppConfig.selectedApiUrl + "/api/v2/external/contact/create"
            val payload = buildJsonObject {
                put("givenName",   bundle.getString("firstName"))
                put("familyName",  bundle.getString("lastName"))
                put("prisonId",    bundle.getString("prisonId"))
                put("internalId",  bundle.getString("internalId"))
                put("relationship",bundle.getString("relationship"))
                putJsonArray("participants") {
                    // The participants array must be present in the bundle. Without it, !! throws,
                    // and submitNewPrisoner turns that exception into ERROR. An empty array is
                    // sent as an empty JSON array.
                    val participantCount = bundle.getStringArray("participants")?.size!!
                    // Each participant string is appended in order, and the array is read from the
                    // bundle again for every element.
                    for (i in 0 until participantCount) add(bundle.getStringArray("participants")?.get(i))
                }
            }
            PvcUtils.logVerbose("LT: ContactRepository","submitPendingPrisoner: sending json object:\n\t$payload")
            /**
             * The body is the JSON text sent as application/json with the auth headers. The whole
             * function runs on the IO dispatcher and returns the client's result.
             */
            PIONClient.sendSuspend(HttpMethod.POST, url, payload.toString().toRequestBody("application/json".toMediaType()), PvcUtils.getAuthHeaders())
    }

    /**
     * Sends a POST without a body, so only the auth headers identify the account whose pending
     * contacts are returned.
     */
    private suspend fun getPendingPrisoners(): PIONResponse = withContext(Dispatchers.IO) {
        PvcUtils.logVerbose("LT: ContactRepository", "getPendingPrisoners: ")
        val url = AppConfig.selectedApiUrl + "/api/v2/external/contact/pending"
        PIONClient.sendSuspend(HttpMethod.POST, url, headers = PvcUtils.getAuthHeaders())
    }

    /**
     * The prisoner uid stored locally is sent to the server as the contactUid field of a small
     * JSON body.
     */
    private suspend fun getPrisonerSettings(contactUid: String): PIONResponse  = withContext(Dispatchers.IO) {
            PvcUtils.logVerbose("LT: ContactRepository","getPrisonerSettings: ")
            val url = AppConfig.selectedApiUrl + "/api/v2/external/getContactVisitSettings"
            val payload = buildJsonObject { put("contactUid", contactUid) }
            PIONClient.sendSuspend(HttpMethod.POST, url, payload.toString().toRequestBody("application/json".toMediaType()), PvcUtils.getAuthHeaders())
    }

    /**
     * Fetches the confirmed contact list with a POST that has no body, and depends only on the
     * auth headers.
     */
    private suspend fun getPrisoners(): PIONResponse = withContext(Dispatchers.IO) {
            PvcUtils.logVerbose("LT: ContactRepository","getPrisoners: ")
            val url = AppConfig.selectedApiUrl + "/api/v2/external/getContactList"
            PIONClient.sendSuspend(HttpMethod.POST, url, headers = PvcUtils.getAuthHeaders())
    }
}
