package io.selnolio.prisonVideo.repositories

import app.network.PionClient
import app.network.PionResponse
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils

/** Sends a POST request for the scheduled visits and returns the received response. */
internal suspend fun CallsRepository.requestSchedule(): PionResponse {
    PvcUtils.logVerbose("LT: CallsRepository", "requestSchedule: ")

    // The base URL is read on every call, so a changed selectedApiUrl applies to the next request.
    val endpoint = "${AppConfig.selectedApiUrl}/api/v2/external/getScheduledVisits"
    // The request sends auth headers and no body.
    return PionClient.sendSuspend(PionClient.HttpMethod.POST, endpoint, headers = PvcUtils.getAuthHeaders())
}
