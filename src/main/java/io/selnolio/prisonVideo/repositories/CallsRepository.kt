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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class CallsRepository {

    /**
     * Any exception is logged and shown as a toast, never rethrown, so callers cannot tell success
     * from failure. Rows inserted before the failure stay stored.
     */
    private suspend fun refreshCallsRequiringResponse(response: PionResponse, accountId: String): Unit = withContext(Dispatchers.IO) {
        try {

            val responseJson: RequestData = Json.decodeFromString(response.response.toString())
            // A missing "result" key throws here and is handled by the catch below.
            val result: JsonElement = responseJson.data.jsonObject["result"]!!

            val outgoingCalls: MutableList<PendingCallDetails> = ArrayList()
            val callPrisoners: MutableList<CallRefSubaccount> = ArrayList()

            for (item in result.jsonArray) {
                val callData: PendingCallDetails = json.decodeFromJsonElement(item)
                // Every call decoded here is stored with requiresResponse set to false, whatever
                // the payload holds.
                callData.requiresResponse = false
                outgoingCalls.add(callData)
                val prisonerUid = item.jsonObject["contactUid"]!!.jsonPrimitive.content

                callDao.insertParticipants(*arrayOf(CallReference(callData.uid, accountId)))

                callDao.insertSubaccounts(*arrayOf(CallRefPrisoner(callData.uid, prisonerUid)))

                val callSubaccounts: List<Participant> = json.decodeFromJsonElement(item.jsonObject["participants"]!!)

                for (callSubaccount: Participant in callSubaccounts) {
                    callPrisoners.add(
                        CallRefSubaccount(
                            callData.callId,
                            callSubaccount.uid
                        )
                    )
                }
                // callPrisoners is not cleared between items, so each insert passes every
                // participant pair gathered so far.
                callDao.insertPrisoners(*callPrisoners.toTypedArray())
            }

            callDao.insertPendingCalls(*outgoingCalls.toTypedArray())

            // Remove stored calls that are no longer part of the response
            val storedCallIds = callDao.getPendingIds(false)
            val callIdsToDelete: MutableList<String> = ArrayList()
            // An empty result array marks every stored id for deletion. Each check scans the whole
            // response list, costing stored × received comparisons.
            for (storedCallId in storedCallIds) {
                if (outgoingCalls.none { it.callId == storedCallId }) {
                    callIdsToDelete.add(storedCallId)
                }
            }

            callDao.deleteCalls(callIdsToDelete)

            val account = userAccountDao.findAccount(accountId)!!
            // Stamped only after every insert and delete has succeeded, so a failed parse leaves
            // the previous refresh time in place.
            account.pendingCallResponseRefreshLast = LocalDateTime.now()
            userAccountDao.update(account)

        } catch (exception: Exception) {
            PvcUtils.logError("LT: CallsRepository", "refreshCallsRequiringResponse: Exception occurred in parsing received JSON:\n\t$exception")
            PvcUtils.showToast(R.string.error_message_parsing_json_response, 0, isError = true)
        }
    }

    private suspend fun refreshCancelledCalls(response: PionResponse, accountId: String): Unit = withContext(Dispatchers.IO) {
        try {
            val responseJson: RequestData = Json.decodeFromString(response.response.toString())
            val result: JsonElement = responseJson.data.jsonObject["result"]!!

            val cancelledCalls: MutableList<CancelledCallDetails> = ArrayList()
            var callsWithoutStartDates = 0

            for (item in result.jsonArray) {
                // Items lacking startDate are only counted and logged, not stored. Their ids are
                // then absent from cancelledCalls, so matching stored rows are deleted below.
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
            // Logged once per refresh, and only when at least one item was skipped.
            if (callsWithoutStartDates > 0) PvcUtils.logInfo("LT: CallsRepository", "refreshCancelledCalls: cancelled calls without startDate: [ $callsWithoutStartDates ]")
            callDao.insertCancelledCalls(*cancelledCalls.toTypedArray())

            // Remove stored calls that are no longer part of the response
            val storedCallIds = callDao.getCancelledCallIds()
            val callIdsToDelete: MutableList<String> = ArrayList()
            for (storedCallId in storedCallIds) {
                if (cancelledCalls.none { it.callId == storedCallId }) {
                    callIdsToDelete.add(storedCallId)
                }
            }

            callDao.deleteCalls(callIdsToDelete)

        } catch (exception: Exception) {
            PvcUtils.logError("LT: CallsRepository", "refreshCancelledCalls: Exception occurred in parsing received JSON:\n\t$exception")
            PvcUtils.showToast(R.string.error_message_parsing_json_response, 0, isError = true)
        }
    }

}
