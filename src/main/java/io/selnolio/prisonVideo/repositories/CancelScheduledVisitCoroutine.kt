/*
 * Builds and sends a POST that cancels a scheduled visit by its uid and hands back the
 * PionResponse from PionClient.sendSuspend without parsing it. The base URL and auth headers are
 * looked up fresh on every invocation rather than fixed when the instance is built.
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

class CancelScheduledVisitCoroutine(
	private val callUid: String,
	private val reason: String?
) {
	suspend operator fun invoke(): PionResponse {
		AppLogger.logVerbose(
			"LT: CallsRepository",
			"cancelScheduledVisit:\n\tcallUID : [ $callUid ]\n\treason  : [ $reason ]"
		)

		val url = AppConfig.selectedApiUrl + "/api/v2/external/cancelScheduledVisit"
		
		val json = buildJsonObject {
			put("uid", callUid)
			// A null or "" reason is replaced by the localized default text, so the server always
			// gets a reason value; a blank "  " passes this check and is sent unchanged.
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
