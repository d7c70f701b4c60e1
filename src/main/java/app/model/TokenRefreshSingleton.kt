/*
 * Refreshes the stored JWT and refresh token pair against the client-service token endpoint, with
 * a shared Mutex so that only one refresh runs at a time. tokenRefresh is the entry point. It
 * returns early if the last successful refresh was within two seconds; otherwise
 * doClientServiceTokenRefresh sends a form POST on the IO dispatcher. A 200 response goes to
 * parseResponseJson, which writes both new tokens into AuthPreferences, and any other status goes
 * to decodeErrorResponse, which logs the server's error body. Every failure path ends in
 * ApplicationClass.logout(true) and a false result, and lastRefreshTime is updated only on
 * success.
 */
package app.model

import android.annotation.SuppressLint
import app.network.ApiError
import okhttp3.FormBody
import app.network.PionClient
import app.network.PionResponse
import preferences.AuthPreferences
import org.json.JSONObject
import com.auth0.android.jwt.JWT
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import io.selnolio.prisonVideo.repositories.LoginRepository
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/////----->>>>>
// TokenRefreshSingleton
//
/////----->>>>>
object TokenRefreshSingleton {

    private const val _TAG = "LT: TokenRefreshSingleton"

    /////----->>>>> tokenRefreshSingleton
    private var tokenRefreshSingleton: TokenRefreshSingleton? = null

    /////----->>>>> init
    init {
        PvcUtils.logVerbose(_TAG, "init: ")

        // The outer check skips the lock once the field is set, and the inner check inside
        // synchronized guards the assignment itself.
        if (tokenRefreshSingleton == null) {
            synchronized(TokenRefreshSingleton::class.java) {
                if (tokenRefreshSingleton == null) {
                    tokenRefreshSingleton = this
                }
            }
        }

    } // init

    /////----->>>>> decodeErrorResponse
    private fun decodeErrorResponse(response: PionResponse): Boolean {
        // Called for every status other than 200. It always logs out and returns false, so each of
        // those status branches in tokenRefresh yields false.
        PvcUtils.logError(_TAG, "decodeErrorResponse: ")

            // If the body does not decode as ClientServiceAuthorisationError, for example because
            // it is empty or not JSON, a default instance built from CSAError() stands in so the
            // log below still has an error object to print.
            val csaeFromJson = try {
                Json.decodeFromString<LoginRepository.ClientServiceAuthorisationError>(
                    response.response.toString()
                )
            } catch (exc: Exception) {
                PvcUtils.logErrorWithException(_TAG, "decodeErrorResponse: catch: ", exc)
                LoginRepository.ClientServiceAuthorisationError(
                    LoginRepository.CSAError()
                )
            }

            PvcUtils.logError(
                _TAG,
                "decodeErrorResponse: error code: [ ${csaeFromJson.error.code} ]\tDescription:\n\t${csaeFromJson.error.description}"
            )

        // regardless of result .. we bail out
        ApplicationClass.logout(true)

        // This false becomes tokenRefresh's result, because each non-200 status branch ends with
        // this call as its value.
        return false

    } // decodeErrorResponse

    /////----->>>>> mutex
    val mutex = Mutex()

    /////----->>>>> doClientServiceTokenRefresh
    private suspend fun doClientServiceTokenRefresh(): Any = withContext(Dispatchers.IO) {

        // Returns Any because it passes through whatever sendSuspend returns; tokenRefresh tells
        // PionResponse, ApiError and any other type apart.
        PvcUtils.logVerbose(_TAG, "doClientServiceTokenRefresh: ")

        // The base URL comes from the pvc.server system property when it is set, otherwise from a
        // fixed fallback host. AppConfig.selectedAppId fills the path segment.
        val clientServiceAuthUrl =
            "${System.getProperty("pvc.server") ?: "https://auth.example"}/api/client_service/${AppConfig.selectedAppId}/token/refresh/"

        // Sends both the current refresh token and the current JWT. A missing preference is sent
        // as an empty string rather than stopping the request.
        val formData = FormBody.Builder()
            .add("refresh", AuthPreferences.getString("PVC_REFRESH", ""))
            .add("jwt", AuthPreferences.getString("PVC_JWT", ""))
            .build()

        return@withContext PionClient.sendSuspend(
            method = PionClient.HttpMethod.POST,
            path = clientServiceAuthUrl,
            body = formData
        )
    }   // doClientServiceTokenRefresh

    /////----->>>>> parseResponseJson
    @SuppressLint("WrongConstant")
    private fun parseResponseJson(responseJson: String): Boolean {

        PvcUtils.logVerbose(_TAG, "parseResponseJson:")

        // JSONObject throws on malformed text, and tokenRefresh catches that as a failed parse.
        val json = JSONObject(responseJson)
        // optString gives an empty string for an absent key, so the check below also covers
        // missing keys. Both tokens must be present, or nothing is stored.
        var jwt = json.optString("jwt")
        val refresh = json.optString("refresh")

        if (jwt.isNullOrEmpty() || refresh.isNullOrEmpty()) {
            PvcUtils.logError(
                _TAG,
                "parseResponseJson: parsing json tokens failed."
            )
            return false
        } else {
            PvcUtils.logVerbose(
                _TAG,
                "parseResponseJson: neither token is null or empty: successful parse of json"
            )

            // log when the new jwt expires
            val testJwt = JWT(jwt)
            @Suppress("DEPRECATION")
            PvcUtils.logInfo(_TAG, "parseResponseJson: JWT expiresAt: [ ${testJwt.expiresAt} ]")

            // Writing happens only after both tokens are non-empty and the JWT has been decoded,
            // so a bad response never replaces the stored pair with half a pair.
            AuthPreferences.putString("PVC_JWT", jwt)
            AuthPreferences.putString("PVC_REFRESH", refresh)

            return true
        }
    } // parseResponseJson

    /////----->>>>> let's not trash the device with unnecessary token refreshes
    var lastRefreshTime: LocalDateTime? = null

    /////----->>>>> tokenRefresh
    suspend fun tokenRefresh(callerName: String): Boolean = withContext(Dispatchers.Default) {

        // Returns from inside withLock release the lock, so every exit path frees it for the next
        // caller.
        mutex.withLock {
            PvcUtils.logInfo(_TAG, "tokenRefresh: called by: [ $callerName ]")

            // Example: with a last refresh at 10:00:00, a call at 10:00:02 gives 2, which is
            // within the limit, so it returns true with no request. A call at 10:00:03 gives 3,
            // and a refresh goes out. SECONDS.between truncates, so 2.9 seconds still counts as 2.
            lastRefreshTime?.run {
                val secondsSinceLastRefresh = ChronoUnit.SECONDS.between(
                    this,
                    LocalDateTime.now()
                )

                if (secondsSinceLastRefresh <= 2L) {
                    return@withContext true
                }
            }

            // Any exception from the request other than cancellation becomes an ApiError, so it
            // takes the logout branch below instead of escaping to the caller.
            val response: Any = try {
                doClientServiceTokenRefresh()
            } catch (exc: CancellationException) {
                // Rethrowing keeps coroutine cancellation propagating to the caller instead of
                // turning it into a logout.
                throw exc
            } catch (exc: Exception) {
                PvcUtils.logError(_TAG, "tokenRefresh: request exception occurred:\n\t$exc")
                ApiError(Exception(exc.message))
            }

            when (response) {
                is PionResponse -> {
                    PvcUtils.logVerbose(_TAG, "tokenRefresh: response ${response.code}")

                    // The value of this when is the function's result. The 200 branch returns
                    // explicitly, and the other branches yield false from decodeErrorResponse.
                    return@withContext when (response.code) {

                        // device request was accepted  ... parse the JSON response
                        200 -> {
                            // A parse exception, whether from malformed JSON or from a JWT that
                            // fails to decode, is folded into false so it takes the same logout
                            // path as missing tokens.
                            val parsed = try {
                                parseResponseJson(response.response.toString())
                            } catch (exc: Exception) {
                                PvcUtils.logErrorWithException(_TAG, "tokenRefresh: parse exception: ", exc)
                                false
                            }
                            if (parsed) {
                                PvcUtils.logVerbose(
                                    _TAG,
                                    "tokenRefresh: successful refresh response"
                                )
                                // Only a successful parse stamps lastRefreshTime, so failed
                                // attempts never enable the two-second early return.
                                lastRefreshTime = LocalDateTime.now()
                                return@withContext true
                            }
                            else {
                                // logout if parsing json response tokens failed
                                ApplicationClass.logout(true)
                                return@withContext false
                            }
                        }

                        // something went wrong on the client side .. - log the error
                        400 -> {
                            PvcUtils.logError(_TAG, "tokenRefresh: BAD REQUEST")

                            // regardless of result .. we bail out
                            decodeErrorResponse(response)
                        }
                        401 -> {
                            PvcUtils.logError(_TAG, "tokenRefresh: NOT AUTHORIZED")

                            // regardless of result .. we bail out
                            decodeErrorResponse(response)
                        }
                        403 -> {
                            PvcUtils.logError(_TAG, "tokenRefresh: FORBIDDEN")

                            // regardless of result .. we bail out
                            decodeErrorResponse(response)
                        }
                        405 -> {
                            PvcUtils.logError(_TAG, "tokenRefresh: METHOD NOT ALLOWED")

                            // regardless of result .. we bail out
                            decodeErrorResponse(response)
                        }
                        else -> {
                            // Any status not listed above, including other 2xx codes, also goes
                            // through decodeErrorResponse and logs out.
                            PvcUtils.logError(
                                _TAG,
                                "tokenRefresh: ELSE: unhandled response code: [ ${response.code} ]"
                            )

                            // regardless of result .. we bail out
                            decodeErrorResponse(response)
                        }
                    }
                } // PionResponse

                is ApiError -> {
                    // Request exceptions wrapped as ApiError by the catch above arrive here and
                    // end in logout.
                    PvcUtils.logError(_TAG, "tokenRefresh: PIONError: abject failure: logout")
                    ApplicationClass.logout(true)
                    return@withContext false
                } // PIONError

                else -> {
                    // Any other return type from sendSuspend is treated as a failure and also logs
                    // out.
                    PvcUtils.logError(_TAG, "tokenRefresh: Else: abject failure: logout")
                    ApplicationClass.logout(true)
                    return@withContext false
                } // Else
            } // when
        } // mutex.withLock
    } // tokenRefresh

} // TokenRefreshSingleton
