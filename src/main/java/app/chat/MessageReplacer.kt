/*
 * A function that returns replacement for any message whose g() equals that of target's message;
 * every other message passes through unchanged.
 */
package app.chat

import action.MessageAction.SendMessageResult
import zendesk.conversationkit.android.model.Message

class MessageReplacer(
    private val target: SendMessageResult,
    private val replacement: Message
) : (Message) -> Message {
    override fun invoke(message: Message): Message {
        if (message.g() == target.message.g()) {
            return replacement
        }
        return message
    }
}
