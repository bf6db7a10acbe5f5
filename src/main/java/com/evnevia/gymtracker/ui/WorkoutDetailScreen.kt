/*
 * Shows one workout: its start, elapsed time and strength and cardio totals, its exercise rows,
 * and dialogs to delete an exercise, delete the workout or edit its start and end times. A
 * WorkoutDetailViewModel keyed by the workout id supplies the workout, rows and totals as flows,
 * and every write (delete, deleteExercise, saveTimes) goes back through it. A swipe never deletes
 * directly: DismissStateChange puts the row in pendingExercise, and only the confirm button of the
 * dialog that follows calls deleteExercise. WorkoutTimesDialog turns HH:mm text back into epoch
 * millis on the workout's local day before saveTimes receives them.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.ui.components.AppScaffold
import com.evnevia.gymtracker.ui.components.UserMenuState
import com.evnevia.gymtracker.util.Formats
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/** One workout: its times and totals, its exercises (tap opens one, a swipe deletes it), add,
 *  share, delete; an open workout is finished from here, a closed one opens its summary. */
@Composable
fun WorkoutDetailScreen(
    workoutId: String,
    onBack: () -> Unit,
    onGoHome: () -> Unit,
    userMenu: UserMenuState,
    onAddExercise: () -> Unit,
    onOpenSummary: () -> Unit,
    onOpenExerciseLogger: (String) -> Unit,
) {
    val repo = rememberRepository()
    val context = LocalContext.current
    // The key ties the ViewModel to this workout id, so opening another workout builds a new
    // ViewModel instead of reusing the one made for the first id. The factory passes the
    // application context, not the activity.
    val vm: WorkoutDetailViewModel = viewModel(
        key = "workout-$workoutId",
        factory = viewModelFactory { initializer { WorkoutDetailViewModel(repo, workoutId, context.applicationContext) } },
    )
    // rows is nullable. The share button and the empty message appear only once it is non-null,
    // while the list and the delete check read null as no rows.
    val rows by vm.rows.collectAsStateWithLifecycle()
    val totals by vm.totals.collectAsStateWithLifecycle()
    val workout by vm.workout.collectAsStateWithLifecycle()
    // The row a swipe asked to delete; DismissStateChange sets it and the dialog below clears it.
    val pendingExercise = remember { mutableStateOf<DetailRow?>(null) }
    // Opens the workout-delete confirmation. It is set only when deleteNeedsConfirmation asks for
    // one; otherwise the delete button deletes at once.
    var deleting by remember { mutableStateOf(false) }
    // Opens WorkoutTimesDialog, which shows only while the workout is loaded.
    var editingTimes by remember { mutableStateOf(false) }
    // A delegated property can't be smart-cast, so the workout is copied into a local, and the
    // null checks on w below make its fields usable.
    val w = workout

    // For the delete action, the elapsed time runs to endedAt, or to now while the workout is
    // open, and is 0 with no workout loaded. Example: an open workout started 10 minutes ago
    // passes 600000 ms, together with the row count, to deleteNeedsConfirmation.
    AppScaffold(
        stringResource(R.string.workout_detail_title), onBack, onGoHome, userMenu,
        extraActions = {
            if (w != null && rows != null) IconButton(onClick = {
                shareSession(context, w.startedAt, w.endedAt, totals, rows.orEmpty())
            }) { Icon(Icons.Filled.Share, stringResource(R.string.share_session)) }
            IconButton(onClick = {
                val ms = w?.let { (it.endedAt ?: System.currentTimeMillis()) - it.startedAt } ?: 0L
                if (deleteNeedsConfirmation(ms, rows.orEmpty().size)) deleting = true else vm.delete(onBack)
            }) { Icon(Icons.Filled.Delete, stringResource(R.string.delete_workout)) }
        },
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            // The fixed key "head" keeps the header item's identity stable as rows come and go.
            item("head") {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    if (w != null) {
                        Text(Formats.dayDateTime(w.startedAt), style = MaterialTheme.typography.titleMedium)
                        // For an open workout the end is the clock read during composition, so the
                        // shown duration changes only when this part recomposes.
                        Text(stringResource(R.string.totals_duration,
                            Formats.duration(w.startedAt, w.endedAt ?: System.currentTimeMillis())))
                    }
                    // The strength line shows only once a strength set exists, with reps and
                    // volume in kg formatted with grouping.
                    if (totals.strengthSets > 0) Text(stringResource(R.string.totals_strength,
                        totals.strengthSets, Formats.grouped(totals.reps), Formats.grouped(totals.volumeKg)))
                    // cardioSeconds is turned into a millisecond span from 0 for Formats.duration:
                    // 90 s becomes duration(0, 90000). Meters are shown as km.
                    if (totals.cardioSets > 0) Text(stringResource(R.string.totals_cardio, totals.cardioSets,
                        Formats.duration(0, totals.cardioSeconds * 1000L), Formats.kmFromMeters(totals.cardioMeters)))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = { editingTimes = true }) { Text(stringResource(R.string.edit_workout_times)) }
                        OutlinedButton(onClick = onAddExercise) { Text(stringResource(R.string.add_exercise)) }
                    }
                    // An open workout is finished (then its summary opens); a closed one shows its summary.
                    if (w != null && w.endedAt == null) Button(onClick = userMenu.onFinishWorkout, Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.action_finish_session))
                    } else if (w != null) OutlinedButton(onClick = onOpenSummary, Modifier.fillMaxWidth()) {
                        Text(stringResource(R.string.session_summary))
                    }
                }
            }
            // Shown only when rows has loaded and is empty, never while it is still null.
            if (rows?.isEmpty() == true) item("empty") {
                Text(stringResource(R.string.workout_empty), Modifier.padding(16.dp))
            }
            // Keying by weId keeps each swipe state with its own row when rows are removed.
            // remember(row) builds the confirm callback again only when the row changes.
            items(rows.orEmpty(), key = { it.weId }) { row ->
                val state = rememberSwipeToDismissBoxState(
                    confirmValueChange = remember(row) { DismissStateChange(row, pendingExercise) },
                )
                // SwipeBackgroundContent draws behind the row while it is being swiped.
                SwipeToDismissBox(state, backgroundContent = { SwipeBackgroundContent(state) }) {
                    ExerciseRowContent(row, context, onOpenExerciseLogger)
                }
            }
        }
    }

    // The dialog stays up while pendingExercise holds a row. Every button clears it so the dialog
    // closes, and only the confirm button deletes, by the row's weId.
    pendingExercise.value?.let { row ->
        AlertDialog(
            onDismissRequest = { pendingExercise.value = null },
            title = { Text(stringResource(R.string.delete_exercise_title)) },
            text = { Text(stringResource(R.string.delete_exercise_msg)) },
            confirmButton = {
                TextButton(onClick = { pendingExercise.value = null; vm.deleteExercise(row.weId) }) {
                    Text(stringResource(R.string.delete))
                }
            },
            dismissButton = { TextButton(onClick = { pendingExercise.value = null }) { Text(stringResource(R.string.cancel)) } },
        )
    }
    // Confirming clears the flag before vm.delete, which receives onBack as its callback.
    if (deleting) AlertDialog(
        onDismissRequest = { deleting = false },
        title = { Text(stringResource(R.string.delete_workout_title)) },
        text = { Text(stringResource(R.string.delete_workout_msg)) },
        confirmButton = { TextButton(onClick = { deleting = false; vm.delete(onBack) }) { Text(stringResource(R.string.delete)) } },
        dismissButton = { TextButton(onClick = { deleting = false }) { Text(stringResource(R.string.cancel)) } },
    )
    // Starts from the workout's current times each time it opens. Saving closes it and passes the
    // new start and the possibly null end to saveTimes.
    if (editingTimes && w != null) WorkoutTimesDialog(w.startedAt, w.endedAt, onDismiss = { editingTimes = false }) { start, end ->
        editingTimes = false
        vm.saveTimes(start, end)
    }
}

/** Start and end as HH:mm on the workout's day (an end before the start falls on the next day);
 *  text that is not a time (a blank end included) keeps the old value. */
@Composable
private fun WorkoutTimesDialog(startedAt: Long, endedAt: Long?, onDismiss: () -> Unit, onSave: (Long, Long?) -> Unit) {
    // remember has no key, so edits survive recomposition, but a change to startedAt while the
    // dialog is open does not reach the field.
    var start by remember { mutableStateOf(Formats.time(startedAt)) }
    // An open workout starts with a blank end field.
    var end by remember { mutableStateOf(endedAt?.let(Formats::time) ?: "") }
    // Both times are placed on the start's local date in the system zone.
    val day = Instant.ofEpochMilli(startedAt).atZone(ZoneId.systemDefault()).toLocalDate()
    // at parses the trimmed text as an ISO local time, such as "18:05" or "18:05:30", on date d
    // and returns epoch millis. Any parse failure returns old, so a blank end on an open workout
    // stays null.
    fun at(text: String, old: Long?, d: LocalDate = day): Long? = runCatching {
        LocalTime.parse(text.trim()).atDate(d).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }.getOrNull() ?: old
    // On save, at(start, startedAt) can't be null, because its fallback startedAt is non-null. An
    // end earlier than the new start is parsed again on the next day: start 23:30 and end 00:45
    // save an end of 00:45 the day after.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.edit_workout_times)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both fields are single-line text boxes holding raw time text. It is parsed only
                // when Save is pressed.
                OutlinedTextField(start, { start = it }, label = { Text(stringResource(R.string.workout_start)) }, singleLine = true)
                OutlinedTextField(end, { end = it }, label = { Text(stringResource(R.string.workout_end)) }, singleLine = true)
            }
        },
        confirmButton = {
            TextButton(onClick = {
                val s = at(start, startedAt)!!
                onSave(s, at(end, endedAt)?.let { if (it < s) at(end, endedAt, day.plusDays(1)) else it })
            }) {
                Text(stringResource(R.string.save))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}
