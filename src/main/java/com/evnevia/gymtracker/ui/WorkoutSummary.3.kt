package com.evnevia.gymtracker.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.data.repo.Celebration
import com.evnevia.gymtracker.ui.components.AppScaffold
import com.evnevia.gymtracker.ui.components.UserMenuState
import kotlinx.coroutines.launch

/** Post-workout recap screen. */
@Composable
fun WorkoutSummaryScreen(
    workoutId: String,
    celebrate: Boolean,
    onBack: () -> Unit,
    onHome: () -> Unit,
    userMenu: UserMenuState,
) {
    val repo = rememberRepository()
    // Bumped after a kcal edit so the summary below is loaded again.
    val kcalTick = remember { mutableIntStateOf(0) }
    // The keys include kcalTick, so bumping it restarts the load. produceState keeps the previous
    // value while it reloads, so the list stays on screen instead of falling back to the loading
    // text.
    val summary by produceState<WorkoutSummary?>(null, workoutId, kcalTick.intValue) {
        value = repo.workoutSummary(workoutId)
    }
    val listState = rememberLazyListState()
    val editKcal = remember { mutableStateOf(false) }

    // PR celebration: loaded on mount, shown once it arrives.
    // Dismissed by flipping the saveable flag so it does not re-fire on rotate.
    val celebration by produceState<Celebration?>(null, workoutId) {
        value = repo.celebration(workoutId)
    }
    // Keyed on workoutId, so opening another workout starts again from its own `celebrate` flag.
    var celebrating by rememberSaveable(workoutId) { mutableStateOf(celebrate) }

    // Closing feedback: a saved one is shown if present; otherwise it is
    // requested when we land here with the `celebrate` flag.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These use plain remember, so they reset on rotation, and the effect below then reloads or
    // re-requests the closing.
    var closingMsg by remember(workoutId) { mutableStateOf<ChatClient.Closing?>(null) }
    // Starting at LOADING when `celebrate` is set shows the spinner on the first frame, before the
    // effect has run.
    var closingState by remember(workoutId) {
        mutableStateOf(if (celebrate) ClosingState.LOADING else ClosingState.NONE)
    }
    var closingError by remember(workoutId) { mutableStateOf("") }

    // Runs once per workoutId. A saved closing wins even when `celebrate` is set, so returning to
    // a workout does not request it again.
    LaunchedEffect(workoutId) {
        val cached = repo.savedClosing(workoutId)
        if (cached != null) {
            closingMsg = cached
            closingState = ClosingState.DONE
        } else if (celebrate) {
            requestClosing(context, repo, workoutId, { closingState = it }, { closingError = it }) {
                closingMsg = it
            }
        } else {
            // With no token, no request is made and the section shows NOT_CONNECTED instead.
            closingState = if (ChatClient.token.value == null) {
                ClosingState.NOT_CONNECTED
            } else {
                ClosingState.NONE
            }
        }
    }

    AppScaffold(
        stringResource(R.string.summary_title),
        onBack, onHome, userMenu,
        actionContent = {
            summary?.let { s ->
                IconButton(onClick = { shareWorkout(context, s) }) {
                    Icon(
                        Icons.Filled.Share,
                        contentDescription = "Share workout",
                    )
                }
            }
        },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)
                .padding(padding),
        ) {
            val s = summary
            if (s == null) {
                Text(
                    stringResource(R.string.closing_loading),
                    modifier = Modifier.padding(24.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                LazyColumn(
                    state = listState,
                    modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                ) {
                    item("header") {
                        SummaryHeader(
                            name = s.workoutName,
                            date = s.startedAt,
                            totalVolumeKg = s.totalVolumeKg,
                            totalSets = s.totalSets,
                            totalReps = s.totalReps,
                            setsNeedingRepair = s.setsNeedingRepair,
                            durationSeconds = s.durationSeconds,
                            kcalTotal = s.kcalTotal,
                            onEditKcal = { editKcal.value = true },
                        )
                    }
                    closingSection(
                        state = closingState,
                        msg = closingMsg,
                        errorText = closingError,
                        onRetry = {
                            scope.launch {
                                // The retry runs in the screen's composition scope, so it is
                                // cancelled when the screen leaves.
                                requestClosing(
                                    context,
                                    repo,
                                    workoutId,
                                    { closingState = it },
                                    { closingError = it },
                                ) { closingMsg = it }
                            }
                        },
                    )
                    // Item keys must be unique in the list. "section-$i" cannot clash with
                    // "header" or "stats-section-header", and only the first card starts expanded.
                    itemsIndexed(s.sections, key = { i, _ -> "section-$i" }) { i, section ->
                        ExerciseCard(section, defaultExpanded = i == 0)
                    }
                    item("stats-section-header") {
                        SectionHeader(
                            stringResource(R.string.summary_stats_header),
                            modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
                        )
                    }
                }
            }
        }

        if (editKcal.value && summary != null) {
            // The null check above is repeated with !! because a delegated property cannot be
            // smart-cast.
            val s = summary!!
            EditWorkoutKcalDialog(
                currentKcal = s.kcalTotal,
                onDismiss = { editKcal.value = false },
                onSave = { kcal ->
                    val wid = s.workoutId
                    editKcal.value = false
                    scope.launch {
                        // The tick is bumped only after the update returns, so the re-fetch reads
                        // the new kcal. If the update throws, the tick is never bumped.
                        repo.updateWorkoutKcal(wid, kcal)
                        // Force the summary to re-fetch.
                        kcalTick.intValue += 1
                    }
                },
            )
        }

        // Both conditions must hold: the flag alone shows nothing until the celebration has
        // loaded.
        celebration?.takeIf { celebrating }?.let { c ->
            LevelUpDialog(
                frames = c.tips,
                onDismiss = { celebrating = false },
            )
        }
    }
}
