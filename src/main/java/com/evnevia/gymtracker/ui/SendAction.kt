/*
 * Binds the chat screen's shared state (input text, busy flag, message list, conversation id and
 * keep flag) into a no-argument callable that forwards it all to send on each call.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.evnevia.gymtracker.data.repo.GymRepository
import kotlinx.coroutines.CoroutineScope

/** Sends the current input. */
internal class SendAction(
    private val scope: CoroutineScope,
    private val input: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val repo: GymRepository,
    private val userId: String,
    private val msgs: SnapshotStateList<Msg>,
    private val context: Context,
    private val convId: MutableState<String?>,
    private val keep: MutableState<Boolean>,
) : () -> Unit {
    /**
     * The state holders themselves are passed, not their values, so send reads whatever they hold
     * at the moment of the call.
     */
    override fun invoke() = send(scope, input, busy, repo, userId, msgs, context, convId, keep)
}
