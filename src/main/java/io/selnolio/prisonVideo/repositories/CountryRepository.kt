package io.selnolio.prisonVideo.repositories

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.model.TokenRefreshSingleton
import app.network.ApiError
import app.network.PionClient
import app.network.PionResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import io.selnolio.prisonVideo.ApplicationClass
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.dependencyClasses.LocalDateTimeAsStringSerializer
import io.selnolio.prisonVideo.networking.RequestData
import io.selnolio.prisonVideo.networking.RequestState
import io.selnolio.prisonVideo.`object`.Country
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.io.File
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import state.UiState

class CountryRepository {

    private val json: Json = Json { ignoreUnknownKeys = true }
    private val status = MutableLiveData<UiState>()
    private val _countries = MutableLiveData<List<Country>>()
    val countries: LiveData<List<Country>>
        get() = _countries

    private val _prisonCountries = MutableLiveData<List<Country>>()
    val prisonCountries: LiveData<List<Country>>
        get() = _prisonCountries


    init {
        AppLogger.logVerbose("LT: CountryRepo", "refreshCountriesStatus: ")
        status.setValue(UiState(RequestState.STARTED, ""))

        AppLogger.logVerbose("LT: CountryRepo", "countries: ")
        _countries.setValue(emptyList())

        AppLogger.logVerbose("LT: CountryRepo", "prisonCountries: ")
        _prisonCountries.setValue(emptyList())
    }


    @kotlinx.serialization.Serializable
    data class SignUpData(
        val countries: List<Country>
    )

    @kotlinx.serialization.Serializable
    data class PrisonList(
        val data: List<String>
    )



    private suspend fun postRequest(pathString: String): PionResponse = withContext(Dispatchers.IO) {
        AppLogger.logVerbose("LT: CountryRepo", "get: [ $pathString ]")
        return@withContext PionClient.sendSuspend(PionClient.HttpMethod.POST, AppConfig.selectedApiUrl + pathString)
    }


    @kotlinx.serialization.Serializable
    data class LoadCountries(
        val countries:List<Country>,
        @Serializable(with = LocalDateTimeAsStringSerializer::class)
        val dateRequested: LocalDateTime
    )


    private suspend fun readCountries(file: File) : LoadCountries = withContext(Dispatchers.IO){
        AppLogger.logVerbose("LT: CountryRepo", "readCountries: ")
        json.decodeFromString<LoadCountries>(file.readText())
    }


    private suspend fun writeCountriesToFile(file: File, countries: List<Country>) = withContext(Dispatchers.IO) {
        AppLogger.logVerbose("LT: CountryRepo", "writeCountriesToFile: ")
        file.writeText(
            Json.encodeToString(
                LoadCountries(
                    countries,
                    LocalDateTime.now()
                )
            )
        )
    }


    suspend fun loadCountries(context: Context, forceRefresh: Boolean) {
        AppLogger.logVerbose("LT: CountryRepo", "loadCountries: forceRefresh: [ $forceRefresh ]")

        status.postValue(UiState(RequestState.WAITING))

        val file = File(context.getCacheDir(), "countryData.json")
        var countries: LoadCountries? = null
        if (file.exists()) {
            AppLogger.logVerbose("LT: CountryRepo", "loadCountries: file exists: load from cache")
            countries = readCountries(file)
        }

        // file older than 1 hr OR forced refresh
        if (countries == null || ChronoUnit.HOURS.between(countries.dateRequested, LocalDateTime.now()) > 1L || forceRefresh) {

            val apiResponse = try {
                postRequest("/android/getSignupData")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiError(Exception(""))
            }
            when (apiResponse) {
                is PionResponse -> {
                    AppLogger.logVerbose("LT: CountryRepo", "loadCountries: apiResponse code: [ ${apiResponse.code} ]")
                    if (apiResponse.code == 200) {
                    AppLogger.logVerbose("LT: CountryRepo", "loadCountries: ${apiResponse.code} (OK)")
                        val parsed = withContext(Dispatchers.Default)
                        {
                            try {
                                val requestData: RequestData = Json.decodeFromString(apiResponse!!.response.toString())
                                val profileData = json.decodeFromJsonElement<SignUpData>(requestData.data)

                                AppLogger.logVerbose("CountryRepo", requestData.toString())
                                AppLogger.logVerbose("CountryRepo", profileData.toString())

                                _countries.postValue(profileData.countries)

                                writeCountriesToFile(file, profileData.countries)
                                true
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: java.lang.Exception) {
                                AppLogger.logError("LT: CountryRepo", "loadCountries: Exception occurred in parsing received JSON:\n\t${e}")
                                withContext(Dispatchers.Main) { AppLogger.showToast(AppLogger.getResourceString(R.string.error_message_parsing_json_response), 0) }
                                false
                            }
                        }
                        if (parsed) {
                            status.postValue(UiState(RequestState.SUCCESSFUL))
                        } else {
                            status.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_loading_countries)))
                        }
                    } else if (apiResponse.code == 401) {
                        if (TokenRefreshSingleton.tokenRefresh("CountryRepo: loadCountries()")) {
                            // The request is sent no auth headers, so a refreshed token cannot
                            // change its answer; report the load as an error.
                            status.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_loading_countries)))
                        } else {
                            ApplicationClass.logout()
                        }
                    } else {
                        AppLogger.logError("LT: CountryRepo", "loadCountries: unexpected response code : ${apiResponse.code}")
                        status.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_loading_countries)))
                    }
                }
                is ApiError -> {
                    AppLogger.logErrorWithException("LT: CountryRepo", "loadCountries : PIONError: ${apiResponse.exception.cause}", apiResponse.exception)
                    status.postValue(UiState(RequestState.FAILURE, AppLogger.getFormattedErrorMessage(R.string.failed_loading_countries)))
                }
                else -> {
                    AppLogger.logWarning("LT: CountryRepo", "loadCountries: neither PIONResponse, OR PIONError...?")
                }
            }
        } else {
            AppLogger.logVerbose("LT: CountryRepo", "loadCountries: no refresh")
            _countries.postValue(countries.countries)
            status.postValue(UiState(RequestState.SUCCESSFUL))
        }
    }




    suspend fun loadPrisonCountries(context: Context, forceRefresh: Boolean) {
        AppLogger.logVerbose("LT: CountryRepo", "loadPrisonCountries: forceRefresh: [ $forceRefresh ]")

        status.postValue(UiState(RequestState.WAITING))

        val file = File(context.getCacheDir(), "prisonCountryData.json")
        var countries: LoadCountries? = null
        if (file.exists()) {
            AppLogger.logVerbose("LT: CountryRepo", "loadPrisonCountries: load from cache")
            countries = readCountries(file)
        }

        // file older than 1 hr OR forced refresh
        if (countries == null || ChronoUnit.HOURS.between(countries.dateRequested, LocalDateTime.now()) > 1L || forceRefresh) {
            AppLogger.logVerbose("LT: CountryRepo", "loadPrisonCountries: refresh")

            val apiResponse = try {
                postRequest("/api/v2/external/getCountries")

            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ApiError(Exception(""))
            }

            when (apiResponse) {
                is PionResponse -> {
                        AppLogger.logVerbose("LT: CountryRepo", "loadPrisonCountries: apiResponse code: [ ${apiResponse.code} ]")
                        if (apiResponse.code == 200) {
                            AppLogger.logVerbose("LT: CountryRepo", "loadPrisonCountries: ${apiResponse.code} (OK)")
                            val parsed = withContext(Dispatchers.Default)
                            {
                                try {
                                    val requestData: RequestData = Json.decodeFromString(apiResponse!!.response.toString())
                                    val prisonCountries = json.decodeFromJsonElement<SignUpData>(requestData.data)

                                    AppLogger.logVerbose("LT: CountryRepo", "loadPrisonCountries:\n\trequestData:       [ $requestData ]\n\tprisonCountries:   [ $prisonCountries ]")

                                    _prisonCountries.postValue(prisonCountries.countries)

                                    writeCountriesToFile(file, prisonCountries.countries)
                                    true
                                } catch (e: CancellationException) {
                                    throw e
                                } catch (e: java.lang.Exception) {
                                    AppLogger.logError("LT: CountryRepo", "loadPrisonCountries: Exception occurred in parsing received JSON:\n\t${e}")
                                    withContext(Dispatchers.Main) { AppLogger.showToast(AppLogger.getResourceString(R.string.error_message_parsing_json_response), 0) }
                                    false
                                }
                            }
                            if (parsed) {
                                status.postValue(UiState(RequestState.SUCCESSFUL))
                            } else {
                                status.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_loading_countries)))
                            }
                        } else if (apiResponse.code == 401) {
                            if (TokenRefreshSingleton.tokenRefresh("CountryRepo: loadPrisonCountries()")) {
                                // The request is sent no auth headers, so a refreshed token cannot
                                // change its answer; report the load as an error.
                                status.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_loading_countries)))
                            } else {
                                ApplicationClass.logout()
                            }
                        } else {
                            AppLogger.logError("LT: CountryRepo", "loadPrisonCountries: unexpected response code : ${apiResponse.code}")
                            status.postValue(UiState(RequestState.ERROR, AppLogger.getResourceString(R.string.error_loading_countries)))
                            }
                }
                is ApiError -> {
                    AppLogger.logErrorWithException("LT: CountryRepo", "loadPrisonCountries: PIONError: ${apiResponse.exception.cause}", apiResponse.exception)
                    status.postValue(UiState(RequestState.FAILURE, AppLogger.getFormattedErrorMessage(R.string.failed_loading_countries)))
                }
                else -> {
                    AppLogger.logError("LT: CountryRepo", "loadPrisonCountries: neither PIONResponse, OR PIONError...?")
                }
            }

        } else {
            AppLogger.logVerbose("LT: CountryRepo", "loadPrisonCountries: no refresh occurred")
           _prisonCountries.postValue(countries.countries)
            status.postValue(UiState(RequestState.SUCCESSFUL))
        }
    }

}
