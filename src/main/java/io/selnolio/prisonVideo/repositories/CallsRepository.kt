/*
 * Keeps the local call tables for one user account in step with the server and gives them to the
 * UI as LiveData. The read methods wrap DAO queries, and some map the result to keep only
 * requested, or only not-requested, pending calls. Most refresh and cancel methods post WAITING to
 * their own status LiveData, run the request on Dispatchers.IO, and branch on the response code. A
 * 200 hands the body to a private parser that writes calls and link rows and deletes stored calls
 * missing from the response; 401 refreshes the token and retries once, or logs out. Other codes
 * and thrown errors post ERROR or FAILURE, and resetRefreshStatus later sets a status to DONE.
 */
package io.selnolio.prisonVideo.repositories

import app.account.dao.CallDao
import app.account.dao.UserAccountDao
import app.model.CallRefPrisoner
import app.model.CallRefSubaccount
import app.model.CallReference
import app.network.PionResponse
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestData
import io.selnolio.prisonVideo.`object`.CancelledCallDetails
import io.selnolio.prisonVideo.`object`.Participant
import io.selnolio.prisonVideo.`object`.PendingCallDetails
import java.time.LocalDateTime
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import android.widget.Toast
import io.selnolio.prisonVideo.`object`.UserAccount
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.account.dao.AppDatabase
import app.account.dao.UserAccountWithCancelledCalls
import app.account.dao.UserAccountWithPendingCallsAndPrisoners as UserAccountWithPendingCalls
import app.account.dao.UserAccountWithPendingCalls as UserAccountWithPendingCalls2
import app.account.dao.UserAccountWithPendingCallsAndParticipants
import app.account.dao.UserAccountWithScheduledCalls
import app.account.dao.UserAccountWithScheduledCallsAndParticipants
import app.account.dao.UserAccountWithScheduledCallsAndPrisoners
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.networking.RequestState.DONE
import io.selnolio.prisonVideo.networking.RequestState.ERROR
import io.selnolio.prisonVideo.networking.RequestState.FAILURE
import io.selnolio.prisonVideo.networking.RequestState.STARTED
import io.selnolio.prisonVideo.networking.RequestState.SUCCESSFUL
import io.selnolio.prisonVideo.networking.RequestState.WAITING
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import app.model.TokenRefreshSingleton
import app.network.ApiError
import state.UiState

/**
 * Log tag passed to the AppLogger calls; the private parse helpers write the same text as a
 * literal instead.
 */
private const val LT = "LT: CallsRepository"

/**
 * Each instance holds its own status LiveData, so screens that must see the same refresh state
 * have to share one instance.
 */
class CallsRepository {

    /**
     * Used for decoding single result items and participant lists, where unknown keys are ignored;
     * the RequestData envelope is decoded with the default Json instance, which does not ignore
     * them.
     */
    internal val json = Json { ignoreUnknownKeys = true }
    /**
     * Both DAOs are taken from the database singleton once, when the repository is built.
     */
    internal val callDao = AppDatabase.getDatabase().callDao()
    internal val userAccountDao = AppDatabase.getDatabase().userAccountDao()
    /**
     * LiveData from the DAO that observers can watch directly; only this class can reassign it,
     * and the code here never does.
     */
    var cancelledCalls = callDao.observeCancelledCalls()
        private set

    /**
     * Status of refreshScheduledCalls: STARTED at first, then WAITING during a refresh, then
     * SUCCESSFUL, ERROR or FAILURE, and DONE after resetRefreshStatus.
     */
    private val scheduledCallsStatus = MutableLiveData<UiState>(UiState(STARTED, ""))
    /**
     * Logs on every read and always returns the same MutableLiveData, exposed only as read-only
     * LiveData.
     */
    val getRefreshScheduledCallsStatus: LiveData<UiState>
        get() {
            AppLogger.logVerbose(LT, "getRefreshScheduledCallsStatus: ")
            return scheduledCallsStatus
        }

    /**
     * Status of refreshCallsRequiringResponse, following the same STARTED, WAITING, result and
     * DONE cycle as the scheduled-calls status.
     */
    private val pendingCallsResponseRequiredStatus = MutableLiveData<UiState>(UiState(STARTED, ""))
    val getRefreshPendingCallsResponseRequiredStatus: LiveData<UiState>
        get() {
            AppLogger.logVerbose(LT, "getRefreshPendingCallResponseRequiredStatus: ")
            return pendingCallsResponseRequiredStatus
        }

    /**
     * Status of refreshRequestedCalls, with the same cycle; its key in resetRefreshStatus is
     * "getRefreshPendingCallRequestedStatus".
     */
    private val pendingCallRequestedStatus = MutableLiveData<UiState>(UiState(STARTED, ""))
    val getRefreshPendingCallRequestedStatus: LiveData<UiState>
        get() {
            AppLogger.logVerbose(LT, "getRefreshPendingCallRequestedStatus: ")
            return pendingCallRequestedStatus
        }

    /**
     * Status of doCancelPendingVisit; on 200 its SUCCESSFUL value carries a success message, not
     * an empty string.
     */
    private val cancelPendingVisitStatus = MutableLiveData<UiState>(UiState(STARTED, ""))
    val getCancelPendingVisitStatus: LiveData<UiState>
        get() {
            AppLogger.logVerbose(LT, "getCancelPendingVisitStatus: ")
            return cancelPendingVisitStatus
        }

    /**
     * Status of doCancelScheduledVisit; it can be set to DONE both by resetRefreshStatus and by
     * clearCancelScheduledVisitStatus.
     */
    private val cancelScheduledVisitStatus = MutableLiveData<UiState>(UiState(STARTED, ""))
    val getCancelScheduledVisitStatus: LiveData<UiState>
        get() {
            AppLogger.logVerbose(LT, "getCancelScheduledVisitStatus: ")
            return cancelScheduledVisitStatus
        }

    /**
     * Passes the DAO's LiveData through unchanged, with no filtering.
     */
    fun getUserAccountWithCancelledCalls(userAccountId: String): LiveData<UserAccountWithCancelledCalls?> {
        AppLogger.logVerbose(LT, "getUserAccountWithCancelledCalls: ")
        return userAccountDao.observeWithCancelledCalls(userAccountId)
    }

    /**
     * A null wrapper, or one whose userAccount is null, gives null, while a null pendingCalls list
     * gives an empty one. For example, calls [A(requested), B(not requested)] give [B].
     */
    private fun keepCallsRequiringResponse(y: UserAccountWithPendingCalls2?): UserAccountWithPendingCalls2? {
        val list = y?.pendingCalls?.filterNot { it.isRequested }
        return y?.userAccount?.let { UserAccountWithPendingCalls2(it, list ?: emptyList()) }
    }

    /**
     * The map runs again on the main thread each time the DAO emits, so the filtered list updates
     * whenever the stored pending calls change.
     */
    fun getUserAccountWithPendingCallsRequiringResponse(userAccountId: String): LiveData<UserAccountWithPendingCalls2?> {
        AppLogger.logVerbose(LT, "getUserAccountWithPendingCallsRequiringResponse: ")
        return userAccountDao.observeWithPendingCalls(userAccountId).map { rawList ->
            keepCallsRequiringResponse(rawList)
        }
    }

    /**
     * Keeps only entries whose inner pendingCall is not requested; the account is passed on
     * unchanged.
     */
    private fun keepCallsRequiringResponseAndParticipants(z: UserAccountWithPendingCallsAndParticipants): UserAccountWithPendingCallsAndParticipants {
        return UserAccountWithPendingCallsAndParticipants(
            z.userAccount,
            z.pendingCalls.filterNot { it.pendingCall.isRequested }
        )
    }

    /**
     * A null emission from the DAO stays null; any other emission is filtered to calls that still
     * need a response.
     */
    fun getUserAccountWithPendingCallsRequiringResponseAndParticipants(
        userAccountId: String
    ): LiveData<UserAccountWithPendingCallsAndParticipants?> {
        AppLogger.logVerbose(LT, "getUserAccountWithPendingCallsRequiringResponseAndParticipants: ")
        return userAccountDao.observeWithPendingCallsAndParticipants(userAccountId).map { rawList ->
            rawList?.let { keepCallsRequiringResponseAndParticipants(it) }
        }
    }

    /**
     * Same filter as the participants variant, applied to the prisoner-joined shape, which is
     * imported under the alias UserAccountWithPendingCalls.
     */
    private fun keepCallsRequiringResponseAndPrisoners(a: UserAccountWithPendingCalls): UserAccountWithPendingCalls {
        return UserAccountWithPendingCalls(
            a.userAccount,
            a.pendingCalls.filterNot { it.pendingCall.isRequested }
        )
    }

    /**
     * Observes observeAccountSnapshot and keeps only the not-requested calls. A null snapshot
     * passes through as null.
     */
    fun getUserAccountWithPendingCallsRequiringResponseAndPrisoners(
        userAccountId: String
    ): LiveData<UserAccountWithPendingCalls?> {
        AppLogger.logVerbose(LT, "getUserAccountWithPendingCallsRequiringResponseAndPrisoners: ")
        return userAccountDao.observeAccountSnapshot(userAccountId).map { rawList ->
            rawList?.let { keepCallsRequiringResponseAndPrisoners(it) }
        }
    }

    /**
     * Opposite of keepCallsRequiringResponse: it keeps only calls with isRequested true. It takes
     * a non-null wrapper, so the caller handles null.
     */
    private fun keepRequestedCalls(y: UserAccountWithPendingCalls2): UserAccountWithPendingCalls2 {
        return UserAccountWithPendingCalls2(
            y.userAccount,
            y.pendingCalls.filter { it.isRequested }
        )
    }

    /**
     * Reads the same DAO query as getUserAccountWithPendingCallsRequiringResponse, but keeps the
     * requested calls instead.
     */
    fun getUserAccountWithRequestedPendingCalls(userAccountId: String): LiveData<UserAccountWithPendingCalls2?> {
        AppLogger.logVerbose(LT, "getUserAccountWithRequestedPendingCalls: ")
        return userAccountDao.observeWithPendingCalls(userAccountId).map { rawList ->
            rawList?.let { keepRequestedCalls(it) }
        }
    }

    // get pending calls and participants
    private fun keepRequestedCallsAndParticipants(z: UserAccountWithPendingCallsAndParticipants): UserAccountWithPendingCallsAndParticipants {
        // For example, entries [A(requested), B(not requested)] give [A].
        return UserAccountWithPendingCallsAndParticipants(
            z.userAccount,
            z.pendingCalls.filter { it.pendingCall.isRequested }
        )
    }

    /**
     * Shares its source query with the requiring-response participants variant; only the filter
     * differs.
     */
    fun getUserAccountWithRequestedPendingCallsAndParticipants(
        userAccountId: String
    ): LiveData<UserAccountWithPendingCallsAndParticipants?> {
        AppLogger.logVerbose(LT, "getUserAccountWithRequestedPendingCallsAndParticipants: ")
        return userAccountDao.observeWithPendingCallsAndParticipants(userAccountId).map { rawList ->
            rawList?.let { keepRequestedCallsAndParticipants(it) }
        }
    }

    // get pending calls and prisoners
    private fun keepRequestedCallsAndPrisoners(a: UserAccountWithPendingCalls): UserAccountWithPendingCalls {
        // Keeps requested entries from the prisoner-joined shape.
        return UserAccountWithPendingCalls(
            a.userAccount,
            a.pendingCalls.filter { it.pendingCall.isRequested }
        )
    }

    /**
     * Uses observeAccountSnapshot as its source, like the requiring-response prisoners variant.
     */
    fun getUserAccountWithRequestedPendingCallsAndPrisoners(
        userAccountId: String
    ): LiveData<UserAccountWithPendingCalls?> {
        AppLogger.logVerbose(LT, "getUserAccountWithRequestedPendingCallsAndPrisoners: ")
        return userAccountDao.observeAccountSnapshot(userAccountId).map { rawList ->
            rawList?.let { keepRequestedCallsAndPrisoners(it) }
        }
    }

    // get scheduled calls
    fun getUserAccountWithScheduledCalls(userAccountId: String): LiveData<UserAccountWithScheduledCalls?> {
        // Unfiltered passthrough of observeAccountSummary.
        AppLogger.logVerbose(LT, "getUserAccountWithScheduledCalls: ")
        return userAccountDao.observeAccountSummary(userAccountId)
    }

    // get scheduled calls and participants
    fun getUserAccountWithScheduledCallsAndParticipants(userAccountId: String): LiveData<UserAccountWithScheduledCallsAndParticipants?> {
        // Unfiltered passthrough of observeAccountOverview.
        AppLogger.logVerbose(LT, "getUserAccountWithScheduledCallsAndParticipants: ")
        return userAccountDao.observeAccountOverview(userAccountId)
    }

    // get scheduled calls and prisoners
    fun getUserAccountWithScheduledCallsAndPrisoners(userAccountId: String): LiveData<UserAccountWithScheduledCallsAndPrisoners?> {
        // Unfiltered passthrough of observeAccountDetails.
        AppLogger.logVerbose(LT, "getUserAccountWithScheduledCallsAndPrisoners: ")
        return userAccountDao.observeAccountDetails(userAccountId)
    }

    /**
     * Builds a new request object on each call and invokes it on the IO dispatcher, so the network
     * work never runs on the caller's thread.
     */
    private suspend fun getCallsRequiringResponse(): PionResponse = withContext(Dispatchers.IO) {
        GetCallsRequiringResponseCoroutine()()
    }

    /**
     * Fetches the calls that need a response, at most once per whole hour unless forceRefresh is
     * set, and reports progress through pendingCallsResponseRequiredStatus. retryOnUnauthorized is
     * true only on the first attempt.
     */
    suspend fun refreshCallsRequiringResponse(
        userAccountId: String,
        forceRefresh: Boolean,
        retryOnUnauthorized: Boolean = true
    ) {
        AppLogger.logVerbose(LT, "refreshCallsRequiringResponse: ")

        // An empty id returns before anything is posted, so observers keep whatever status they
        // had.
        if (userAccountId.isEmpty()) {
            AppLogger.logVerbose(LT, "refreshCallsRequiringResponse: userAccountId is empty")
            return
        } else {
            AppLogger.logVerbose(LT, "refreshCallsRequiringResponse: userAccountId: [ $userAccountId ]")
        }

        // WAITING is posted before the freshness check, so even a skipped refresh posts WAITING
        // and then SUCCESSFUL. Because postValue keeps only the latest pending value, an observer
        // may see just SUCCESSFUL.
        pendingCallsResponseRequiredStatus.postValue(UiState(WAITING, ""))

        val lastRefresh = userAccountDao.getPendingCallResponseRefreshLast(userAccountId)
        // The stored time is written with LocalDateTime.now() by the parser, so both sides use the
        // device's default time zone.
        val now = LocalDateTime.now()
        val diffInHours = ChronoUnit.HOURS.between(lastRefresh, now)

        // Skips the request unless forceRefresh is set or at least one whole hour has passed.
        // HOURS.between drops the remainder, so a refresh 59 min ago gives 0 and is skipped,
        // while one 1 h 0 min ago gives 1 and goes ahead. A last-refresh time in the future gives
        // a negative difference and is also skipped.
        if (diffInHours < 1 && !forceRefresh) {
            pendingCallsResponseRequiredStatus.postValue(UiState(SUCCESSFUL, ""))
            return // last call was less than an hour ago
        }

        // Any exception from the request other than cancellation is replaced by an ApiError
        // wrapping a new Exception built from the original message only. The original type, cause
        // and stack trace are not carried over, so the ApiError branch below cannot tell failures
        // apart.
        val apiResponse = try {
            // The suspend call switches to IO itself; this method stays on its caller's context.
            getCallsRequiringResponse()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled scope stops here and is not reported as
            // a FAILURE.
            throw e
        } catch (e: Exception) {
            ApiError(Exception(e.message))
        }

        when (apiResponse) {
            is PionResponse -> {
                val responseCode = apiResponse.code
                AppLogger.logVerbose(
                    LT,
                    "refreshCallsRequiringResponse: response code: [ $responseCode ]"
                )
                when (responseCode) {
                    200 -> {
                        // The parser switches to IO again on its own, so this Default context only
                        // wraps that hop.
                        withContext(Dispatchers.Default) {
                            refreshCallsRequiringResponse(apiResponse, userAccountId)
                        }
                        // The parser catches its own exceptions, so SUCCESSFUL is posted here
                        // whether or not the body could be stored.
                        pendingCallsResponseRequiredStatus.postValue(UiState(SUCCESSFUL, ""))
                    }
                    401 -> {
                        // On 401 the token is refreshed and the whole method runs again with the
                        // same arguments, so the empty-id check, the WAITING post and the
                        // freshness check all repeat. The retry is made once; a second 401 takes
                        // the else branch. If the token refresh fails, nothing is posted here and
                        // observers keep the WAITING value.
                        val refreshSuccessful = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("CallsRepository: refreshCallsRequiringresponse()")
                        if(refreshSuccessful) {
                            refreshCallsRequiringResponse(userAccountId, forceRefresh, retryOnUnauthorized = false)
                        } else {
                            // Logout also runs when the token refresh itself returns false.
                            ApplicationClass.logout()
                            return
                        }
                    }
                    else -> {
                        // A 500 posts ERROR without an error log line, while any other code, such
                        // as 404, also logs "unhandled response code".
                        if(responseCode != 500) {
                            AppLogger.logError(LT, "refreshCallsRequiringResponse: unhandled response code")
                        }
                        pendingCallsResponseRequiredStatus.postValue(UiState(
                            ERROR,
                            AppLogger.getResourceString(R.string.error_loading_inbox)
                        ))
                    }
                }
            }
            is ApiError -> {
                // FAILURE, unlike ERROR, means the request threw rather than returned a code; the
                // message comes from getFormattedErrorMessage.
                AppLogger.logError(LT, "refreshCallsRequiringResponse: PIONError")
                pendingCallsResponseRequiredStatus.postValue(UiState(
                    FAILURE,
                    AppLogger.getFormattedErrorMessage(R.string.failed_loading_inbox)
                ))
            }
            else -> {}
        }
    }

    /**
     * Same IO wrapper as getCallsRequiringResponse, for cancelled calls.
     */
    private suspend fun getCancelledCalls(): PionResponse = withContext(Dispatchers.IO) {
        GetCancelledCallsCoroutine()()
    }

    /**
     * Unlike the other refreshes, this one has no empty-id check, no one-hour window and no status
     * LiveData: results appear only through cancelledCalls and the logs.
     */
    suspend fun refreshCancelledCalls(userAccountId: String, retryOnUnauthorized: Boolean = true) {
        AppLogger.logVerbose(LT, "refreshCancelledCalls: ")

        val apiResponse = try {
            getCancelledCalls()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiError(Exception(e.message))
        }

        when (apiResponse) {
            is PionResponse -> {
                val responseCode = apiResponse.code
                AppLogger.logVerbose(
                    LT,
                    "refreshCancelledCalls: PIONResponse: code: [ $responseCode ]"
                )
                when (responseCode) {
                    200 -> {
                        // With a 200, stored cancelled calls are replaced by the response's calls
                        // that carry a startDate.
                        withContext(Dispatchers.Default) {
                            refreshCancelledCalls(apiResponse, userAccountId)
                        }
                    }
                    401 -> {
                        // As in the other methods, the token refresh is attempted only while
                        // retryOnUnauthorized is true.
                        val refreshSuccessful = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("CallsRepository: refreshCancelledCalls()")
                        if(refreshSuccessful) {
                            // This retries after a successful token refresh. The retry is made
                            // once; a second 401 takes the else branch.
                            refreshCancelledCalls(userAccountId, retryOnUnauthorized = false)
                        } else {
                            ApplicationClass.logout()
                            return
                        }
                    }
                    // A 500 only logs; nothing is posted because this method has no status
                    // LiveData.
                    500 -> {
                        AppLogger.logError(
                            LT,
                            "refreshCancelledCalls: server error: response [ $responseCode ]"
                        )
                    }
                    else -> AppLogger.logError(
                        LT,
                        "refreshCancelledCalls: unhandled response code: [ $responseCode ]"
                    )
                }
            }
            is ApiError -> {
                // The logged cause is always null here, because the ApiError wraps a new Exception
                // built only from the original message.
                AppLogger.logError(
                    LT,
                    "refreshCancelledCalls: PIONError\n\t[ ${apiResponse.exception} ]\n\tcause: [ ${apiResponse.exception.cause} ]\n\tmessage: [ ${apiResponse.exception.message} ]"
                )
            }
            else -> AppLogger.logError(LT, "refreshCancelledCalls: apiResponse : else")
        }
    }

    /**
     * Runs the requested-calls request on the IO dispatcher.
     */
    private suspend fun getRequestedCalls(): PionResponse = withContext(Dispatchers.IO) {
        GetRequestedCallsCoroutine()()
    }

    /**
     * Mirrors refreshCallsRequiringResponse for calls the user requested, using
     * pendingCallRequestedStatus and the requested-refresh timestamp.
     */
    suspend fun refreshRequestedCalls(
        userAccountId: String,
        forceRefresh: Boolean,
        retryOnUnauthorized: Boolean = true
    ) {
        AppLogger.logVerbose(LT, "refreshRequestedCalls: ")

        if (userAccountId.isEmpty()) {
            AppLogger.logVerbose(LT, "refreshRequestedCalls: userAccountId is empty")
            return
        } else {
            AppLogger.logVerbose(LT, "refreshRequestedCalls: userAccountId: [ $userAccountId ]")
        }

        // As in the other refreshes, WAITING is posted even when the hour window then skips the
        // request.
        pendingCallRequestedStatus.postValue(UiState(WAITING, ""))

        // Reads a different timestamp from the requiring-response refresh, so the two windows run
        // independently.
        val lastRefresh = userAccountDao.getPendingCallRequestedRefreshLast(userAccountId)
        val now = LocalDateTime.now()
        val diffInHours = ChronoUnit.HOURS.between(lastRefresh, now)

        // This uses the same one-whole-hour window as refreshCallsRequiringResponse. For example,
        // 59 minutes since the last refresh counts as 0 and skips the request unless forceRefresh
        // is set.
        if (diffInHours < 1 && !forceRefresh) {
            pendingCallRequestedStatus.postValue(UiState(SUCCESSFUL, ""))
            return // last call was less than an hour ago
        }

        // Errors thrown by the request become ApiError and lead to FAILURE below.
        val apiResponse = try {
            getRequestedCalls()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiError(Exception(e.message))
        }

        when (apiResponse) {
            is PionResponse -> {
                val responseCode = apiResponse.code
                AppLogger.logVerbose(
                    LT,
                    "refreshRequestedCalls: response code: [ $responseCode ]"
                )
                when (responseCode) {
                    200 -> {
                        // The requested-calls parser has no withContext of its own, so its JSON
                        // and DAO work runs on this Default dispatcher.
                        withContext(Dispatchers.Default) {
                            refreshRequestedCalls(apiResponse, userAccountId)
                        }
                        // Posted after the parser returns, including when it caught an exception
                        // and only showed a toast.
                        pendingCallRequestedStatus.postValue(UiState(SUCCESSFUL, ""))
                    }
                    401 -> {
                        // A second 401 after a retry finds retryOnUnauthorized false and logs out.
                        val refreshSuccessful = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("CallsRepository: refreshRequestedCalls()")
                        if(refreshSuccessful) {
                            refreshRequestedCalls(userAccountId, forceRefresh, retryOnUnauthorized = false)
                        } else {
                            ApplicationClass.logout()
                            return
                        }
                    }
                    else -> {
                        // Same rule as the other refreshes: every code other than 200 and 401
                        // posts ERROR, and only codes other than 500 are logged as unhandled.
                        if (responseCode != 500) {
                            AppLogger.logError(LT, "refreshRequestedCalls: unhandled response code")
                        }
                        pendingCallRequestedStatus.postValue(UiState(
                            ERROR,
                            AppLogger.getResourceString(R.string.error_loading_requests)
                        ))
                    }
                }
            }
            is ApiError -> {
                // The thrown error's details are not logged here, only the tag line.
                AppLogger.logError(LT, "refreshRequestedCalls: PIONError")
                pendingCallRequestedStatus.postValue(UiState(
                    FAILURE,
                    AppLogger.getFormattedErrorMessage(R.string.failed_loading_requests)
                ))
            }
            else -> {}
        }
    }

    /**
     * Runs requestSchedule on the IO dispatcher and returns its response.
     */
    private suspend fun getScheduledCalls(): PionResponse = withContext(Dispatchers.IO) {
        requestSchedule()
    }

    /**
     * Same shape as the other hour-windowed refreshes, reporting through scheduledCallsStatus and
     * using getScheduledCallRefreshLast.
     */
    suspend fun refreshScheduledCalls(
        userAccountId: String,
        forceRefresh: Boolean,
        retryOnUnauthorized: Boolean = true
    ) {
        AppLogger.logVerbose(LT, "refreshScheduledCalls: ")

        if (userAccountId.isEmpty()) {
            AppLogger.logVerbose(LT, "refreshScheduledCalls: userAccountId is empty")
            return
        } else {
            AppLogger.logVerbose(LT, "refreshScheduledCalls: userAccountId: [ $userAccountId ]")
        }

        // Observers of the schedule see WAITING from here until one of the result branches, or the
        // logout path, finishes.
        scheduledCallsStatus.postValue(UiState(WAITING, ""))

        // The window uses its own scheduled-call timestamp, separate from the two pending-call
        // timestamps.
        val lastRefresh = userAccountDao.getScheduledCallRefreshLast(userAccountId)
        val now = LocalDateTime.now()
        val diffInHours = ChronoUnit.HOURS.between(lastRefresh, now)

        // This uses the same truncated-hour window as the other refreshes. A difference of 0
        // whole hours, or a negative one, posts SUCCESSFUL without any request.
        if (diffInHours < 1 && !forceRefresh) {
            scheduledCallsStatus.postValue(UiState(SUCCESSFUL, ""))
            return // last request was less than an hour ago
        }

        // A thrown error becomes ApiError, and only this method later logs its stack trace.
        val apiResponse = try {
            getScheduledCalls()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiError(Exception(e.message))
        }

        when (apiResponse) {
            is PionResponse -> {
                val responseCode = apiResponse.code
                AppLogger.logVerbose(
                    LT,
                    "refreshScheduledCalls: response code: [ $responseCode ]"
                )
                when (responseCode) {
                    200 -> {
                        withContext(Dispatchers.Default) {
                            // The body is handed to the scheduled-calls parser on the Default
                            // dispatcher before SUCCESSFUL is posted.
                            refreshScheduledCalls(apiResponse, userAccountId)
                        }
                        scheduledCallsStatus.postValue(UiState(SUCCESSFUL, ""))
                    }
                    401 -> {
                        // Retries once with the same forceRefresh value, so a forced refresh stays
                        // forced on the retry.
                        val refreshSuccessful = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("CallsRepository: refreshScheduledCalls()")
                        if(refreshSuccessful) {
                            refreshScheduledCalls(userAccountId, forceRefresh, retryOnUnauthorized = false)
                        } else {
                            ApplicationClass.logout()
                            return
                        }
                    }
                    else -> {
                        // For example, 403 logs "unhandled response code" and posts ERROR, while
                        // 500 posts ERROR silently.
                        if (responseCode != 500) {
                            AppLogger.logError(LT, "refreshScheduledCalls: unhandled response code")
                        }
                        scheduledCallsStatus.postValue(UiState(
                            ERROR,
                            AppLogger.getResourceString(R.string.error_loading_schedule)
                        ))
                    }
                }
            }
            is ApiError -> {
                AppLogger.logError(LT, "refreshScheduledCalls: PIONError")
                scheduledCallsStatus.postValue(UiState(
                    FAILURE,
                    AppLogger.getFormattedErrorMessage(R.string.failed_to_load_schedule)
                ))
                // Logs the trace of the wrapper Exception, which was created in the catch above
                // rather than where the request failed.
                AppLogger.logStackTrace(apiResponse.exception)
            }
            else -> {}
        }
    }

    /**
     * Sets one status LiveData back to DONE, chosen by its getter name. For example,
     * "getCancelPendingVisitStatus" resets cancelPendingVisitStatus.
     */
    fun resetRefreshStatus(
        tempStringOfLdSelection: String
    ) {
        AppLogger.logVerbose(LT, "resetRefreshStatus: [ $tempStringOfLdSelection ]")

        val ld = when (tempStringOfLdSelection) {
            "getRefreshScheduledCallsStatus" -> scheduledCallsStatus
            "getCancelPendingVisitStatus" -> cancelPendingVisitStatus
            "getRefreshPendingCallRequestedStatus" -> pendingCallRequestedStatus
            "getRefreshPendingCallsResponseRequiredStatus" -> pendingCallsResponseRequiredStatus
            "getCancelScheduledVisitStatus" -> cancelScheduledVisitStatus
            else -> null
        }

        // Any other string, including one with different capitalisation, logs an error and throws
        // to the caller.
        if (ld == null) {
            AppLogger.logError(
                LT,
                "resetRefreshStatus: incorrect item type: [ $tempStringOfLdSelection ]"
            )
            throw Exception("Incorrect Item type")
        }

        // DONE is posted with postValue, so this can be called from any thread.
        ld.postValue(UiState(DONE, ""))
    }

    /**
     * Sets only the scheduled-cancel status to DONE, without the string lookup used by
     * resetRefreshStatus.
     */
    fun clearCancelScheduledVisitStatus() {
        AppLogger.logVerbose(LT, "clearCancelScheduledVisitStatus: ")
        cancelScheduledVisitStatus.postValue(UiState(DONE))
    }

    /**
     * Builds and invokes the pending-call cancel request on IO with the given uid and reason.
     */
    private suspend fun cancelPendingVisit(callUid: String, reason: String): PionResponse = withContext(Dispatchers.IO) {
        CancelPendingVisitCoroutine(callUid, reason)()
    }

    /**
     * Cancels one pending call on the server and, on 200, removes it locally. Results are reported
     * through cancelPendingVisitStatus.
     */
    suspend fun doCancelPendingVisit(
        callUid: String,
        reason: String,
        retryOnUnauthorized: Boolean = true
    ) {
        AppLogger.logVerbose(
            LT, """
            doCancelPendingVisit:
            	callUid : [ $callUid ]
            	reason  : [ $reason ]""".trimIndent()
        )

        // Unlike the refreshes, an empty uid posts ERROR, so the UI hears about it; no request is
        // made.
        if (callUid.isEmpty()) {
            AppLogger.logError(LT, "doCancelPendingVisit: missing callUid")
            cancelPendingVisitStatus.postValue(UiState(
                ERROR,
                AppLogger.getResourceString(R.string.error_cancelling_video_call_request)
            ))
            return
        } else {
            AppLogger.logVerbose(LT, "doCancelPendingVisit: callUid: [ $callUid ]")
        }

        // No freshness window applies; every call with a uid goes to the server.
        cancelPendingVisitStatus.postValue(UiState(WAITING))

        val apiResponse = try {
            cancelPendingVisit(callUid, reason)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiError(Exception(e.message))
        }

        when (apiResponse) {
            is PionResponse -> {
                val responseCode = apiResponse.code
                AppLogger.logVerbose(
                    LT,
                    "doCancelPendingVisit: responsse code: [ $responseCode ]"
                )
                when (responseCode) {
                    200 -> {
                        // The local row is deleted only after the server confirms, so failed
                        // cancels leave the call visible to DAO observers.
                        callDao.deleteCall(callUid)

                        // update the ui state
                        cancelPendingVisitStatus.postValue(UiState(
                            SUCCESSFUL,
                            AppLogger.getResourceString(R.string.successful_video_call_request_cancel)
                        ))
                    }
                    401 -> {
                        val refreshSuccessful = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("CallsRepository: doCancelPendingVisit()")
                        if(refreshSuccessful) {
                            // Retries with the same uid and reason after a successful token
                            // refresh; a second 401 logs out.
                            doCancelPendingVisit(callUid, reason, retryOnUnauthorized = false)
                        } else {
                            ApplicationClass.logout()
                            return
                        }
                    }
                    else -> {
                        // Any code other than 200 or 401 leaves the local call in place and posts
                        // ERROR.
                        if (responseCode != 500) {
                            AppLogger.logError(LT, "doCancelPendingVisit: unhandled response code")
                        }
                        cancelPendingVisitStatus.postValue(UiState(
                            ERROR,
                            AppLogger.getResourceString(R.string.error_cancelling_video_call_request)
                        ))
                    }
                }
            }
            is ApiError -> {
                // Thrown errors post FAILURE with the cancellation-failure message.
                AppLogger.logError(LT, "doCancelPendingVisit: PIONError")
                cancelPendingVisitStatus.postValue(UiState(
                    FAILURE,
                    AppLogger.getFormattedErrorMessage(R.string.failure_cancelling_video_call_request)
                ))
            }
            else -> {}
        }
    }

    /**
     * Runs the scheduled-call cancel request on the IO dispatcher.
     */
    private suspend fun cancelScheduledVisit(callUid: String, reason: String): PionResponse = withContext(Dispatchers.IO) {
        CancelScheduledVisitCoroutine(callUid, reason)()
    }

    /**
     * Same flow as doCancelPendingVisit, but for scheduled calls, with its own status and
     * messages.
     */
    suspend fun doCancelScheduledVisit(
        callUid: String,
        reason: String,
        retryOnUnauthorized: Boolean = true
    ) {
        AppLogger.logVerbose(
            LT, """
            doCancelScheduledVisit:
            	callUid : [ $callUid ]
            	reason  : [ $reason ]""".trimIndent()
        )

        // An empty uid posts ERROR and returns before WAITING is posted.
        if (callUid.isEmpty()) {
            AppLogger.logError(LT, "doCancelScheduledVisit: missing callUid")
            cancelScheduledVisitStatus.postValue(UiState(
                ERROR,
                AppLogger.getResourceString(R.string.error_cancel_scheduled_call)
            ))
            return
        }

        cancelScheduledVisitStatus.postValue(UiState(WAITING))

        val apiResponse = try {
            cancelScheduledVisit(callUid, reason)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ApiError(Exception(e.message))
        }

        when (apiResponse) {
            is PionResponse -> {
                val responseCode = apiResponse.code
                AppLogger.logVerbose(
                    LT,
                    "doCancelScheduledVisit: response code: [ $responseCode ]"
                )
                when (responseCode) {
                    200 -> {
                        // Uses the same deleteCall as the pending cancel, so one uid-based delete
                        // serves both kinds of call.
                        callDao.deleteCall(callUid)

                        // update the ui state
                        cancelScheduledVisitStatus.postValue(UiState(
                            SUCCESSFUL,
                            AppLogger.getResourceString(R.string.successful_cancel_schedule_call)
                        ))
                    }
                    401 -> {
                        val refreshSuccessful = retryOnUnauthorized && TokenRefreshSingleton.tokenRefresh("CallsRepository: doCancelScheduledVisit()")
                        if(refreshSuccessful) {
                            // The retry repeats the empty-uid check and posts WAITING again.
                            doCancelScheduledVisit(callUid, reason, retryOnUnauthorized = false)
                        } else {
                            ApplicationClass.logout()
                            return
                        }
                    }
                    else -> {
                        // A 500 still posts ERROR; only the extra log line is skipped.
                        if (responseCode != 500) {
                            AppLogger.logError(LT, "doCancelScheduledVisit: unhandled response code")
                        }
                        cancelScheduledVisitStatus.postValue(UiState(
                            ERROR,
                            AppLogger.getResourceString(R.string.error_cancel_scheduled_call)
                        ))
                    }
                }
            }
            is ApiError -> {
                // FAILURE is reserved for requests that threw rather than returned a code.
                AppLogger.logError(LT, "doCancelScheduledVisit: PIONError")
                cancelScheduledVisitStatus.postValue(UiState(
                    FAILURE,
                    AppLogger.getFormattedErrorMessage(R.string.failed_cancel_scheduled_call)
                ))
            }
            else -> {}
        }
    }

    /**
     * Passthrough of the DAO query for one pending call by uid.
     */
    fun getCallRequiringResponseByUid(callUID: String): LiveData<PendingCallDetails> {
        AppLogger.logVerbose(LT, "getCallRequiringResponseByUID: ")
        return callDao.observePendingCall(callUID)
    }

    /**
     * Maps each emission to the prisonerUid values of rows whose callUid equals the argument. For
     * example, rows (c1,p1), (c2,p2), (c1,p3) with "c1" give [p1, p3].
     */
    fun listPrisonerIdsForCall(
        callUID: String
    ): LiveData<List<String>> {
        AppLogger.logVerbose(LT, "getCallRequiringResponsePrisonerList: ")
        return callDao.observeScheduledCalls(callUID).map { list ->
            list.filter { it.callUid == callUID }.map { it.prisonerUid }
        }
    }

    /**
     * Same filter and projection, using subaccountUid from observeCallParticipants; an empty
     * emission gives an empty list.
     */
    fun listSubaccountIdsForCall(
        callUID: String
    ): LiveData<List<String>> {
        AppLogger.logVerbose(LT, "getCallRequiringResponseSubaccountList: ")
        return callDao.observeCallParticipants(callUID).map { list ->
            list.filter { it.callUid == callUID }.map { it.subaccountUid }
        }
    }

    /**
     * Returns whatever getScheduledTime finds for the uid; null reaches the caller unchanged.
     */
    suspend fun getCancelledCallStartDate(uid: String): ZonedDateTime? {
        AppLogger.logVerbose(LT, "getCancelledCallStartDate: uid: [ $uid ]")

        return callDao.getScheduledTime(uid)
    }

    /**
     * Any exception other than cancellation is logged and shown as a toast, never rethrown, so
     * callers cannot tell success from failure. Rows inserted before the failure stay stored.
     */
    private suspend fun refreshCallsRequiringResponse(response: PionResponse, accountId: String): Unit = withContext(Dispatchers.IO) {
        try {

            // The body must hold data.result; if it is missing, !! throws and the catch below
            // shows the parse toast.
            val responseJson: RequestData = Json.decodeFromString(response.response.toString())
            val result: JsonElement = responseJson.data.jsonObject["result"]!!

            val outgoingCalls: MutableList<PendingCallDetails> = ArrayList()
            val callPrisoners: MutableList<CallRefSubaccount> = ArrayList()

            for (item in result.jsonArray) {
                // Setting requestedByUser to false puts each call in the group that
                // getPendingIds(false) later reads for the deletion pass.
                val callData: PendingCallDetails = json.decodeFromJsonElement(item)
                callData.requestedByUser = false
                outgoingCalls.add(callData)
                // Each item must carry contactUid, or this throws and the remaining items are not
                // processed.
                val prisonerUid = item.jsonObject["contactUid"]!!.jsonPrimitive.content

                // Link rows are written per item, before the pending calls themselves, which are
                // inserted in one batch after the loop.
                callDao.insertParticipants(*arrayOf(CallReference(callData.uid, accountId)))

                callDao.insertSubaccounts(*arrayOf(CallRefPrisoner(callData.uid, prisonerUid)))

                // Each participant's uid becomes a CallRefSubaccount row tied to this call's uid.
                val callSubaccounts: List<Participant> = json.decodeFromJsonElement(item.jsonObject["participants"]!!)

                for (callSubaccount: Participant in callSubaccounts) {
                    callPrisoners.add(
                        CallRefSubaccount(
                            callData.uid,
                            callSubaccount.uid
                        )
                    )
                }
                // Passes every CallRefSubaccount row gathered so far, since callPrisoners lives
                // outside the loop.
                callDao.insertPrisoners(*callPrisoners.toTypedArray())
            }

            // Inserted once the loop has finished, so a failure part-way leaves link rows for
            // earlier items but none of their pending calls.
            callDao.insertPendingCalls(*outgoingCalls.toTypedArray())

            // Remove stored calls that are no longer part of the response
            val storedCallIds = callDao.getPendingIds(false)
            val callIdsToDelete: MutableList<String> = ArrayList()
            for (storedCallId in storedCallIds) {
                // For example, stored ids {A, B, C} and response ids {A, C} mark only B. Each
                // stored id is checked against the whole response list.
                if (outgoingCalls.none { it.uid == storedCallId }) {
                    callIdsToDelete.add(storedCallId)
                }
            }

            // Called even when the list is empty, meaning every stored call is still in the
            // response.
            callDao.deleteCalls(callIdsToDelete)

            // Runs only after every earlier step succeeded, so a failed parse keeps the old
            // timestamp and the next refresh is not skipped by the hour window; a missing account
            // throws into the catch.
            val account = userAccountDao.findAccount(accountId)!!
            account.pendingCallResponseRefreshLast = LocalDateTime.now()
            userAccountDao.update(account)

        } catch (e: CancellationException) {
            throw e
        } catch (exception: Exception) {
            PvcUtils.logError("LT: CallsRepository", "refreshCallsRequiringResponse: Exception occurred in parsing received JSON:\n\t$exception")
            // 0 is the value of Toast.LENGTH_SHORT, which refreshRequestedCalls passes by name.
            PvcUtils.showToast(PvcUtils.getResourceString(R.string.error_message_parsing_json_response), 0)
        }
    }

    /**
     * Stores cancelled calls and drops stale ones. Unlike the other parsers, it updates no refresh
     * timestamp on the account.
     */
    private suspend fun refreshCancelledCalls(response: PionResponse, accountId: String): Unit = withContext(Dispatchers.IO) {
        try {
            val responseJson: RequestData = Json.decodeFromString(response.response.toString())
            val result: JsonElement = responseJson.data.jsonObject["result"]!!

            val cancelledCalls: MutableList<CancelledCallDetails> = ArrayList()
            var callsWithoutStartDates = 0

            for (item in result.jsonArray) {
                // Items without startDate are skipped and counted. For example, 5 items with 2
                // missing give 3 stored calls and a count of 2 in the log.
                if (item.jsonObject.containsKey("startDate")) {
                    val callData: CancelledCallDetails = json.decodeFromJsonElement(item)
                    cancelledCalls.add(callData)
                    val prisonerUid = item.jsonObject["contactUid"]!!.jsonPrimitive.content
                    callDao.insertParticipants(*arrayOf(CallReference(callData.uid, accountId)))
                    callDao.insertSubaccounts(*arrayOf(CallRefPrisoner(callData.uid, prisonerUid)))
                } else {
                    PvcUtils.logVerbose("LT: CallsRepository", "refreshCancelledCalls: cancelled call does not contain a startDate:\n\t$item")
                    callsWithoutStartDates++
                }

            }
            if (callsWithoutStartDates > 0) PvcUtils.logInfo("LT: CallsRepository", "refreshCancelledCalls: cancelled calls without startDate: [ $callsWithoutStartDates ]")
            // Inserted in one batch; items skipped for a missing startDate also count as absent in
            // the deletion pass below.
            callDao.insertCancelledCalls(*cancelledCalls.toTypedArray())

            // Remove stored calls that are no longer part of the response
            val storedCallIds = callDao.getCancelledCallIds()
            val callIdsToDelete: MutableList<String> = ArrayList()
            for (storedCallId in storedCallIds) {
                // Any stored cancelled id not among the decoded calls is removed, including ids
                // whose new copy lacked a startDate.
                if (cancelledCalls.none { it.uid == storedCallId }) {
                    callIdsToDelete.add(storedCallId)
                }
            }

            callDao.deleteCalls(callIdsToDelete)

        } catch (e: CancellationException) {
            throw e
        } catch (exception: Exception) {
            PvcUtils.logError("LT: CallsRepository", "refreshCancelledCalls: Exception occurred in parsing received JSON:\n\t$exception")
            PvcUtils.showToast(PvcUtils.getResourceString(R.string.error_message_parsing_json_response), 0)
        }
    }


    /**
     * Runs on the caller's dispatcher, which is Default when called from refreshRequestedCalls,
     * since there is no withContext here.
     */
    private suspend fun refreshRequestedCalls(response: PionResponse, accountId: String) {
        try {
            //JSON deserialization into RequestData
            val requestData = Json.decodeFromString<RequestData>(response.response.toString())
            // Both the result key and an array value are required; anything else throws into the
            // catch.
            val jsonDataResultArray = requestData.data.jsonObject["result"]!!.jsonArray
            val deserializedCallDetails: MutableList<PendingCallDetails> = mutableListOf()
            val callRefSubaccounts = mutableListOf<CallRefSubaccount>()
            //deserialization of each call request to PendingCallDetails then insertion to local DB
            for (jsonElement in jsonDataResultArray) {
                val deserializedCallDetail: PendingCallDetails
                // The also block lets the decoded call be assigned to the val declared above and
                // added to the list in one step.
                json.decodeFromJsonElement<PendingCallDetails>(jsonElement).also {
                    deserializedCallDetail = it
                    it.requestedByUser = true //noted as incoming call
                    deserializedCallDetails.add(deserializedCallDetail)
                }
                // contactUid is stored as the CallRefPrisoner link for this call.
                val contactUid =
                    jsonElement.jsonObject["contactUid"]!!.jsonPrimitive.content
                callDao.insertParticipants(*arrayOf(CallReference(deserializedCallDetail.uid, accountId)))
                callDao.insertSubaccounts(*arrayOf(CallRefPrisoner(deserializedCallDetail.uid, contactUid)))
                json.decodeFromJsonElement<List<Participant>>(jsonElement.jsonObject["participants"]!!).forEach { participant ->
                    callRefSubaccounts.add(CallRefSubaccount(deserializedCallDetail.uid, participant.uid))
                }
                // As in the requiring-response parser, the accumulated list is inserted on each
                // pass through the loop.
                callDao.insertPrisoners(*callRefSubaccounts.toTypedArray())
            }
            // Requested calls are inserted only after every item has decoded.
            callDao.insertPendingCalls(*deserializedCallDetails.toTypedArray())
            //remove any saved call requests not in the call request requested from the server
            val storedLocalCallIds: List<String> = callDao.getPendingIds(true)
            val idsToRemove = mutableListOf<String>()
            // An empty server result removes every stored requested id.
            for (id in storedLocalCallIds) {
                // Only ids in the requested group, from getPendingIds(true), are compared, so
                // calls that need a response are never removed here.
                if (!deserializedCallDetails.any { it.uid == id}) {
                    idsToRemove.add(id)
                }
            }
            // Deletion runs before the timestamp update, so a delete failure keeps the old refresh
            // time.
            callDao.deleteCalls(idsToRemove)

            /*
            update the current user's timestamp of when the last call request fetch is done from the server
             */
            userAccountDao.findAccount(accountId)!!.also {
                // Stamped last, with the device's local time, and later read by the one-hour
                // window in refreshRequestedCalls.
                it.pendingCallRequestedRefreshLast = LocalDateTime.now()
                userAccountDao.update(it)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (ex: Exception) {
            PvcUtils.logError("LT: CallsRepository", "refreshRequestedCalls: Exception occurred in parsing received JSON:\n\t$ex")
            // Any parse or DAO failure ends here; the caller still posts SUCCESSFUL afterwards.
            PvcUtils.showToast(PvcUtils.getResourceString(R.string.error_message_parsing_json_response), Toast.LENGTH_SHORT)
        }
    }
}
