/*
 * Shows a live closing-progress panel whose step label and countdown are derived from time elapsed
 * since it entered composition. A coroutine keeps writing the elapsed milliseconds into a state
 * holder, and each write recomposes the two texts. The estimate comes from ClosingTimes using the
 * stored measured durations, and the step number selects one of four label resources.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import com.evnevia.gymtracker.R
import kotlinx.coroutines.delay

/** Closing progress: a flashing step label and a countdown to the estimated finish. */
@Composable
fun ClosingWait() {
    val ctx = LocalContext.current
    // Keyless remember fixes the estimate at first composition, so durations recorded during the
    // wait don't change it; stored 30000 and 40000 give 35 s.
    val estimate = remember { ClosingTimes.estimateSeconds(ClosingTimes.measured(ctx)) }
    // Ticks the elapsed time while this view is in composition.
    val elapsedMs = remember { mutableLongStateOf(0L) }
    LaunchedEffect(Unit) {
        // Elapsed time is read against the start time rather than summed from delays, so delay
        // drift never builds up.
        val t0 = System.currentTimeMillis()
        while (true) {
            elapsedMs.longValue = System.currentTimeMillis() - t0
            delay(250)
        }
    }
    val flash = rememberInfiniteTransition(label = "flash").animateFloat(
        0.35f, 1f,
        infiniteRepeatable(tween(700), RepeatMode.Reverse), label = "a")
    // The step is always 1 to 4, for example 9000 ms gives 9000 / 4000 = 2, plus 1, which is step
    // 3; from 12000 ms it stays at 4.
    val s = ClosingTimes.step(elapsedMs.longValue)
    val steps = listOf(R.string.closing_step_1, R.string.closing_step_2,
        R.string.closing_step_3, R.string.closing_step_4)
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment =  Alignment.Start,
        modifier = Modifier.semantics {
            contentDescription = "Closing wait step $s"
        }) {
        // Index s - 1 stays within the four labels because step never leaves 1..4.
        Text("$s/4  ${stringResource(steps[s - 1])}",
            style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold,
            modifier = Modifier.alpha(flash.value))
        // With a 35 s estimate and 40000 ms elapsed, the countdown shows 0, not a negative number.
        Text(stringResource(R.string.closing_countdown,
                RestTimer.label(ClosingTimes.remainingSeconds(estimate, elapsedMs.longValue))),
            style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.secondary)
    }
}
