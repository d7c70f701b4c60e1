/*
 * Builds and sends a POST that cancels a pending visit by its uid and returns whatever
 * PionClient.sendSuspend yields, unparsed. Each call reads the selected API base URL and the auth
 * headers at that moment, so a change to AppConfig takes effect on the next call.
 */
package io.selnolio.prisonVideo.repositories

import app.network.PionClient
import app.network.PionResponse
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class CancelPendingVisitCoroutine(
	private val callUid: String,
	private val reason: String?
) {
	suspend operator fun invoke(): PionResponse {
		AppLogger.logVerbose(
			"LT: CallsRepository",
			"cancelPendingVisit:\n\tcallUID : [ $callUid ]\n\treason  : [ $reason ]"
		)

		val url = AppConfig.selectedApiUrl + "/api/v2/external/cancelPendingVisit"
		
		val json = buildJsonObject {
			put("uid", callUid)
			// Both null and "" fall through to the resource text, so the body always has a reason
			// key; a blank "  " is not empty and is sent as it is.
			if (!reason.isNullOrEmpty()) {
				put("reason", reason)
			} else {
				put("reason", AppLogger.getResourceString(R.string.no_cancel_reason_entered))
			}
		}
		val body = json.toString().toRequestBody("application/json".toMediaType())
		val headers = AppLogger.getAuthHeaders()

		return PionClient.sendSuspend(
			method = PionClient.HttpMethod.POST,
			path = url,
			body = body,
			headers = headers
		)
	}
}
