/*
 * A function that returns a copy with status FAILED for any message whose g() equals that of
 * target's message, and returns the rest as they are.
 */
package app.chat

import action.MessageAction.SendMessageResult
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.h_2

class FailedMessageMarker(
    private val target: SendMessageResult
) : (Message) -> Message {
    override fun invoke(message: Message): Message {
        if (message.g() == target.message.g()) {
            return message.copy(status = h_2.FAILED)
        }
        return message
    }
}
