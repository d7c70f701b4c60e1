/*
 * Posts to the response-requested pending visits endpoint, passing no body, and returns the
 * unparsed PionResponse; the selected base URL and auth headers are read each time it runs.
 */
package io.selnolio.prisonVideo.repositories

import app.network.PionClient
import app.network.PionResponse
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger

class GetRequestedCallsCoroutine {
	suspend operator fun invoke(): PionResponse {
		AppLogger.logVerbose("LT: CallsRepository", "getRequestedCalls: ")

		val url = AppConfig.selectedApiUrl + "/api/v2/external/getResponseRequestedPendingVisits"
		val headers = AppLogger.getAuthHeaders()

		return PionClient.sendSuspend(
			method = PionClient.HttpMethod.POST,
			path = url,
			headers = headers
		)
	}
}
