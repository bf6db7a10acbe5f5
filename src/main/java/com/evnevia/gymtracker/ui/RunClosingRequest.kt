/*
 * Forwards a closing request for one workout to requestClosing, handing over the Compose state
 * holders it needs to update the closing state, error text and message.
 */
package com.evnevia.gymtracker.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.data.repo.GymRepository

suspend fun runClosingRequest(
    context: Context,
    repo: GymRepository,
    workoutId: String,
    closingState: MutableState<ClosingState>,
    closingError: MutableState<String>,
    closingMsg: MutableState<ChatClient.Closing?>,
) {
    requestClosing(context, repo, workoutId, closingState, closingError, closingMsg)
}
