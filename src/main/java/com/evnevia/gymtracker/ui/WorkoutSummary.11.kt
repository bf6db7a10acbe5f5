package com.evnevia.gymtracker.ui

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import com.evnevia.gymtracker.chat.ClosingFeedback

// Rating chip for the closing feedback: filled and inert once chosen, outlined and clickable otherwise.
@Composable
private fun RatingButton(
    ui: ClosingFeedback.UiState,
    rating: String,
    label: String,
    cd: String,
    click: () -> Unit,
) {
    val isOn = ui.rating == rating
    // Sets "selected" so accessibility services can tell which rating is chosen.
    val base = Modifier.semantics(mergeDescendants = false) {
        contentDescription = cd; this.selected = isOn
    }
    // OK (rating "ok") → green; otherwise red.
    val chipColor = if (rating == "ok") Color(0xFF2E7D32) else Color(0xFFC62828)
    if (isOn) {
        // The chosen chip has an empty onClick, so clicking it again does nothing.
        Button(
            onClick = {}, modifier = base,
            colors = ButtonDefaults.buttonColors(
                containerColor = chipColor,
                contentColor = Color.White,
            ),
        ) { Text(label) }
    } else {
        OutlinedButton(onClick = click, modifier = base) { Text(label) }
    }
}

private fun onOkClick(fbDelegate: ClosingFeedback, onWorkoutRated: (String, String) -> Unit, uiStateDelegate: MutableState<ClosingFeedback.UiState>) {
    uiStateDelegate.value = fbDelegate.onOk(uiStateDelegate.value)
    // OK always reports an empty reason.
    onWorkoutRated("ok", "")
}

/**
 * Pressing KO only changes the state and reports nothing; onWorkoutRated runs once the reason is
 * sent.
 */
private fun onKoPressedClick(fbDelegate: ClosingFeedback, uiStateDelegate: MutableState<ClosingFeedback.UiState>) {
    uiStateDelegate.value = fbDelegate.onKoPressed(uiStateDelegate.value)
}

private fun onKoSentClick(
    fbDelegate: ClosingFeedback,
    onWorkoutRated: (String, String) -> Unit,
    uiStateDelegate: MutableState<ClosingFeedback.UiState>,
    reasonInputDelegate: MutableState<String>,
) {
    uiStateDelegate.value = fbDelegate.onKoSent(uiStateDelegate.value)
    // The rating is reported only after the state is updated; the typed reason goes through
    // cleanReason with "ko" first.
    onWorkoutRated("ko", fbDelegate.cleanReason("ko", reasonInputDelegate.value))
}
