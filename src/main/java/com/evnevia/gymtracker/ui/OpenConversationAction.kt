/*
 * A callable action that runs open inside a coroutine on the supplied scope, passing it the
 * repository, the message list and the current-id state for this conversation.
 */
package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.db.ChatConversationEntity
import kotlinx.coroutines.launch

/** Opens the given conversation and hides the history list. */
internal class OpenConversationAction(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val c: ChatConversationEntity,
    private val repo: com.evnevia.gymtracker.data.repo.GymRepository,
    private val msgs: androidx.compose.runtime.snapshots.SnapshotStateList<Msg>,
    private val convIdState: androidx.compose.runtime.MutableState<String?>,
    private val showHistoryState: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            open(repo, msgs, convIdState, c.id)
            // This runs only after open returns, so the history list stays on screen while open is
            // still working.
            showHistoryState.value = false
        }
    }
}
