/*
 * Wraps Storage so each conversation read, write and clear runs on one dedicated thread, which
 * serializes these calls even when callers run in different coroutines.
 */
package app.chat

import app.storage.Storage
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import zendesk.conversationkit.android.model.Conversation

class UserStorage(
    private val storage: Storage
) {

    private val scope = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    suspend fun getConversation(conversationId: String): Conversation? {
        return withContext(scope) { storage.get(conversationId, Conversation::class.java) }
    }

    suspend fun setConversation(conversation: Conversation) {
        // Stored under i(), so getConversation finds it only when given that same value.
        withContext(scope) { storage.put(conversation.i(), conversation, Conversation::class.java) }
    }

    suspend fun clear() {
        withContext(scope) { storage.clear() }
    }
}
