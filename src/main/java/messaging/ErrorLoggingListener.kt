/*
 * Answers both initialization-failure callbacks by logging a MessagingError.Initialization under
 * the "Messaging" tag. The context and error code passed in are not used.
 */
package messaging

import android.content.Context
import sh.Logger
import uh.HelpDialogBuilder
import uh.MessagingError

internal object ErrorLoggingListener : HelpDialogBuilder {
    private const val CLASS_NAME = "Messaging"

    override fun onInitFailed(context: Context) {
        MessagingError.Initialization
            .also { Logger.error(CLASS_NAME, it.message, it) }
    }

    override fun onInitFailedWithCode(context: Context, errorCode: Int) {
        MessagingError.Initialization
            .also { Logger.error(CLASS_NAME, it.message, it) }
    }
}
