/*
 * Posts to the endpoint for pending visits that require a response, passing no body argument, and
 * returns the raw PionResponse for the caller to read. The base URL and auth headers are read on
 * each call.
 */
package io.selnolio.prisonVideo.repositories

import app.network.PionClient
import app.network.PionResponse
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger

class GetCallsRequiringResponseCoroutine {
	suspend operator fun invoke(): PionResponse {
		AppLogger.logVerbose("LT: CallsRepository", "getCallsRequiringResponse: ")

		val url = AppConfig.selectedApiUrl + "/api/v2/external/getResponseRequiredPendingVisits"
		val headers = AppLogger.getAuthHeaders()

		return PionClient.sendSuspend(
			method = PionClient.HttpMethod.POST,
			path = url,
			headers = headers
		)
	}
}
