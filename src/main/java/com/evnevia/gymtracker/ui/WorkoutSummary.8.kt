package com.evnevia.gymtracker.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.data.repo.GymRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Closing message card of the summary screen; rating and requests run in the screen's scope.
@Composable
private fun ClosingSection(
    scope: CoroutineScope,
    repo: GymRepository,
    workoutId: String,
    closingState: MutableState<ClosingState>,
    closingError: MutableState<String>,
    context: Context,
    closingMsg: MutableState<ChatClient.Closing?>,
) {
    ClosingCard(
        c = closingMsg.value,
        state = closingState.value,
        error = closingError.value,
        onRate = { rating, comment ->
            scope.launch { submitClosingRating(repo, workoutId, rating, comment) }
        },
        onRequest = {
            scope.launch {
                // The state holders are passed through so requestClosing can set the loading,
                // error and message values itself. The card only reads them.
                requestClosing(context, repo, workoutId, closingState, closingError, closingMsg)
            }
        },
    )
}

@Composable
private fun ClosingCard(
    c: ChatClient.Closing?,
    state: ClosingState,
    error: String,
    onRate: (String, String) -> Unit,
    onRequest: () -> Unit,
) {
    val context = LocalContext.current
    // The card's body (the closing, its countdown, login, failure or request state, and the
    // rating) is ClosingCardContent.
    Card(Modifier.fillMaxWidth().semantics { contentDescription = "Closing message" }) {
        ClosingCardContent(c, onRate, state, context, error, onRequest)
    }
}
