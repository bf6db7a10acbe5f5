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
    closingError: MutableState<String?>,
    context: Context,
    closingMsg: MutableState<ChatClient.Closing?>,
) {
    ClosingCard(
        c = closingMsg.value,
        state = closingState.value,
        error = closingError.value,
        onRate = { rating, comment ->
            scope.launch { rateClosing(repo, workoutId, rating, comment) }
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
    error: String?,
    onRate: (String, String) -> Unit,
    onRequest: () -> Unit,
) {
    val context = LocalContext.current
    Card(Modifier.fillMaxWidth().semantics { contentDescription = "Closing message" }) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = AppSpacing.small) {
            if (c != null) MarkdownText(chatPlan(c.text, context.packageName))
            when (state) {
                // The hint shows only when there is no message and no error. An Idle state that
                // already holds a message shows nothing extra.
                ClosingState.Idle ->
                    if (c == null && error == null) Text(
                        "If the row above is empty, request the closing message from the coach. If it permanently fails, please email support@liftlog.example with the date and time of the attempt.",
                        style = AppType.caption,
                    )
                ClosingState.Loading -> Text("Generating the closing message...", style = AppType.bodyEmphasis)
                ClosingState.Error -> Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)) {
                    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = AppSpacing.small) {
                        Text("Couldn't generate the closing message.", color = MaterialTheme.colorScheme.onErrorContainer, fontWeight = FontWeight.SemiBold)
                        // The detail text is optional. Without it only the heading and the caption
                        // are shown.
                        if (error != null) Text(error, color = MaterialTheme.colorScheme.onErrorContainer, style = AppType.body)
                        Text("Please email support@liftlog.example with the date and time you ran this reading, so the developer can look into it.", color = MaterialTheme.colorScheme.onErrorContainer, style = AppType.caption)
                    }
                }
                // On Success no status line is shown, because the message rendered above is the
                // result.
                ClosingState.Success -> Unit
            }
            // Once a message exists the request button gives way to the rating widget. While
            // Loading the button stays visible but disabled, so a second request cannot start
            // before the first one finishes.
            if (c != null) ClosingResponseWidget(onRate)
            else OutlinedButton(
                onClick = onRequest,
                enabled = state != ClosingState.Loading,
                modifier = Modifier.semantics { contentDescription = "Request closing message" },
            ) { Text(if (state == ClosingState.Loading) "Generating..." else "Request closing message") }
        }
    }
}
