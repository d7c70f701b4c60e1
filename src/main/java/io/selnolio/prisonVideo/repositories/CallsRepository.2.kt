package io.selnolio.prisonVideo.repositories

import android.widget.Toast
import app.model.CallRefPrisoner
import app.model.CallRefSubaccount
import app.model.CallReference
import app.network.PionResponse
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestData
import io.selnolio.prisonVideo.`object`.Participant
import io.selnolio.prisonVideo.`object`.PendingCallDetails
import io.selnolio.prisonVideo.`object`.UserAccount
import java.time.LocalDateTime
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class CallsRepository {

    /**
     * Syncs the server's pending call requests for accountId into the local database, then drops
     * local pending calls the server no longer returns.
     */
    private suspend fun refreshRequestedCalls(response: PionResponse, accountId: String) {
        try {
            //JSON deserialization into RequestData
            val requestData = Json.decodeFromString<RequestData>(response.response.toString())
            // A missing "result", "contactUid" or "participants" key throws here or in the loop,
            // which lands in the catch below.
            val jsonDataResultArray = requestData.data.jsonObject["result"]!!.jsonArray
            val deserializedCallDetails: MutableList<PendingCallDetails> = mutableListOf()
            val callRefSubaccounts = mutableListOf<CallRefSubaccount>()
            //deserialization of each call request to PendingCallDetails then insertion to local DB
            for (jsonElement in jsonDataResultArray) {
                val deserializedCallDetail: PendingCallDetails
                json.decodeFromJsonElement<PendingCallDetails>(jsonElement).also {
                    deserializedCallDetail = it
                    // Every request fetched here is stored as incoming.
                    it.incoming = true //noted as incoming call
                    deserializedCallDetails.add(deserializedCallDetail)
                }
                val contactUid =
                    jsonElement.jsonObject["contactUid"]!!.jsonPrimitive.content
                callDao.insertParticipants(*arrayOf(CallReference(deserializedCallDetail.uid, accountId)))
                callDao.insertSubaccounts(*arrayOf(CallRefPrisoner(deserializedCallDetail.uid, contactUid)))
                json.decodeFromJsonElement<List<Participant>>(jsonElement.jsonObject["participants"]!!).forEach { participant ->
                    callRefSubaccounts.add(CallRefSubaccount(deserializedCallDetail.callId, participant.uid))
                }
                callDao.insertPrisoners(*callRefSubaccounts.toTypedArray())
            }
            // Pending calls are written only after the whole loop, so a failure part-way leaves
            // reference rows but no pending calls.
            callDao.insertPendingCalls(*deserializedCallDetails.toTypedArray())
            //remove any saved call requests not in the call request requested from the server
            val storedLocalCallIds: List<String> = callDao.getPendingIds(true)
            val idsToRemove = mutableListOf<String>()
            // An empty server result removes every stored pending id.
            for (id in storedLocalCallIds) {
                if (!deserializedCallDetails.any { it.callId == id}) {
                    idsToRemove.add(id)
                }
            }
            callDao.deleteCalls(idsToRemove)

            /*
            update the current user's timestamp of when the last call request fetch is done from the server
             */
            userAccountDao.findAccount(accountId)!!.also {
                // Reached only when parsing and all writes succeed, so a failed refresh keeps the
                // old timestamp.
                it.pendingCallRequestedRefreshLast = LocalDateTime.now()
                userAccountDao.update(it)
            }
        } catch (ex: Exception) {
            // Errors are logged and shown to the user, never rethrown to the caller.
            PvcUtils.logError("LT: CallsRepository", "refreshRequestedCalls: Exception occurred in parsing received JSON:\n\t$ex")
            PvcUtils.showToast(R.string.error_message_parsing_json_response, Toast.LENGTH_SHORT, force = true)
        }
    }
}
