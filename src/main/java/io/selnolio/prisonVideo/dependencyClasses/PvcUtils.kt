/*
 * Provides shared helpers for one Android app: leveled logging gated by configuration flags,
 * resource and JSON lookups, hashing, keyboard, toast and Snackbar display, PendingIntent
 * construction, notification cleanup, date parsing and formatting, and validation of
 * TextInputLayout form fields. Because it is a Kotlin object, its public members need no instance,
 * and the @JvmStatic ones are also callable as plain static methods from Java. The only mutable
 * shared state is the lateinit resources field. It must be assigned before any resource-backed
 * helper runs, which includes getResourceString, getLocale and everything built on them, such as
 * validateInput and the date formatters. Most helpers report their steps through the log
 * functions, which reach Logcat only when one of three AppConfig flags is set.
 */
package io.selnolio.prisonVideo.dependencyClasses

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Context.INPUT_METHOD_SERVICE
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.RemoteMessage
import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.activities.MainActivity
import io.selnolio.prisonVideo.`object`.TimeSlot
import java.security.InvalidParameterException
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.Period
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.ResolverStyle
import java.util.Date
import java.util.Locale
import preferences.AuthPreferences
import org.json.JSONObject

object PvcUtils {
    /**
     * Both localized formatters are created once, when the object is first initialized, and then
     * shared. SHORT gives the compact numeric form of a date, and FULL at 46 gives the longest
     * localized form.
     */
    @JvmStatic
    val shortDateFormatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)
    @JvmStatic
    val fullDateFormatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)

    /**
     * Must be assigned before any helper that reads it runs; reading it unassigned throws
     * UninitializedPropertyAccessException. It is reached by getResourceString,
     * getFormattedErrorMessage, getLocale, the dot, dash and slash formatters, formatTime, both
     * Snackbar helpers and validateInput.
     */
    lateinit var resources: Resources

    @JvmStatic
    fun getResourceString(resourceId: Int): String { return resources.getString(resourceId) }

    /**
     * Selects the rule set in validateInput. ADDRESS, NAME, RELATIONSHIP and POSTCODE share a
     * non-empty check, while DOB, DOB_USER, EMAIL and PRISONER_NUMBER each have their own branch.
     */
    enum class InputType {
        ADDRESS, DOB, DOB_USER, EMAIL, NAME, POSTCODE, RELATIONSHIP, PRISONER_NUMBER
    }

    /**
     * Chooses which PendingIntent factory getCompatiblePendingIntent calls: getActivity,
     * getBroadcast or getService.
     */
    enum class PendingIntentType {
        ACTIVITY, BROADCAST, SERVICE
    }

    @JvmStatic
    fun printCurrentConfig() {
        // Goes through logInfo, so the configuration dump appears only when one of the three
        // logging flags is on. The bracketed values are read from AppConfig at the moment of the
        // call.
        logInfo("LT: PvcUtils", "printCurrentConfig: " +
                "current server configuration: " +
                "\n\tMODE_TITLE     : [ ${AppConfig.selectedEnvironment} ]" +
                "\n\tTEST_MODE      : [ ${AppConfig.experimentalFlag} ]" +
                "\n\tAPP_URI        : [ ${AppConfig.selectedApiUrl} ]" +
                "\n\tROOM_URI       : [ ${AppConfig.selectedRoomUrl} ]" +
                "\n\tAUTH_CLIENT_ID : [ ${AppConfig.selectedAppId} ]")
    }

    @JvmStatic
    fun logStackTrace(e: Exception) { if (AppConfig.experimentalFlag) e.printStackTrace() }

    /* HELPER FUNCTIONS */
    @JvmStatic
    fun getFormattedErrorMessage(errorMessageId: Int): String {
        // Treats the connection-failure resource as a format template and passes the text of
        // errorMessageId as its argument, so callers supply only the specific failure message.
        return String.format(resources.getString(R.string.failed_please_check_internet_connection),
            resources.getString(errorMessageId)
        )
    }

    @JvmStatic
    fun describeList(list: List<Any?>): String {

        // Starts with the element count. For example, a list of "a" and null becomes the count
        // line, then "00: [ a ]" and "01: [ null ]", each on its own tab-indented line.
        var returnString = " Number of elements: [ ${list.size} ]"

        if (list.isEmpty()) {
            // An empty list replaces the count line entirely, so the result holds only the empty
            // marker and no count of 0.
            returnString = "\n\t[ empty list ]"

        } else {
            list.indices.forEach { i ->
                val formattedIndexNumber = DecimalFormat("00").format(i)
                returnString += "\n\t$formattedIndexNumber: [ ${list[i]} ]"
            }
        }
        return returnString
    }

    @JvmStatic
    fun generateRandomString(i: Int): String {
        // The pool holds 62 characters: 26 lowercase letters, 26 uppercase letters and 10 digits.
        val allowedChars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        // Makes one independent pick for each position from 1 to i, so the result has exactly i
        // characters. For i of 0 or less the range is empty and an empty string comes back.
        return (1..i).map { allowedChars.random() }.joinToString("")
    }

    fun parseSmdFromResponseJson(response: String): String {
        logVerbose("LT: PvcUtils", "parseSmdFromResponseJson: ")
        // Group 2 captures the digits between "status": and a closing brace. The match therefore
        // succeeds only when the status is a bare number and is the last entry of its object; a
        // quoted value, or one followed by a comma, does not match.
        val regexPattern = "(\"status\":)(\\d*?)(\\})".toRegex()
        // Strips all whitespace first, so pretty-printed JSON such as "status" : 200 } collapses
        // to "status":200} and the pattern needs no spacing rules.
        val removeWhitespace = response.replace("\\s".toRegex(), "")
        logVerbose("LT: PvcUtils", "parseSmdFromResponseJson: " +
                "\n\tregexPattern: [ $regexPattern ]")

        // find returns only the first match in the text; for {"meta":{"status":200}}, group 2 is
        // "200".
        val matchResult = regexPattern.find(removeWhitespace)
        val matchResultValue = matchResult?.groupValues?.get(2)
        logVerbose("LT: PvcUtils", "parseSmdFromResponseJson: " +
                    "matchResultValue: [ $matchResultValue ]")

        // No match at all and a match with no digits, as in "status":}, both produce the
        // NO_MATCH_FOUND marker, so callers never receive null or an empty string.
        val returnString = if (matchResultValue.isNullOrEmpty()) "NO_MATCH_FOUND" else matchResultValue
        logVerbose("LT: PvcUtils", "parseSmdFromResponseJson: returnString: [ $returnString ]")
        return returnString
    }

    /**
     * Looks up the "status" entry of the response's "meta" object.
     *
     * @param [responseObj] the response object containing a "meta" object
     * @return the status value, or null if there is none
     */
    fun getSmdCode(responseObj: JSONObject): String? {
        // getJSONObject throws JSONException when the response has no meta key or its value is not
        // an object, so a missing meta block propagates as an exception instead of returning null.
        val responseMetaObj = responseObj.getJSONObject("meta")
        val keys = responseMetaObj.keys()

        // Walks the keys in iteration order and logs each pair before testing it, so the log shows
        // the meta entries up to and including status.
        while (keys.hasNext()) {
            val key = keys.next()
            // optString turns non-string values into text, so a numeric status of 200 is returned
            // as "200".
            val value = responseMetaObj.optString(key)
            logVerbose("LT: PvcUtils", "getSmdCode: metaItem KV:" +
                    "\n\tkey: [ $key ]" +
                    "\n\tval: [ $value ]")

            if (key == "status") {
                logVerbose("LT: PvcUtils", "createNewPendingVisit: STATUS key found")
                return value
            }
        }

        logWarning("LT: PvcUtils", "getSmdCode: no SMD found in object")
        // Reached only when meta has no status key at all.
        return null
    }

    /**
     * Hashes the input with SHA-256.
     *
     * @param [input] the String to be hashed
     * @return lowercase hex representation of the hash
     */
    fun sha256(input: String): String {
        // Kotlin's toByteArray encodes the input as UTF-8, so the same text hashes identically on
        // every device. The SHA-256 digest is always 32 bytes.
        val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
        var hash = ""
        for (byte in bytes) {
            // Each byte becomes exactly two lowercase hex digits, negative bytes included, because
            // the formatter treats a Byte as unsigned for %x. The 32 bytes therefore give a
            // 64-character string.
            hash += "%02x".format(byte)
        }
        return hash
    }

    /* LOGGER FUNCTIONS */
    @JvmStatic
    fun logDebug(tag: String, message: String) { if (AppConfig.experimentalFlag || AppConfig.debugFlag || AppConfig.LIVE_LOGS_ENABLED) Log.d(tag, message) }

    /**
     * Every log function here uses the same gate: the call reaches Logcat when experimentalFlag,
     * debugFlag or LIVE_LOGS_ENABLED is true, and is dropped otherwise. The caller has still built
     * the message string either way.
     */
    @JvmStatic
    fun logError(tag: String, message: String) { if (AppConfig.experimentalFlag || AppConfig.debugFlag || AppConfig.LIVE_LOGS_ENABLED) Log.e(tag, message) }

    @JvmStatic
    fun logErrorWithException(tag: String, message: String, e: Exception) { if (AppConfig.experimentalFlag || AppConfig.debugFlag || AppConfig.LIVE_LOGS_ENABLED) Log.e(tag, message, e) }

    @JvmStatic
    fun logInfo(tag: String, message: String) { if (AppConfig.experimentalFlag || AppConfig.debugFlag || AppConfig.LIVE_LOGS_ENABLED) Log.i(tag, message) }

    @JvmStatic
    fun logVerbose(tag: String, message: String) { if (AppConfig.experimentalFlag || AppConfig.debugFlag || AppConfig.LIVE_LOGS_ENABLED) Log.v(tag, message) }

    @JvmStatic
    fun logWarning(tag: String, message: String) { if (AppConfig.experimentalFlag || AppConfig.debugFlag || AppConfig.LIVE_LOGS_ENABLED) Log.w(tag, message) }

    /* VIEW/UI HELPERS */
    /**
     * Hide the on-screen keyboard.
     *
     * @param [view] any view in the window, used for its window token
     */
    @JvmStatic
    fun hideKeyboard(context: Context, view: View) {
        // Uses the window token of the given view, so any view attached to the focused window
        // works. Passing flags 0 places no implicit-only restriction on hiding.
        val imm = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboardForEditText(editText: EditText?) {
        logVerbose("LT: PvcUtils", "showKeyboardForEditText: ")
        val imm = AuthPreferences.getContext().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard's current state instead of forcing it open, so
        // calling this while the keyboard is already visible can hide it. The context comes from
        // AuthPreferences, not from a caller argument.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

        // Focus is requested after the toggle, and only when an EditText is given; a null argument
        // still toggles the keyboard.
        editText?.requestFocus()
    }

    /**
     * Display device standard toast.
     *
     * @param [message] the String to be shown
     * @param [duration] accepts a valid duration to display for (Toast.LENGTH_SHORT or Toast.LENGTH_LONG)
     */
    fun showToast(message: String, duration: Int) {
        // Callers run on any thread; a toast can only be made on the main one.
        android.os.Handler(android.os.Looper.getMainLooper()).post { Toast.makeText(AuthPreferences.getContext(), message, duration).show() }
    }

    /**
     * Display a Snackbar in the current activity's content container.
     *
     * @param message the String or string resource ID to be shown
     * @param duration - accepts a valid duration for Snackbars to display for, defaults to Snackbar.LENGTH_SHORT
     */
    fun <T> showSnackBarAnywhere(message: T, duration: Int? = null,
                                 action: Pair<String, View.OnClickListener>? = null,
                                 isError: Boolean = false) {

        // A String message is used as it is, and an Int is treated as a string resource id and
        // resolved through getResourceString.
        val messageString = when(message) {
            is String -> message
            is Int -> getResourceString(message)
            else -> {
                logError("LT: PvcUtils", "snackBarAnywhere: MESSAGE param is neither String or Int")
                // Any other type is logged and rejected at run time with
                // InvalidParameterException, since the generic parameter gives no compile-time
                // restriction.
                throw InvalidParameterException()
            }
        }

        // A null duration falls back to LENGTH_SHORT, but an action, if given, later forces
        // LENGTH_INDEFINITE regardless of this value.
        val snackDuration = duration ?: Snackbar.LENGTH_SHORT
        val hasAction = action != null

        logDebug("LT: PvcUtils",
            "snackBarAnywhere:" +
                "\n\tsnackMsg:  [ $messageString ]" +
                "\n\tduration:  [ $duration ]" +
                "\n\taction:    [ $hasAction ]"
            )

        // The anchor is always the content container of the activity returned by
        // MainActivity.getActivity(), so no caller-supplied view is needed.
        val activityContainer = MainActivity.getActivity()?.findViewById<ConstraintLayout>(R.id.activity_content_container)

        // A null activity and a layout without that container both end here and throw
        // NullPointerException. Callers must therefore invoke this only while that activity is
        // showing its content container.
        if (activityContainer == null) {
            logError("LT: PvcUtils", "utilTestFunction: activityContainer is fucking NULL ")
            throw NullPointerException()
        }

        val snackbar = Snackbar.make(activityContainer, messageString, snackDuration)
        val textView = snackbar.view.findViewById<TextView>(R.id.snackbar_text)
        // Raising maxLines to 10 lets long messages wrap onto more lines instead of being cut off.
        textView.maxLines = 10

        if (action != null) {
            // Indefinite duration keeps the Snackbar visible until the action is pressed or it is
            // dismissed some other way, overriding snackDuration.
            snackbar.duration = Snackbar.LENGTH_INDEFINITE
            snackbar.setAction(action.first, action.second)
        }

        if (isError) {
            // Puts the error icon to the left of the text. compoundDrawablePadding is measured in
            // pixels, so the 16-pixel gap looks smaller on denser screens.
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_error_white, 0, 0, 0)
            textView.compoundDrawablePadding = 16
        }

        snackbar.show()
    }

    /**
     * Serves as the click handler for showSnackBar's action button and only writes a verbose log
     * line; the Snackbar itself dismisses after an action click.
     */
    private fun onSnackBarActionClicked(view: View) {
        logVerbose("LT: PvcUtils", "showSnackBarMessage: ACTION")
    }

    /**
     * Display a Snackbar on the provided view.
     *
     * @param [messageResourceId] the ID of the string resource to be shown.
     * @param [secondMessageResourceId] the ID of the string resource to be shown, typically used for extra detail
     * @param [duration] accepts a valid duration for Snackbars to display for
     * @param [maxLines] maximum number of text lines, defaults to 5
     * @param [actionString] accepts a String value that will act as the actionString button call to action.
     * If null, no action button will be created.
     * @param [actionClickListener] not used; the action button only logs the click.
     */
    fun showSnackBar(view: View, messageResourceId: Int, secondMessageResourceId: Int? = null,
                     duration: Int = Snackbar.LENGTH_SHORT, maxLines: Int? = null, actionString: String? = null,
                     actionClickListener: View.OnClickListener? = null) {

        logVerbose("LT: PvcUtils", "showSnackBarMessage: ")

        // With a second resource id, the two texts are joined with an empty line between them;
        // otherwise the first text stands alone.
        val defaultMessage = getResourceString(messageResourceId)
        val formattedMessage =
            if (secondMessageResourceId != null) {
                val formattedMessage = defaultMessage + "\n\n" + getResourceString(secondMessageResourceId)
                formattedMessage
            } else defaultMessage

        // setDuration replaces the LENGTH_LONG passed to make straight away, so the duration
        // parameter, LENGTH_SHORT by default, is what the Snackbar actually uses.
        val snackCreate = Snackbar.make(view, formattedMessage, Snackbar.LENGTH_LONG)

        val generatedSnackbar = snackCreate
            .setDuration(duration)

        val snackTextView = generatedSnackbar.view.findViewById<TextView>(R.id.snackbar_text)
            .apply{
                // A null maxLines falls back to 5.
                this.maxLines = maxLines ?: 5
            }

        if (actionString != null) {
            logVerbose("LT: PvcUtils", "showSnackBarMessage: action added: [ $actionString ]")
            // Only actionString decides whether a button appears, and the button sends its click
            // to onSnackBarActionClicked.
            generatedSnackbar.setAction(actionString) { onSnackBarActionClicked(it) }
        }

        generatedSnackbar.show()
    }

    fun getCompatiblePendingIntent(type: PendingIntentType,
                                   context: Context,
                                   requestId: Int,
                                   intent: Intent,
                                   isMutable: Boolean) : PendingIntent {

        var pendingIntent: PendingIntent

        val buildVersion = Build.VERSION.SDK_INT

        logVerbose("LT: PvcUtils", "getCompatiblePendingIntent: " +
                "\n\ttype:          [ $type ]" +
                "\n\trequestCode:   [ $requestId ]" +
                "\n\tisMutable:     [ $isMutable ]" +
                "\n\tOS:            [ $buildVersion ]"
        )

        // Mutable requests get FLAG_MUTABLE on API 31 (VERSION_CODES.S) and newer, and
        // FLAG_UPDATE_CURRENT on older releases; immutable requests get FLAG_IMMUTABLE on every
        // version. For example, isMutable true on API 30 yields FLAG_UPDATE_CURRENT alone.
        val pendingIntentFlag: Int =
            when (isMutable) {
                true -> {
                    when {
                        buildVersion >= Build.VERSION_CODES.S -> PendingIntent.FLAG_MUTABLE
                        else -> PendingIntent.FLAG_UPDATE_CURRENT
                    }
                }

                else -> PendingIntent.FLAG_IMMUTABLE
            }

        // The platform matches PendingIntents by request code together with the intent's action,
        // data, type, component and categories, not its extras. requestId is therefore what keeps
        // two such matching intents from sharing one PendingIntent.
        pendingIntent =
            when (type) {
                PendingIntentType.ACTIVITY ->
                    PendingIntent.getActivity(context, requestId, intent, pendingIntentFlag)

                PendingIntentType.BROADCAST ->
                    PendingIntent.getBroadcast(context, requestId, intent, pendingIntentFlag)

                PendingIntentType.SERVICE ->
                    PendingIntent.getService(context, requestId, intent, pendingIntentFlag)
                }

        return pendingIntent
    }

    /**
     * Converts an ISO-formatted timestamp string (yyyy-MM-dd'T'HH:mm:ss.SSS'Z') to a dash-delimited date
     * string (dd-MM-yyyy), eg: 2002-10-06T00:00:00.000Z to 06-10-2002.
     *
     * @param [isoString] - the ISO formatted timestamp to be converted
     * @return dash-delimited date string value
     */
    fun isoStringToDashDate(isoString: String) : String {
        // The Z in the pattern is quoted, so it is matched as a literal letter and no time-zone
        // conversion happens; the date is taken exactly as written.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // LocalDate.parse keeps only the date fields and drops the parsed time. The pattern needs
        // exactly three fraction digits, so an input without the milliseconds part throws
        // DateTimeParseException, which this method does not catch.
        val formattedTimestamp = LocalDate.parse(isoString, formatter)
        return DateTimeFormatter.ofPattern("dd-MM-yyyy").format(formattedTimestamp)
    }

    /**
     * Converts an ISO-formatted timestamp string (yyyy-MM-dd'T'HH:mm:ss.SSS'Z') to a LocalDate.
     *
     * @param [isoString] the ISO formatted timestamp to be converted
     * @return LocalDate value, or null if parsing fails
     */
    @JvmStatic
    fun isoStringToLocalDate(isoString: String) : LocalDate? {

        // Uses the same pattern as isoStringToDashDate, but any failure is logged and turned into
        // null, so callers must handle a null result instead of an exception.
        try {
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            val returnValue = LocalDate.parse(isoString, formatter)
            logVerbose("LT: PvcUtils", "isoStringToLocalDate: " +
                    "\n\t[ $isoString ] to [ $returnValue ]"
            )
            return returnValue

        } catch (e: Exception) {
            logErrorWithException("LT: PvcUtils", "isoStringToLocalDate: error parsing date " +
                    "from iso string: ",
                e)
        }

        return null
    }

    /**
     * Converts a length value in dp to px, computed for the current device.
     *
     * @param [dp] - the length value in dp to be converted
     * @return length value in px
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float {
        // Multiplies by the display density: 16 dp on a screen with density 2.0 gives 32 px, and
        // at density 1.0 the value is unchanged.
        return dp * context.resources.displayMetrics.density
    }

    fun deleteFallbackNotificationChannel(context: Context) {
        logVerbose("LT: PvcUtils", "killFallbackChannel: deleteNotificationChannel()...")
        // Notification channels exist only from API 26 (O), so on older devices this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.deleteNotificationChannel("fcm_fallback_notification_channel")
        }
    }

    fun cancelNotificationById(context: Context, notificationReferenceId: Int) {
        logVerbose("LT: PvcUtils", "killNotificationById: id to be killed : [ $notificationReferenceId ]")

        // Below API 26 the whole lookup is skipped, so nothing is cancelled there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Checks the notifications this app is currently showing, so cancel runs, and the
            // warning is logged, only when a notification with that id is actually displayed.
            val match: Boolean = notificationManager.activeNotifications.any { it.id == notificationReferenceId }

            if (match) {
                logWarning("LT: PvcUtils", "killNotification: notification ID located: cancelling")
                notificationManager.cancel(notificationReferenceId)
            }
        }
    }

    fun logFcmMessage(remoteMessage: RemoteMessage) {
        logVerbose("LT: PvcUtils", "printFcmContent: ")

        var dataKvPairs = ""
        // Each data entry becomes its own doubly indented line; an empty data map leaves nothing
        // after the data label.
        remoteMessage.data.forEach { dataKvPairs = dataKvPairs.plus("\n\t\t[ ${it.key} ] : [ ${it.value} ]") }

        val collapseKey = remoteMessage.collapseKey
        val from = remoteMessage.from
        val messageId = remoteMessage.messageId
        val messageType = remoteMessage.messageType
        val priority = remoteMessage.priority
        val originalPriority = remoteMessage.originalPriority
        val rawData = remoteMessage.rawData
        val senderId = remoteMessage.senderId
        // sentTime is epoch milliseconds, shown here in the device's default time zone. The ttl on
        // the next line is in seconds, and formatElapsedTime shows 3600 as 1:00:00.
        val sentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(remoteMessage.sentTime))
        val to = remoteMessage.to
        val ttl = DateUtils.formatElapsedTime(remoteMessage.ttl.toLong())

        // When the message carries no notification payload, every notification value below is null
        // and prints as null in the log.
        val notificationBody = remoteMessage.notification?.body
        val notificationBodyLocalizationArgs = remoteMessage.notification?.bodyLocalizationArgs
        val notificationBodyLocalizationKey = remoteMessage.notification?.bodyLocalizationKey
        val notificationChannelId = remoteMessage.notification?.channelId
        val notificationClickAction = remoteMessage.notification?.clickAction
        val notificationColour = remoteMessage.notification?.color
        val notificationEventTime = remoteMessage.notification?.eventTime
        val notificationIcon = remoteMessage.notification?.icon
        val notificationImageUrl = remoteMessage.notification?.imageUrl
        val notificationLightSettings = remoteMessage.notification?.lightSettings
        val notificationDefaultLightSettings = remoteMessage.notification?.defaultLightSettings
        val notificationLink = remoteMessage.notification?.link
        val notificationLocalOnly = remoteMessage.notification?.localOnly
        val notificationNotificationCount = remoteMessage.notification?.notificationCount
        val notificationNotificationPriority = remoteMessage.notification?.notificationPriority
        val notificationSound = remoteMessage.notification?.sound
        val notificationDefaultSound = remoteMessage.notification?.defaultSound
        val notificationSticky = remoteMessage.notification?.sticky
        val notificationTag = remoteMessage.notification?.tag
        val notificationTicker = remoteMessage.notification?.ticker
        val notificationTitle = remoteMessage.notification?.title
        val notificationTitleLocalizationArgs = remoteMessage.notification?.titleLocalizationArgs
        val notificationTitleLocalizationKey = remoteMessage.notification?.titleLocalizationKey
        val notificationVibrateTimings = remoteMessage.notification?.vibrateTimings
        val notificationDefaultVibrateSettings = remoteMessage.notification?.defaultVibrateSettings
        val notificationVisibility = remoteMessage.notification?.visibility

        // The whole report is built before logInfo checks its flags, so the work is done even when
        // nothing gets logged.
        logInfo("LT: PvcUtils", "onMessageReceived: " +
                "contents of FCM message:" +
                "\n\tcollapseKey:       [ $collapseKey ]" +
                "\n\tfrom:              [ $from ]" +
                "\n\tmessageId:         [ $messageId ]" +
                "\n\tmessageType:       [ $messageType ]" +
                "\n\tpriority:          [ $priority ]" +
                "\n\toriginalPriority:  [ $originalPriority ]" +
                "\n\trawData:           [ $rawData ]" +
                "\n\tsenderId:          [ $senderId ]" +
                "\n\tsentTime:          [ $sentTime ]" +
                "\n\tto:                [ $to ]" +
                "\n\tttl:               [ $ttl ]" +
                "\n\tdata:$dataKvPairs" +
                "\n\tnotification:" +
                "\n\t\tbody:                  [ $notificationBody ]" +
                "\n\t\tbodyLocalizationArgs:  [ $notificationBodyLocalizationArgs ]" +
                "\n\t\tbodyLocalizationKey:   [ $notificationBodyLocalizationKey ]" +
                "\n\t\tchannel ID:            [ $notificationChannelId ]" +
                "\n\t\tclickAction:           [ $notificationClickAction ]" +
                "\n\t\tcolour:                [ $notificationColour ]" +
                "\n\t\teventTime:             [ $notificationEventTime ]" +
                "\n\t\ticon:                  [ $notificationIcon ]" +
                "\n\t\timageUrl:              [ $notificationImageUrl ]" +
                "\n\t\tlightSettings:         [ $notificationLightSettings ]" +
                "\n\t\tdefaultLightSettings:  [ $notificationDefaultLightSettings ]" +
                "\n\t\tlink:                  [ $notificationLink ]" +
                "\n\t\tlocalOnly:             [ $notificationLocalOnly ]" +
                "\n\t\tnotificationCount:     [ $notificationNotificationCount ]" +
                "\n\t\tnotificationPriority:  [ $notificationNotificationPriority ]" +
                "\n\t\tsound:                 [ $notificationSound ]" +
                "\n\t\tdefaultSound:          [ $notificationDefaultSound ]" +
                "\n\t\tsticky:                [ $notificationSticky ]" +
                "\n\t\ttag:                   [ $notificationTag ]" +
                "\n\t\tticker:                [ $notificationTicker ]" +
                "\n\t\ttitle:                 [ $notificationTitle ]" +
                "\n\t\ttitleLocalizationArgs: [ $notificationTitleLocalizationArgs ]" +
                "\n\t\ttitleLocalizationKey:  [ $notificationTitleLocalizationKey ]" +
                "\n\t\tvibrateTimings:        [ $notificationVibrateTimings ]" +
                "\n\t\tdefaultVibrateSettings:[ $notificationDefaultVibrateSettings ]" +
                "\n\t\tvisibility:            [ $notificationVisibility ]")
    }

    /* STRING FORMATTER FUNCTIONS */
    @JvmStatic
    fun getLocale() : Locale {
        // API 24 (N) added the locale list, and its first entry is the user's top preference;
        // older releases expose only the single configuration locale.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales[0]
        } else {
            resources.configuration.locale
        }
    }

    @JvmStatic
    fun getDotDateFormatter(): DateTimeFormatter {
        // uuuu with STRICT resolution rejects impossible dates, such as day 31 of month 02,
        // instead of adjusting them; the dash and slash variants follow the same rule. A new
        // formatter is built on each call, so it uses the configuration locale of that moment.
        return DateTimeFormatter.ofPattern("dd.MM.uuuu", getLocale()).withResolverStyle(ResolverStyle.STRICT)
    }

    @JvmStatic
    fun getDashDateFormatter(): DateTimeFormatter {
        return DateTimeFormatter.ofPattern("dd-MM-uuuu", getLocale()).withResolverStyle(ResolverStyle.STRICT)
    }

    @JvmStatic
    fun getSlashDateFormatter(): DateTimeFormatter {
        return DateTimeFormatter.ofPattern("dd/MM/uuuu", getLocale()).withResolverStyle(ResolverStyle.STRICT)
    }

    /**
     * Verifies that the string value paassed is a properly formatted email address
     *
     * @param [target] - The string to be evaluated
     * @return Boolean value indicating whether the string is a valid email address
     */
    @JvmStatic
    fun isValidEmail(target: CharSequence): Boolean {
        // Empty input is rejected before the pattern runs, so an empty sequence returns false.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    @JvmStatic
    fun getAuthHeaders(): Map<String, String> {
        // When no PVC_JWT value is stored, the default is used, so the returned map always holds
        // an Authorization entry.
        val jwtToken = AuthPreferences.getString("PVC_JWT", "")
        return mapOf("Authorization" to "Bearer $jwtToken")
    }

    /**
     * Format a time slot object (ZoneDateTime, ZoneDateTime)
     *  as a human readable string
     *
     * @param timeSlot The timeslot to be formatted
     * @return The string representation of the timeslot, each time in the device's 12/24-hour format
     */
    @JvmStatic
    fun formatTimeSlot(context: Context, timeSlot: TimeSlot): String {
        // Formats both ends with formatTime and joins them with a spaced hyphen, for example 9:00
        // AM - 10:30 AM, or 09:00 - 10:30 when the device uses 24-hour time.
        return "%s - %s".format(
            formatTime(context, timeSlot.startDate),
            formatTime(context, timeSlot.endDate)
        )
    }

    @JvmStatic
    fun formatTime(context: Context, zonedDateTime: ZonedDateTime): String {
        return if(DateFormat.is24HourFormat(context))
            // toLocalDateTime keeps the wall-clock time of the value's own zone, so times show as
            // stored in that zone and are not converted to the device's zone.
            DateTimeFormatter.ofPattern("HH:mm", getLocale()).format(zonedDateTime.toLocalDateTime())
        else
            DateTimeFormatter.ofPattern("h:mm a", getLocale()).format(zonedDateTime.toLocalDateTime())
    }

    fun userIsMinor(dob: LocalDate): Boolean {
        var isMinor = false

        dob.also {
            // Period.between counts completed years. A date of birth one day short of the 18th
            // birthday gives 17 and marks a minor, and a future date gives a negative count, which
            // also marks a minor.
            val userAge = Period.between(it, LocalDate.now()).years
            if (userAge < 18) isMinor = true
        }

        logVerbose("LT: PvcUtils", "userIsMinor: [ $isMinor ]")
        return isMinor
    }

    @JvmStatic
    fun validateInput(inputType: InputType, textInputLayout: TextInputLayout, finalCheck: Boolean = false): Boolean {
        val userInput = textInputLayout.editText?.text.toString()

        logVerbose("LT: PvcUtils", "validateInput: contents: [ *" + userInput + "* ]")

        // Every branch either returns true on success, or writes a message to the layout and falls
        // through to the final false.
        when(inputType) {
            // These four types require only some text, so any non-empty entry passes, even a
            // single space.
            InputType.ADDRESS, InputType.NAME, InputType.RELATIONSHIP, InputType.POSTCODE -> {
                if (userInput.isEmpty()) {
                    textInputLayout.error = getResourceString(R.string.required_field)
                } else return true
            }

            InputType.DOB -> {
                try {
                    when {
                        // An empty field gets the required hint as helper text, not as an error,
                        // and the call returns false.
                        userInput.isEmpty() -> {
                            logVerbose("LT: PvcUtils", "validateInput: input is empty")
                            textInputLayout.helperText = getResourceString(R.string.required_field)
                        }

                        !(userInput.matches("^\\d\\d/\\d\\d/\\d\\d\\d\\d$".toRegex())) -> {
                            logVerbose("LT: PvcUtils", "isValidDob: invalid DOB format: length: [ ${userInput.length} ]")
                            // A wrongly shaped date is marked as an error only on the final check
                            // or once at least 10 characters are typed. While a shorter entry such
                            // as 12/0 is still being typed, it gets only the helper text.
                            if (finalCheck || (userInput.length >= 10)) {
                                logVerbose("LT: PvcUtils", "validateInput: finalCheck or 10char: add error")
                                textInputLayout.error = getResourceString(R.string.please_enter_valid_date_error)
                            } else {
                                logVerbose("LT: PvcUtils", "validateInput: not finalCheck and <10char: remove error")
                                textInputLayout.helperText = getResourceString(R.string.required_field)
                            }
                        }

                        // Parsing runs inside this condition, so a strict-mode failure, such as
                        // day 31 of month 02, throws into the catch below and shows the
                        // invalid-date error. A date of birth equal to today gives a zero period,
                        // which is not negative, so it passes.
                        Period.between(
                            LocalDate.parse(userInput, DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT)),
                            LocalDate.now()
                        ).isNegative -> {
                            logVerbose("LT: PvcUtils", "isValidDob: future date")
                            textInputLayout.error = getResourceString(R.string.cannot_accept_dob)
                        }

                        else -> {
                            logVerbose("LT: PvcUtils", "isValidDob: valid")
                            textInputLayout.helperText = getResourceString(R.string.complete_checkmark)
                            return true
                        }
                    }

                } catch (e: Exception) {
                    logVerbose("LT: PvcUtils", "isValidDob: parse exception")
                    textInputLayout.error = getResourceString(R.string.please_enter_valid_date_error)
                }
            }

            InputType.DOB_USER -> {
                try {
                    when {
                        // Reuses the DOB rules through recursion with finalCheck left false, so a
                        // short malformed entry still gets only helper text. A failed DOB check
                        // has already written its own message, so this branch only logs.
                        !(validateInput(InputType.DOB, textInputLayout)) -> {
                            logWarning("LT: PvcUtils", "isValidUserDob: failed validDob check")
                        }

                        else -> {
                            logVerbose("LT: PvcUtils", "isValidUserDob: passed validDob check")
                            // Reached only after the DOB branch has shown that the text parses, so
                            // this second parse sees a valid date. An age below 18 shows the age
                            // error with 18 filled into its placeholder.
                            if (Period.between(
                                    LocalDate.parse(userInput, DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                                    LocalDate.now()
                                ).years < 18) {
                                logWarning("LT: PvcUtils", "isValidUserDob: failed minimum age check (18)")
                                textInputLayout.error = String.format(getResourceString(R.string.have_to_over_certain_age_sign_up), "18")
                            } else {
                                logVerbose("LT: PvcUtils", "isValidUserDob: passed min age check")
                                textInputLayout.helperText = getResourceString(R.string.complete_checkmark)
                                return true
                            }
                        }
                    }
                } catch (e: Exception) {
                    logWarning("LT: PvcUtils", "isValidUserDob: parse error")
                    textInputLayout.error = getResourceString(R.string.please_enter_valid_date_error)
                }

            }

            InputType.EMAIL -> {
                var isValid = true
                // An empty or malformed address sets the general error and records the failure but
                // does not return yet, because the whitespace check below may replace the message.
                if (userInput.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(userInput).matches()) {
                    logVerbose("LT: PvcUtils", "validateInput: invalid email")
                    textInputLayout.error = getResourceString(R.string.please_enter_valid_email)
                    isValid = false
                }
                // The whitespace message takes precedence over the general one
                if (userInput.contains(" ")) {
                    logVerbose("LT: PvcUtils", "validateInput: invalid email - spaces not allowed")
                    textInputLayout.error = getResourceString(R.string.please_enter_valid_email_whitespace_error)
                } else return isValid
            }

            InputType.PRISONER_NUMBER -> {
                logVerbose("LT: PvcUtils", "validateInput: prisonerNumber input: [ $userInput ]")
                // Surrounding whitespace is trimmed and letters are uppercased before matching, so
                // a1234bc typed with stray spaces is accepted as A1234BC.
                val formattedInput: String = userInput.trim().uppercase(Locale.ROOT)
                logVerbose("LT: PvcUtils", "validateInput: formattedContents (trimmed and toUpper): [ $formattedInput ]")

                when {
                    formattedInput.isEmpty() -> {
                        logVerbose("LT: PvcUtils", "validateInput: input is empty")
                        textInputLayout.error = getResourceString(R.string.required_field)
                    }
                    // The value must be exactly seven characters: an A, four digits and two
                    // letters; anything else gets the format error.
                    !(formattedInput.matches("^[Aa]\\d{4}[A-Za-z]{2}$".toRegex())) -> {
                        textInputLayout.error = getResourceString(R.string.internalid_regex_error_message)
                    }
                    else -> {
                        textInputLayout.helperText = getResourceString(R.string.complete_checkmark)
                        return true
                    }
                }
            }
        }
        // Every failing path ends here; each successful branch has already returned true.
        return false
    }
}
