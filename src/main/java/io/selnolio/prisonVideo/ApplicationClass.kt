package io.selnolio.prisonVideo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import app.account.dao.AppDatabase
import app.di.GeneratedApplication
import app.network.PionClient
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.dependencyClasses.AppConfig
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils
import preferences.AuthPreferences

private const val TAG = "LT: ApplicationClass"

/**
 * The app's Application: sets up what every screen relies on (resources for PvcUtils, the
 * preferences' context, the database, the client's name and version) and ends the session when a
 * token refresh fails.
 */
class ApplicationClass : GeneratedApplication() {

    companion object {
        /** Set when the session ended without the user asking; the login introduction says so once. */
        @JvmStatic
        var userLoggedOut: Boolean = false

        private var timer: CountDownTimer? = null

        /**
         * Ends the session: the tokens are dropped and the app starts again from its entry screen,
         * which finds no session and shows the login introduction.
         */
        @JvmStatic
        fun logout(showMessage: Boolean = true) {
            PvcUtils.logWarning(TAG, "logout: session ended")
            AuthPreferences.putString("PVC_JWT", "")
            AuthPreferences.putString("PVC_REFRESH", "")
            userLoggedOut = showMessage
            val context = AuthPreferences.getContext()
            context.startActivity(Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }

        /** Watches a long operation, such as a document upload, and logs when it outlasts [seconds]. */
        @JvmStatic
        fun startTimer(seconds: Long) {
            Handler(Looper.getMainLooper()).post {
                timer?.cancel()
                timer = object : CountDownTimer(seconds * 1000, seconds * 1000) {
                    override fun onTick(millisUntilFinished: Long) {}
                    override fun onFinish() {
                        PvcUtils.logWarning(TAG, "startTimer: still running after [ $seconds ] s")
                    }
                }.start()
            }
        }

        @JvmStatic
        fun stopTimer() {
            Handler(Looper.getMainLooper()).post {
                timer?.cancel()
                timer = null
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        PvcUtils.resources = resources
        AuthPreferences.init(this)
        AppDatabase.initialize(this)
        PionClient.appName = getString(R.string.app_name)
        PionClient.appVersion = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        // The app is in the background while none of its activities is started.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            private var started = 0
            override fun onActivityStarted(activity: Activity) { AppConfig.inBackground = ++started == 0 }
            override fun onActivityStopped(activity: Activity) { AppConfig.inBackground = --started == 0 }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
