/*
 * Runs the visit-scheduling requests against the backend and exposes their progress as LiveData.
 * Each public suspend method checks its arguments, posts WAITING and calls a private builder. The
 * builder serializes a JSON body and sends it through PionClient on the IO dispatcher. The caller
 * then maps the HTTP code to a UiState on its own status stream. All four flows share one rule for
 * a 401: one token refresh and one recursive retry with retryOnUnauthorized set to false, and
 * logout otherwise. Fetched time slots go into a separate list LiveData, and a confirmed visit's
 * row is deleted from the local call table.
 */
package io.selnolio.prisonVideo.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import app.model.TokenRefreshSingleton
import app.account.dao.AppDatabase
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.dependencyClasses.ServerCodeLookup
import io.selnolio.prisonVideo.networking.RequestData
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.TimeSlot
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.invoke
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import app.network.ApiError as PIONError
import app.network.PionResponse as PIONResponse
import app.network.PionClient
import state.UiState

/*
    Pending Visits
        Calls awaiting confirmation. A pending visit is deleted from the local database once it is confirmed.
 */

class SchedulingRepository constructor() {
    /**
     * Call DAO from the shared database instance; here it is used only to delete a call row after
     * the server returns 200 on a confirmation.
     */
    private val api = AppDatabase.getDatabase().callDao()
    /**
     * Lenient parser that skips unknown keys; it is used only for the inner time-slot payload,
     * while the outer RequestData envelope is decoded with the default strict Json.
     */
    private val json = Json { ignoreUnknownKeys = true }

    //       <#-# LIVEDATA #-#>
    private val refreshVisitTimeSlotsStatus = MutableLiveData<UiState>().apply { this.value = UiState(RequestState.STARTED, "") }
    /**
     * Each status stream starts at STARTED with an empty message, so an observer attached before
     * any request sees that state rather than null.
     */
    private val createPendingVisitStatus = MutableLiveData<UiState>().apply { this.value = UiState(RequestState.STARTED, "") }
    private val confirmPendingVisitStatus = MutableLiveData<UiState>().apply { this.value = UiState(RequestState.STARTED, "") }
    private val confirmScheduledPendingVisitStatus = MutableLiveData<UiState>().apply { this.value = UiState(RequestState.STARTED, "") }

    /**
     * Starts as an empty list and is replaced as a whole only after a 200 response parses; failed
     * refreshes leave the previous list in place.
     */
    private val timeSlots = MutableLiveData<List<TimeSlot>>().apply { this.value = emptyList() }

    /**
     * Each call returns a new LiveData that drops a value equal to the one it last emitted.
     * Because every update goes through postValue, values posted in quick succession can collapse
     * so that only the last one is delivered.
     */
    fun getRefreshVisitTimeSlotsStatus(): LiveData<UiState> {
        AppLogger.logVerbose("LT: SchedulingRepository", "getRefreshVisitTimeSlotsStatus: ")
        return refreshVisitTimeSlotsStatus.distinctUntilChanged()
    }

    fun getCreatePendingVisitStatus(): LiveData<UiState>{
        AppLogger.logVerbose("LT: SchedulingRepository", "getCreatePendingVisitStatus: ")
        return createPendingVisitStatus.distinctUntilChanged()
    }

    fun getConfirmPendingVisitStatus(): LiveData<UiState>{
        AppLogger.logVerbose("LT: SchedulingRepository", "getConfirmPendingVisitStatus: ")
        return confirmPendingVisitStatus.distinctUntilChanged()
    }

    fun getConfirmScheduledPendingVisitStatus(): LiveData<UiState>{
        AppLogger.logVerbose("LT: SchedulingRepository", "getConfirmScheduledPendingVisitStatus: ")
        return confirmScheduledPendingVisitStatus.distinctUntilChanged()
    }

    /**
     * Same wrapping as the status getters; an identical slot list posted twice reaches observers
     * only once.
     */
    fun getTimeSlots(): LiveData<List<TimeSlot>> {
        AppLogger.logVerbose("LT: SchedulingRepository", "getTimeSlots: ")
        return timeSlots.distinctUntilChanged()
    }

    /**
     * Moves the confirm status to DONE with the message "n/a", so SUCCESSFUL or ERROR is no longer
     * the current value that a newly attached observer receives.
     */
    fun clearConfirmPendingVisitStatus(){
        AppLogger.logVerbose("LT: SchedulingRepository", "clearConfirmPendingVisitStatus: ")
        confirmPendingVisitStatus.postValue(UiState(RequestState.DONE, "n/a"))
    }

    //
    // REPOSITORY FUNCTIONS
    //

    suspend fun refreshVisitTimeSlots(contactUid: String, callUid: String = "", retryOnUnauthorized: Boolean = true) {
        // Fetches the bookable slots for a contact, optionally scoped to a call uid, and publishes
        // them to timeSlots. Progress goes to refreshVisitTimeSlotsStatus as WAITING, then
        // SUCCESSFUL, ERROR or FAILURE. An empty callUid is left out of the request body.
        AppLogger.logVerbose("LT: SchedulingRepository",
                "refreshVisitTimeSlots:\n"+
                "\tcontactUid: [ $contactUid ]\n"+
                "\tcallUid: [ $callUid ]")

        // An empty contactUid returns before anything is posted, so the status keeps whatever
        // value it already had.
        if(contactUid.isEmpty()){ return }
        refreshVisitTimeSlotsStatus.postValue(UiState(RequestState.WAITING, ""))
        // Any exception other than cancellation thrown while sending is wrapped as a PIONError and
        // reported as FAILURE instead of reaching the caller.
        val response = try { getVisitTimeSlots(contactUid, callUid) } catch (e: CancellationException) { throw e } catch (e: Exception) { PIONError(Exception(e.message)) }
        // A PIONError here only comes from the catch above; it ends as FAILURE with a formatted
        // message, and timeSlots is left untouched.
        if (response !is PIONResponse) {
            if(response is PIONError) {
                // PION lib sent back error message. No PIONError handling.
                AppLogger.logError("LT: SchedulingRepository",
                        "refreshVisitTimeSlots: PIONError")
                refreshVisitTimeSlotsStatus.postValue(UiState(RequestState.FAILURE, AppLogger.getFormattedErrorMessage(R.string.failed_retrieving_slots)))
            }
            return
        }

        AppLogger.logVerbose("LT: SchedulingRepository",
                "refreshVisitTimeSlots: response code: [ ${response.code} ]")
        when(response.code){
            200 -> {
                // Parsing runs on the main dispatcher and yields true or false. The status below
                // is posted only after this block returns, so SUCCESSFUL never precedes the slot
                // list being posted.
                val parsed = Dispatchers.Main.invoke {
                    try {
                        // Two-stage decode: the body's text becomes a RequestData, and its data
                        // element is then decoded as GetTimeSlots. Any throw in either stage,
                        // including an unknown key in the strict first stage, lands in the catch.
                        val requestData = Json.decodeFromString<RequestData>(response.response.toString())
                        val payload = json.decodeFromJsonElement<GetTimeSlots>(requestData.data).result
                        timeSlots.postValue(payload)
                        true
                    } catch (e: Exception) {
                        AppLogger.logError("LT: SchedulingRepository",
                                "refreshVisitTimeSlots: Exception occurred in parsing received JSON:\n\t$e")
                        AppLogger.showToast(AppLogger.getResourceString(R.string.error_message_parsing_json_response), 0)
                        false
                    }
                }
                // This is posted after the block above. A parse failure is reported by the toast
                // and an ERROR state.
                if (parsed) refreshVisitTimeSlotsStatus.postValue(UiState(RequestState.SUCCESSFUL, ""))
                else refreshVisitTimeSlotsStatus.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_retrieving_slots)))
            }
            401 -> {
                // Worked case: the first call has retryOnUnauthorized true. If the refresh
                // succeeds, the method recurses once with false; a second 401 short-circuits
                // before tokenRefresh is called and logs out. A failed refresh also logs out, and
                // no status is posted in either logout path.
                if (!(retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("SchedulingRepository: refreshVisitTimeSlots()"))) {
                    ApplicationClass.logout(); return }
                // The recursive call posts its own WAITING and final state, so observers see the
                // outcome of the retried request.
                refreshVisitTimeSlots(contactUid, callUid, retryOnUnauthorized = false)
            }
            500 -> {
                refreshVisitTimeSlotsStatus.postValue(
                    UiState(
                        RequestState.ERROR,
                        AppLogger.getResourceString(R.string.error_retrieving_slots)
                    )
                )
            }
            else -> {
                AppLogger.logError("LT: SchedulingRepository", "refreshVisitTimeSlots: unhandled response")
                refreshVisitTimeSlotsStatus.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_retrieving_slots)))
            }
        }
    }

    /**
     * Submits a new pending visit with the requested availability and participant uids, reporting
     * on createPendingVisitStatus. Unlike the slot refresh, WAITING is posted before validation,
     * so invalid input shows WAITING and then ERROR. An empty subaccountUids list is allowed and
     * is sent as an empty participants array.
     */
    suspend fun createNewPendingVisit(contactUid: String, timeslots: List<TimeSlot>, subaccountUids: List<String>, retryOnUnauthorized: Boolean = true) {
        AppLogger.logVerbose("LT: SchedulingRepository",
                "createNewPendingVisit:\n"+
                "\tcontactUID     : [ $contactUid ]\n"+
                "\ttimeslots      : [ $timeslots ]\n"+
                "\tsubaccountUIDs : [ $subaccountUids ]"
        )
        createPendingVisitStatus.postValue(UiState(RequestState.WAITING, ""))
        // Confirm data valid.
        if(contactUid.isEmpty() || timeslots.isEmpty()){
            AppLogger.logError("LT: SchedulingRepository", "createNewPendingVisit: function param(s) not provided")
            createPendingVisitStatus.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_submit_visit_request)))
            return
        }
        // Exceptions other than cancellation, including a date that ISO_OFFSET_DATE_TIME cannot
        // format, become a PIONError and end as FAILURE. Cancellation is rethrown so coroutine
        // cancellation still propagates.
        val response = try { createPendingVisit(contactUid, timeslots, subaccountUids) } catch (e: CancellationException) { throw e } catch (e: Exception) { PIONError(Exception(e.message)) }
        if (response !is PIONResponse) {
            if(response is PIONError) {
                // PION lib sent back error message. No PIONError handling.
                AppLogger.logError("LT: SchedulingRepository", "createNewPendingVisit: PIONError")
                createPendingVisitStatus.postValue(UiState(RequestState.FAILURE, AppLogger.getFormattedErrorMessage(R.string.failed_submit_visit_request)))
            }
            return
        }

        AppLogger.logVerbose("LT: SchedulingRepository",
                "createNewPendingVisit:\n"+
                "\tresponse code: [ ${response.code} ]")
        // The server reason code is looked up once for every response, including 200, but it is
        // shown only in the debug-mode branches below.
        val specificErrorCode = ServerCodeLookup.lookupServerCodes(response)
        when(response.code){
            200 -> {
                createPendingVisitStatus.postValue(UiState(RequestState.SUCCESSFUL, ""))
            }
            401 -> {
                if (!(retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("SchedulingRepository: createNewPendingVisit()"))) {
                    ApplicationClass.logout(); return }
                createNewPendingVisit(contactUid, timeslots, subaccountUids, retryOnUnauthorized = false)
            }
            // The codes 400, 403 and 500 share one branch; in debug mode the raw reason code
            // replaces the localized message, and otherwise a generic error string is posted.
            400,
            403,
            500
                    -> {
                if(AppConfig.debugFlag){
                    AppLogger.logWarning("LT: SchedulingRepository", "debug mode ON: returning snackbar content: [ $specificErrorCode ] ")
                    createPendingVisitStatus.postValue(UiState(RequestState.ERROR, "DEBUG: SMD REASON: [ $specificErrorCode ]"))
                } else {
                    AppLogger.logVerbose("LT: SchedulingRepository", "debug mode NOT enabled: returning string")
                    createPendingVisitStatus.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_submit_visit_request)))
                }
            }
            else -> {
                AppLogger.logError("LT: SchedulingRepository", "createNewPendingVisit: unhandled response")
                if(AppConfig.debugFlag){
                    AppLogger.logWarning("LT: SchedulingRepository", "debug mode ON: returning snackbar content: [ $specificErrorCode ] ")
                    createPendingVisitStatus.postValue(UiState(RequestState.ERROR, "DEBUG: SMD REASON: [ $specificErrorCode ]"))
                } else {
                    AppLogger.logVerbose("LT: SchedulingRepository", "debug mode NOT enabled: returning generic error string")
                    createPendingVisitStatus.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_submit_visit_request)))
                }
            }
        }
    }

    /**
     * Confirms a pending visit with the chosen slots, reporting on confirmPendingVisitStatus. A
     * blank callUid or contactUid, or an empty slot list, posts ERROR without any network call. On
     * 200, the local call row is deleted before SUCCESSFUL is posted.
     */
    suspend fun confirmNewPendingVisit(callUid: String, contactUid: String, timeSlots: List<TimeSlot>, retryOnUnauthorized: Boolean = true) {
        AppLogger.logVerbose("LT: SchedulingRepository",
                "confirmNewPendingVisit:\n" +
                "\tcallUID:       [ $callUid ]\n" +
                "\tcontactUID:    [ $contactUid ]\n" +
                "\ttimeslots: ${AppLogger.describeList(timeSlots)}"
        )
        confirmPendingVisitStatus.postValue(UiState(RequestState.WAITING, ""))
        // Confirm data valid
        if(callUid.isEmpty() || contactUid.isEmpty() || timeSlots.isEmpty() ) {
            AppLogger.logError("LT: SchedulingRepository", "confirmNewPendingVisit: one or more values are empty")
            confirmPendingVisitStatus.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_submit_confirmation)))
            return
        }
        val response = try { confirmPendingVisit(callUid, contactUid, timeSlots) } catch (e: CancellationException) { throw e } catch (e: Exception) { PIONError(Exception(e.message)) }
        if (response !is PIONResponse) {
            if(response is PIONError) {
                // PION lib sent back error message. No PIONError handling.
                AppLogger.logError("LT: SchedulingRepository", "confirmNewPendingVisit: PIONError")
                confirmPendingVisitStatus.postValue(UiState(RequestState.FAILURE, AppLogger.getFormattedErrorMessage( R.string.failed_submit_confirmation)))
            }
            return
        }
        AppLogger.logVerbose("LT: SchedulingRepository", "confirmNewPendingVisit: PIONResponse code: [ ${response.code} ]")
        when(response.code){
            200 -> {
                // The row is deleted on the main dispatcher before success is posted, so an
                // observer reacting to SUCCESSFUL no longer finds this call in the local table.
                withContext(Dispatchers.Main) {
                    // Delete Call from DB.
                    api.deleteCall(callUid)
                }
                confirmPendingVisitStatus.postValue(UiState(RequestState.SUCCESSFUL, ""))
            }
            401 -> {
                if (!(retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("SchedulingRepository: confirmNewPendingVisit()"))) {
                    ApplicationClass.logout(); return }
                confirmNewPendingVisit(callUid, contactUid, timeSlots, retryOnUnauthorized = false)
            }
            500 -> {
                AppLogger.logError("LT: SchedulingRepository", "confirmNewPendingVisit: response 500")
                confirmPendingVisitStatus.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_submit_confirmation)))
            }
            else -> {
                AppLogger.logVerbose("LT: SchedulingRepository",
                "confirmNewPendingVisit: response toString:\n\t${response.response}"
                )
                // For unexpected codes the reason code is parsed from the response body only for
                // the error log; the user still receives the generic confirmation error.
                val specificErrorCode = AppLogger.parseSmdFromResponseJson(response.response.toString())
                AppLogger.logError("LT: SchedulingRepository",
                        "confirmNewPendingVisit:\n"+
                        "\tunhandled response code :  [ ${response.code} ]\n"+
                        "\tspecificErrorCode:         [ $specificErrorCode ]"
                )
                confirmPendingVisitStatus.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_submit_confirmation)))
            }
        }
    }

    // Confirms a scheduled pending visit; no timeslots are sent for these.
    suspend fun confirmNewScheduledPendingVisit(callId: String, retryOnUnauthorized: Boolean = true) {
        // The call id is not logged, unlike in the other public methods.
        AppLogger.logVerbose("LT: SchedulingRepository",
                "confirmNewScheduledPendingVisit: "
        )
        // An empty id posts ERROR immediately, without a prior WAITING, because the WAITING post
        // comes after this check.
        if(callId.isEmpty()){
            AppLogger.logError("LT: SchedulingRepository", "confirmNewScheduledPendingVisit: callId missing")
            confirmScheduledPendingVisitStatus.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_submit_confirmation)))
            return
        }
        confirmScheduledPendingVisitStatus.postValue(UiState(RequestState.WAITING, ""))
        val response = try { confirmScheduledPendingVisit(callId) } catch (e: CancellationException) { throw e } catch (e: Exception) { PIONError(Exception(e.message)) }
        if (response !is PIONResponse) {
            if(response is PIONError) {
                // PION lib sent back error message. No PIONError handling.
                AppLogger.logError("LT: SchedulingRepository", "confirmNewScheduledPendingVisit: PIONError")
                confirmScheduledPendingVisitStatus.postValue(UiState(RequestState.FAILURE, AppLogger.getFormattedErrorMessage( R.string.failed_submit_confirmation)))
            }
            return
        }
        AppLogger.logVerbose("LT: SchedulingRepository", "confirmNewScheduledPendingVisit: response code: [ ${response.code} ]")
        when(response.code){
            200 -> {
                // Called directly in the current coroutine context, unlike the main-dispatcher
                // switch used for the same delete in confirmNewPendingVisit.
                api.deleteCall(callId)
                confirmScheduledPendingVisitStatus.postValue(UiState(RequestState.SUCCESSFUL, ""))
            }
            401 -> {
                // Same single-retry rule: at most one refresh per top-level call, after which a
                // repeated 401 or a failed refresh logs out.
                if (!(retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("SchedulingRepository: confirmNewScheduledPendingVisit()"))) {
                    ApplicationClass.logout(); return }
                confirmNewScheduledPendingVisit(callId, retryOnUnauthorized = false)
            }
            500 -> {
                confirmScheduledPendingVisitStatus.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_submit_confirmation)))
            }
            else -> {
                AppLogger.logVerbose("LT: SchedulingRepository",
                        "confirmNewScheduledPendingVisit: response toString:\n\t${response.response}"
                )
                val specificErrorCode = AppLogger.parseSmdFromResponseJson(response.response.toString())
                AppLogger.logError("LT: SchedulingRepository",
                        "confirmNewScheduledPendingVisit:\n"+
                        "\tunhandled response code :  [ ${response.code} ]\n"+
                        "\tspecificErrorCode:         [ $specificErrorCode ]"
                )
                confirmScheduledPendingVisitStatus.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_submit_confirmation)))
            }
        }
    }

    //
    // SUSPENDED OkHttp HttpClient methods
    //

    private suspend fun confirmPendingVisit(callUid: String, contactUid: String, timeSlots: List<TimeSlot>): PIONResponse = withContext(Dispatchers.IO) {
        // Builds the body with uid, contactUid and availability, then posts it on the IO
        // dispatcher; the PIONResponse is returned to confirmNewPendingVisit, whose try block
        // catches anything thrown here.
        AppLogger.logVerbose("LT: SchedulingRepository", "confirmPendingVisit: ")

        val contentType = "application/json"
        val url = AppConfig.selectedApiUrl + "/api/v2/external/confirmPendingVisit"
        val json = buildJsonObject {
            put("uid", callUid)
            put("contactUid", contactUid)
            // Converts "timeSlots" into the server format
            put("availability", Json.encodeToJsonElement(timeSlots.map {
                // Each slot becomes a pair of strings, each a date-time followed by its UTC
                // offset. A value with no offset cannot be formatted and throws, which the caller
                // reports as FAILURE.
                AvailabilitySlots(startDate = it.startDate.let { DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(it) }, endDate = it.endDate.let { DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(it) } )
            }))
        }
        val body = json.toString().toRequestBody(contentType.toMediaTypeOrNull())
        PionClient.sendSuspend(PionClient.HttpMethod.POST, url, body, AppLogger.getAuthHeaders())
    }

    private suspend fun confirmScheduledPendingVisit(callUid: String): PIONResponse = withContext(Dispatchers.IO) {
        AppLogger.logVerbose("LT: SchedulingRepository", "confirmScheduledPendingVisit: ")

        val contentType = "application/json"
        // Sends only the call uid; no availability is included for a scheduled visit.
        val url = AppConfig.selectedApiUrl + "/api/v2/external/confirmManualPendingVisit"
        val json = buildJsonObject {
            put("uid", callUid)
        }
        val body = json.toString().toRequestBody(contentType.toMediaTypeOrNull())
        PionClient.sendSuspend(PionClient.HttpMethod.POST, url, body, AppLogger.getAuthHeaders())
    }

    /**
     * Builds the create body with contactUid, availability in the same offset format as the
     * confirm request, and participants. It runs on the IO dispatcher so that serialization and
     * sending stay off the caller's thread.
     */
    private suspend fun createPendingVisit(contactUid: String, timeSlots: List<TimeSlot>, subaccountUids: List<String>): PIONResponse = withContext(Dispatchers.IO) {
        AppLogger.logVerbose("LT: SchedulingRepository", "createPendingVisit: ")

        // build json
        val contentType = "application/json"
        val url = AppConfig.selectedApiUrl + "/api/v2/external/createPendingVisit"
        val json = buildJsonObject {
            put("contactUid", contactUid)
            // Converts "timeSlots" into the server format
            put("availability", Json.encodeToJsonElement(timeSlots.map {
                AvailabilitySlots(startDate = it.startDate.let { DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(it) }, endDate = it.endDate.let { DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(it) } )
            }))
            // The uid list is encoded as a JSON array of strings, in the given order, duplicates
            // included.
            put("participants", Json.encodeToJsonElement(subaccountUids))
        }
        // send
        val body = json.toString().toRequestBody(contentType.toMediaTypeOrNull())
        PionClient.sendSuspend(PionClient.HttpMethod.POST, url, body, AppLogger.getAuthHeaders())
    }

    /**
     * Requests the slots for a contact; the uid parameter is the callUid from
     * refreshVisitTimeSlots.
     */
    private suspend fun getVisitTimeSlots(contactUid: String, uid: String): PIONResponse = withContext(Dispatchers.IO) {
        AppLogger.logVerbose("LT: SchedulingRepository", "getVisitTimeSlots: ")

        val contentType = "application/json"
        val url = AppConfig.selectedApiUrl + "/api/v2/external/getVisitTimeslots"
        val json = buildJsonObject {
            put("contactUid", contactUid)
            // An empty uid omits the key entirely rather than sending an empty string, so the
            // default callUid of "" yields a body containing only contactUid.
            if(uid.isNotEmpty()) put("uid", uid)
        }
        val body = json.toString().toRequestBody(contentType.toMediaTypeOrNull())
        PionClient.sendSuspend(PionClient.HttpMethod.POST, url, body, AppLogger.getAuthHeaders())
    }

    //
    // Data classes
    //
    @Serializable private data class GetTimeSlots(val result: List<TimeSlot>)
    /**
     * The properties are private, but kotlinx.serialization still writes constructor properties,
     * so each slot serializes as an object with startDate and endDate string keys.
     */
    @Serializable private data class AvailabilitySlots(private val startDate: String, private val endDate: String)
}
