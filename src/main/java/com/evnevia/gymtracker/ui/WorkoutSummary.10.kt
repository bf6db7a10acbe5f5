package com.evnevia.gymtracker.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.chat.ClosingFeedback

// The closing rating section: the ok/ko rating buttons, the reason field and the thanks note.
@Composable
private fun ClosingRating(c: ChatClient.Closing, onRate: (String, String) -> Unit) {
    val fb = ClosingFeedback
    // Local UI state, rebuilt per closing (c.closingId).
    var ui by remember(c.closingId) {
        mutableStateOf(ClosingFeedback.UiState(c.rating))
    }
    // Also keyed on closingId, so unsent text is dropped when the closing changes; a null stored
    // reason shows as an empty field.
    var reason by remember(c.closingId) { mutableStateOf(c.ratingReason ?: "") }
    val okLabel = stringResource(R.string.closing_rate_ok_cd)
    val koLabel = stringResource(R.string.closing_rate_ko_cd)
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The question above the emojis.
        Text(
            stringResource(R.string.closing_rate_title),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The rating toggles.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Only the ok path receives onRate here; koClick gets no callback, so a ko rating can
            // only be reported through the send button.
            RatingButton(ui, "ok", "\uD83D\uDC4D", okLabel) {
                ui = fb.okClick(ui, onRate)
            }
            RatingButton(ui, "ko", "\uD83D\uDC4E", koLabel) { ui = fb.koClick(ui) }
        }
        // The conditional reason field, pre-filled from the reason this closing already carries.
        if (ui.koForm) {
            // The reason text lives outside this branch, so it survives the form being hidden and
            // shown again.
            OutlinedTextField(
                value = reason,
                onValueChange = { reason = fb.typed(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.closing_ko_hint)) },
                supportingText = { Text("${reason.length}/500") },
                maxLines = 5,
                minLines = 2,
            )
            // Sends the current reason with the rating; the returned state replaces ui.
            Button(onClick = {
                ui = fb.sendClick(ui, reason, onRate)
            }) { Text(stringResource(R.string.closing_ko_send)) }
        }
        // Checked apart from koForm, so the note can show with or without the form.
        if (ui.thanks) {
            Text(
                stringResource(R.string.closing_rate_thanks),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.primary,
            )
        }
    }
}
