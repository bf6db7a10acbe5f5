/*
 * A callable action that, inside one coroutine on the supplied scope, removes a conversation
 * through the repository and then updates the Compose state that holds the open conversation and
 * the conversation list.
 */
package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.db.ChatConversationEntity
import kotlinx.coroutines.launch

/** Deletes the given conversation, starts a new one if it was open, and reloads the list. */
internal class DeleteConversationAction(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val repo: com.evnevia.gymtracker.data.repo.GymRepository,
    private val c: ChatConversationEntity,
    private val userId: String,
    private val convIdState: androidx.compose.runtime.MutableState<String?>,
    private val msgs: androidx.compose.runtime.snapshots.SnapshotStateList<Msg>,
    private val inputState: androidx.compose.runtime.MutableState<String>,
    private val queryState: androidx.compose.runtime.MutableState<String>,
    private val convsState: androidx.compose.runtime.MutableState<List<ChatConversationEntity>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            repo.chat.deleteConversation(c.id)
            // This check runs only after the delete has finished; if the removed conversation was
            // the open one, the message list, id state and input state are passed to
            // newConversation.
            if (convIdState.value == c.id) newConversation(msgs, convIdState, inputState)
            // The current search text is read from queryState at this point, so the reloaded list
            // keeps whatever filter is active.
            convsState.value = repo.chat.conversations(userId, queryState.value)
        }
    }
}
