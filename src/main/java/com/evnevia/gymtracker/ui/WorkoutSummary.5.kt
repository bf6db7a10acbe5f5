package com.evnevia.gymtracker.ui

import android.content.Context
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

// Draws the share button that sends the current summary out; draws nothing while no summary is loaded.
@Composable
private fun ShareSummaryButton(
    summaryState: State<WorkoutSummary?>,
    context: Context,
) {
    // Reading the state here makes this recompose, so the button appears once a summary arrives.
    val summary = summaryState.value ?: return
    // The click shares the non-null summary captured in this composition.
    IconButton(
        onClick = { shareSummary(context, summary) },
        modifier = Modifier.semantics { contentDescription = "Share summary" },
    ) {
        PixelIcon()
    }
}
