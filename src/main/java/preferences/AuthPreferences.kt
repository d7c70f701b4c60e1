package preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The signed-in user's tokens and flags (PVC_JWT, PVC_REFRESH, FLAG_NEW_USER, FCM_KEY), and the
 * application context that ApplicationClass hands in at start.
 */
object AuthPreferences {
    private lateinit var appContext: Context

    private val preferences: SharedPreferences
        get() = appContext.getSharedPreferences("auth_preferences", Context.MODE_PRIVATE)

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun getContext(): Context = appContext

    fun getString(key: String, defaultValue: String): String = preferences.getString(key, defaultValue) ?: defaultValue

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
}
