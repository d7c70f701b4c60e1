/*
 * Decodes a server response listing scheduled calls and stores each call through callDao, together
 * with its link to the user, its contact and its participants. It then deletes stored scheduled
 * calls that the response no longer lists and stamps the account's last refresh time. Every step
 * runs inside one try, so a missing key or a decode failure skips the remaining writes and shows a
 * toast, while coroutine cancellation is rethrown.
 */
package io.selnolio.prisonVideo.repositories

import app.model.CallRefPrisoner
import app.model.CallRefSubaccount
import app.model.CallReference
import app.network.PionResponse
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.networking.RequestData
import io.selnolio.prisonVideo.`object`.Participant
import io.selnolio.prisonVideo.`object`.ScheduledCallDetails
import java.time.LocalDateTime
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Parses [response] and overwrites stored scheduled calls. Fast-forwards last-refresh time. Shows toast on parse error. */
internal suspend fun CallsRepository.refreshScheduledCalls(response: PionResponse, userId: String) {

    try {
        // The response is turned back into a string and decoded as RequestData, and only its data
        // element is read.
        val dataJson = Json.decodeFromString<RequestData>(response.response.toString()).data
        val resultsJson = dataJson.jsonObject["result"]!!

        val scheduledCalls = arrayListOf<ScheduledCallDetails>()
        val prisoners = arrayListOf<CallRefSubaccount>()
        resultsJson.jsonArray.forEach { resultJson ->
            val callResult = json.decodeFromJsonElement<ScheduledCallDetails>(resultJson)
            scheduledCalls.add(callResult)

            // A missing contactUid makes `!!` throw, which lands in the generic catch below and
            // leaves earlier inserts in place.
            val contactUid = resultJson.jsonObject["contactUid"]!!.jsonPrimitive.content
            callDao.insertParticipants(*arrayOf(CallReference(callResult.uid, userId)))
            callDao.insertSubaccounts(*arrayOf(CallRefPrisoner(callResult.uid, contactUid)))

            val participantsJson = resultJson.jsonObject["participants"]!!
            val participants = json.decodeFromJsonElement<List<Participant>>(participantsJson)
            // prisoners is not cleared between results, so each insert passes every participant
            // row gathered so far.
            participants.forEach { prisoners.add(CallRefSubaccount(callResult.uid, it.uid)) }
            callDao.insertPrisoners(*prisoners.toTypedArray())
        }

        callDao.insertScheduledCalls(*scheduledCalls.toTypedArray())

        // Example: stored ids [a, b, c] and response uids [a, c] give idsToRemove [b].
        val idsToRemove = callDao.getScheduledCallIds().filter { id ->
            return@filter scheduledCalls.none { call -> call.uid == id }
        }
        callDao.deleteCalls(idsToRemove)

        // Fast-forward to refresh last time
        val account = userAccountDao.findAccount(userId)!!
        account.scheduledCallRefreshLast = LocalDateTime.now()
        userAccountDao.update(account)

    } catch (e: CancellationException) {
        // Rethrown so that the generic Exception catch does not swallow cancellation.
        throw e
    } catch (e: Exception) {
        PvcUtils.logError("LT: CallsRepository", "refreshScheduledCalls: Exception occurred in parsing received JSON:\n\t$e")
        PvcUtils.showToast(
            PvcUtils.getResourceString(R.string.error_message_parsing_json_response), 0
        )
    }
}
