/*
 * Builds a HelpDialogBuilder for a set of messaging credentials. It returns a cached instance when
 * one exists. Otherwise it decodes the channel key into ChannelKeyFields, downloads settings from
 * the URL found there, validates and maps them, and runs a SettingsFetcher before constructing and
 * caching a MessagingInstance. The whole of create runs under one mutex, so a later caller can
 * find the instance an earlier caller added. Failures come back as MessagingResult.Failure values.
 */
package messaging

import android.content.Context
import android.os.Build
import android.util.Base64
import bi.SettingsInfo
import bi.SettingsInfoFactory
import bi.SettingsValues
import ci.SettingsServiceFactory
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import fh.FetchResult
import fh.SettingsFetcher
import fh.SettingsRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ph.Config
import ph.Credentials
import ph.UiConfig
import retrofit2.HttpException
import sh.Logger
import uh.HelpDialogBuilder
import uh.MessagingError
import uh.MessagingResult
import zendesk.messaging.android.internal.ChannelKeyFields
import zendesk.messaging.android.internal.ProcessLifecycleObserver

internal class MessagingFactory private constructor(
    private val context: Context,
    private val cache: MessagingCache,
    private val moshi: Moshi = Moshi.Builder().build()
) {
    companion object {
        private const val CLASS_NAME = "MessagingFactory"

        fun create(context: Context): MessagingFactory =
            MessagingFactory(context, MessagingCache)
    }

    /**
     * Serializes calls to create, so one caller's cache lookup and another caller's cache add
     * cannot interleave.
     */
    private val mutex = Mutex()

    suspend fun create(
        credentials: MessagingCredentials,
    ): MessagingResult<HelpDialogBuilder> = mutex.withLock {
        // A cache hit returns directly from inside withLock, which still releases the mutex.
        cache[credentials]?.let {
            return MessagingResult.Success(it)
        }

        // The channel key is Base64 text holding JSON. Any decoding or parsing exception, or a
        // null parse result, becomes InvalidChannelKey.
        val channelKeyFields = runCatching {
            String(Base64.decode(credentials.channelKey, Base64.DEFAULT), Charsets.UTF_8)
                .let { decodedChannelKey ->
                    moshi.adapter(ChannelKeyFields::class.java).fromJson(decodedChannelKey)
                }
        }.getOrNull() ?: return MessagingResult.Failure(MessagingError.InvalidChannelKey)

        // The settings client targets the settingsUrl from the decoded key. A null OS release
        // string is sent as an empty one.
        val retrofitSettings = SettingsServiceFactory.create(
            baseUrl = channelKeyFields.settingsUrl,
            messagingVersion = "1.0.0",
            appOsVersion = Build.VERSION.RELEASE ?: ""
        )

        // Download application settings over HTTP
        try {
            // Ensure that GET request for settings is executed off of main thread
            val settings = withContext(Dispatchers.IO) { retrofitSettings.fetchSettings() }
            val sunCoConfigDto = settings.sunCoConfig
            val settingsInfo = SettingsInfoFactory.create(
                url = settings.url,
                brandSettings = SettingsValues.parse(settings.brandSettings),
                accountSettings = SettingsValues.parse(settings.accountSettings),
            )
            val url = settingsInfo.url

            // Both the raw config and the parsed settings URL must be present, or the result is
            // MissingSettings. This check comes before the enabled flag.
            if (sunCoConfigDto == null ||
                url == null
            ) {
                MessagingResult.Failure(MessagingError.MissingSettings).logged()
            } else if (!settingsInfo.isEnabled) {
                MessagingResult.Failure(MessagingError.IntegrationDisabled).logged()
            } else {
                // Copies the downloaded config into Config. The third UiConfig argument is always
                // null here.
                val config = sunCoConfigDto.let {
                    Config(
                        Credentials(it.credentials.appId, it.credentials.clientId, it.credentials.secret),
                        it.pushConfig.enabled,
                        UiConfig(
                            it.uiConfig.theme.primary,
                            it.uiConfig.theme.secondary,
                            null,
                            it.uiConfig.header,
                            it.uiConfig.footer
                        )
                    )
                }
                createWithDependencies(
                    url = url,
                    config = config,
                    credentials = credentials,
                    settingsInfo = settingsInfo
                )
            }
        } catch (throwable: JsonDataException) {
            // Malformed JSON is caught before the general handler. It gets its own log message but
            // the same GenericFailure.
            Logger.error(
                CLASS_NAME,
                "GET request for Settings failed to decode malformed JSON response.",
                throwable
            )
            MessagingResult.Failure(MessagingError.GenericFailure)
        } catch (throwable: Throwable) {
            Logger.error(CLASS_NAME, throwable.message, throwable)
            // Only an HTTP 404 maps to NotFound. For example, a 500 response or a network
            // exception yields GenericFailure.
            MessagingResult.Failure(
                if (throwable is HttpException && throwable.code() == 404) MessagingError.NotFound else MessagingError.GenericFailure
            )
        }
    }

    /**
     * Runs a SettingsFetcher request for url with config. On success it builds, caches and returns
     * a MessagingInstance.
     */
    internal suspend fun createWithDependencies(
        url: String,
        config: Config,
        credentials: MessagingCredentials,
        settingsInfo: SettingsInfo
    ): MessagingResult<HelpDialogBuilder> {
        val settingsRequest = SettingsRequest.of(url).build()
        val settingsResult: SettingsFetcher = SettingsFetcher.create(context)
        val result = settingsResult.fetch(settingsRequest, config)

        return if (result is FetchResult.Success) {
            // Each instance gets its own scope on Dispatchers.Default with a SupervisorJob, so one
            // failing child coroutine does not cancel its siblings.
            MessagingInstance(
                credentials,
                settingsInfo,
                result.value,
                ProcessLifecycleObserver.getForeground(),
                CoroutineScope(Dispatchers.Default + SupervisorJob())
            ).also(cache::add).let(MessagingResult::Success)
        } else {
            // Any non-Success fetch result becomes GenericFailure, and nothing is logged.
            MessagingResult.Failure(MessagingError.GenericFailure)
        }
    }

    /**
     * Logs the failure's message and error, then returns that same failure so it can serve as the
     * branch value.
     */
    private fun MessagingResult.Failure.logged(): MessagingResult.Failure =
        also { Logger.error(CLASS_NAME, it.message, it.error) }
}
