/*
 * Shows one user's past workouts as a list built from HistoryViewModel.rows, each row carrying its
 * time range, strength and cardio totals, awards and a delete button. The local deleting state
 * holds a row waiting for confirmation. A tap on the bin either calls vm.delete at once or parks
 * the row in deleting. The dialog at the end then deletes the parked row or just clears it.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.ui.components.AppScaffold
import com.evnevia.gymtracker.ui.components.ImageTextRow
import com.evnevia.gymtracker.ui.components.UserMenuState
import com.evnevia.gymtracker.util.Formats

/** Past workouts, newest first: tap opens one, the bin deletes it (asking first when
 *  [deleteNeedsConfirmation] says so). */
@Composable
fun HistoryScreen(
    userId: String,
    onBack: () -> Unit,
    onGoHome: () -> Unit,
    userMenu: UserMenuState,
    onOpenWorkout: (String) -> Unit,
) {
    val repo = rememberRepository()
    // Keyed by user, so each userId gets its own view model and another user's rows are never
    // reused; the factory hands it the repository and the userId.
    val vm: HistoryViewModel = viewModel(
        key = "history-$userId",
        factory = viewModelFactory { initializer { HistoryViewModel(repo, userId) } },
    )
    val rows by vm.rows.collectAsStateWithLifecycle()
    var deleting by remember { mutableStateOf<HistoryRow?>(null) }

    AppScaffold(stringResource(R.string.history_title), onBack, onGoHome, userMenu) { padding ->
        if (rows?.isEmpty() == true) Text(stringResource(R.string.history_empty), Modifier.padding(padding).padding(24.dp))
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            // Keying items by workoutId keeps each remaining row's identity when a row above it is
            // deleted.
            items(rows.orEmpty(), key = { it.workoutId }) { row ->
                val range = row.endedAt?.let { stringResource(R.string.session_range, Formats.time(row.startedAt), Formats.time(it)) }
                    ?: stringResource(R.string.session_range_open, Formats.time(row.startedAt))
                // The time range is always the first line; the strength line is added only when
                // the workout has strength sets and the cardio line only when it has cardio sets,
                // so a strength-only workout gets two lines.
                val lines = buildList {
                    add(range)
                    if (row.totals.strengthSets > 0) add(stringResource(R.string.totals_strength,
                        row.totals.strengthSets, Formats.grouped(row.totals.reps), Formats.grouped(row.totals.volumeKg)))
                    // Cardio seconds are multiplied by 1000L before going to Formats.duration,
                    // e.g. 90 s goes in as 90000.
                    if (row.totals.cardioSets > 0) add(stringResource(R.string.totals_cardio, row.totals.cardioSets,
                        Formats.duration(0, row.totals.cardioSeconds * 1000L), Formats.kmFromMeters(row.totals.cardioMeters)))
                }
                ImageTextRow(
                    row.icon, Formats.dayDate(row.startedAt), lines.joinToString("\n"),
                    onClick = { onOpenWorkout(row.workoutId) }, subtitleLines = 3,
                    trailing = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            AwardIcons(row.awards, row.workoutId)
                            // The length is end minus start, or 0 while the workout has no end;
                            // e.g. 10:00 to 10:45 gives 2,700,000 ms, which
                            // deleteNeedsConfirmation weighs together with the exercise count.
                            IconButton(onClick = {
                                val ms = (row.endedAt ?: row.startedAt) - row.startedAt
                                if (deleteNeedsConfirmation(ms, row.exercises)) deleting = row else vm.delete(row.workoutId)
                            }) { Icon(Icons.Filled.Delete, stringResource(R.string.delete_workout)) }
                        }
                    },
                )
            }
        }
    }

    // Appears whenever a row is parked in deleting; confirming clears the state and then deletes
    // by that row's workoutId, while dismissing or cancelling only clears it.
    deleting?.let { row ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            title = { Text(stringResource(R.string.delete_workout_title)) },
            text = { Text(stringResource(R.string.delete_workout_msg)) },
            confirmButton = { TextButton(onClick = { deleting = null; vm.delete(row.workoutId) }) { Text(stringResource(R.string.delete)) } },
            dismissButton = { TextButton(onClick = { deleting = null }) { Text(stringResource(R.string.cancel)) } },
        )
    }
}
