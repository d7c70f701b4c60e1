/*
 * Declares suspend operations for stored calls: vararg inserts for scheduled, pending and
 * cancelled call details and for the linked participant and prisoner rows, lookups that return
 * lists of ids, and deletions by id. It also declares LiveData streams for one call, or for all
 * cancelled calls, that callers observe rather than await.
 */
package app.account.dao

import androidx.lifecycle.LiveData
import io.selnolio.prisonVideo.`object`.CancelledCallDetails
import io.selnolio.prisonVideo.`object`.PendingCallDetails
import io.selnolio.prisonVideo.`object`.ScheduledCallDetails
import java.time.ZonedDateTime
import app.model.CallRefPrisoner
import app.model.CallRefSubaccount
import app.model.CallReference

interface CallDao {

  /**
   * Being vararg, one call can store any number of rows, including none.
   */
  suspend fun insertScheduledCalls(vararg scheduledCalls : ScheduledCallDetails)

  fun observeScheduledCalls(callId : String) : LiveData<List<CallRefPrisoner>>

  suspend fun insertPendingCalls(vararg pendingCalls : PendingCallDetails)

  suspend fun insertPrisoners(vararg prisoners : CallRefSubaccount)

  suspend fun insertCancelledCalls(vararg cancelledCalls : CancelledCallDetails)

  suspend fun insertParticipants(vararg participants : CallReference)

  suspend fun insertSubaccounts(vararg subaccounts : CallRefPrisoner)

  fun observeCallParticipants(callId : String) : LiveData<List<CallRefSubaccount>>

  suspend fun getCallIds() : List<String>

  suspend fun getCancelledCallIds() : List<String>

  /**
   * Takes no requestedByUser argument, unlike the overload below that limits the result to one
   * kind.
   */
  suspend fun getPendingIds() : List<String>

  /**
   * The pending calls of one kind: the user's own requests (true) or those waiting for the user's
   * response (false), so that refreshing one list does not drop the other.
   */
  suspend fun getPendingIds(requestedByUser : Boolean) : List<String>

  suspend fun getScheduledCallIds() : List<String>

  suspend fun getPrisonerIds() : List<String>

  suspend fun deleteCall(callId : String)

  /**
   * Takes a list of ids, where deleteCall removes a single call.
   */
  suspend fun deleteCalls(callIds : List<String>)

  suspend fun getScheduledTime(callId : String) : ZonedDateTime

  fun observePendingCall(callId : String) : LiveData<PendingCallDetails>

  fun observeCancelledCalls() : LiveData<List<CancelledCallDetails>>
}
