package com.evnevia.gymtracker.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.chat.ClosingFeedback

/** Closing card body: the closing itself, or its loading, login, failure or empty state. */
@Composable
private fun ColumnScope.ClosingCardContent(
    c: ChatClient.Closing?, onRate: (status: String, note: String) -> Unit,
    state: ClosingState, context: Context, error: String,
    onRequest: () -> Unit
) {
    Column(
        Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Branch order matters: a non-null closing is shown whatever the state, so a stale LOADING
        // or FAILED state never hides a closing that has arrived.
        when {
            c != null -> {
                Text(
                    c.good, style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                // The progress line is optional and is left out entirely when null, so no blank
                // row appears.
                c.progress?.let { Text(it, style = MaterialTheme.typography.bodyLarge) }
                Text(c.rest, style = MaterialTheme.typography.bodyMedium)
                Text(
                    "\uD83D\uDCA1 ${c.curiosity}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.secondary
                )
                Text(
                    c.cheer, style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                // Rating is offered only while this closing can still be rated.
                if (ClosingFeedback.canRate(c.closingId)) ClosingRating(c, onRate)
            }
            state == ClosingState.LOADING -> ClosingWait()
            state == ClosingState.NOT_CONNECTED -> {
                Text(
                    stringResource(R.string.closing_not_connected),
                    style = MaterialTheme.typography.bodyMedium
                )
                // Keyed on context, so the same click lambda is reused across recompositions and
                // rebuilt only when the context changes.
                val openLogin = remember(context) { { ChatClient.openLogin(context) } }
                TextButton(onClick = openLogin) { Text(stringResource(R.string.chat_connect)) }
            }
            state == ClosingState.FAILED -> {
                Text(
                    stringResource(R.string.closing_offline),
                    style = MaterialTheme.typography.titleMedium
                )
                // The error text fills the format argument of the string resource.
                Text(
                    stringResource(R.string.closing_failed_reason, error),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.error
                )
                // The same onRequest serves as a retry after a failure.
                TextButton(onClick = onRequest) { Text(stringResource(R.string.closing_retry)) }
            }
            else -> {
                // Reached when there is no closing and none of the states above applies.
                Text(
                    stringResource(R.string.closing_none),
                    style = MaterialTheme.typography.bodyMedium
                )
                TextButton(onClick = onRequest) { Text(stringResource(R.string.closing_ask)) }
            }
        }
    }
}
