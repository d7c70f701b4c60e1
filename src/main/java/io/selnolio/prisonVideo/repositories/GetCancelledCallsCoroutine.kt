/*
 * Fetches cancelled video calls with a POST that passes no body, leaving the response for the
 * caller to parse; the base URL and auth headers are taken fresh on each invocation.
 */
package io.selnolio.prisonVideo.repositories

import app.network.PionClient
import app.network.PionResponse
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger

class GetCancelledCallsCoroutine {
	suspend operator fun invoke(): PionResponse {
		AppLogger.logVerbose("LT: CallsRepository", "getCancelledCalls: ")

		val url = AppConfig.selectedApiUrl + "/api/v2/external/getCancelledVideoCalls"
		val headers = AppLogger.getAuthHeaders()

		return PionClient.sendSuspend(
			method = PionClient.HttpMethod.POST,
			path = url,
			headers = headers
		)
	}
}
