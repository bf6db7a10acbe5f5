/*
 * Builds the home screen: a two-column grid of action cards, a finish button and a resume dialog.
 * Navigation never happens here; every card and button calls a lambda from the caller, and both
 * start cards go through main.startWorkout first. The dialog reads and writes main.resumeAsked, so
 * once the user makes a choice it stays hidden across recompositions.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.ui.components.AppScaffold
import com.evnevia.gymtracker.ui.components.NamedImage
import com.evnevia.gymtracker.ui.components.UserMenuState
import com.evnevia.gymtracker.util.Formats

@Composable
fun HomeScreen(
    main: MainViewModel,
    userMenu: UserMenuState,
    onStartWorkout: () -> Unit,
    onStartWorkoutOriginal: () -> Unit,
    onMachines: () -> Unit,
    onHistory: () -> Unit,
    onRunRoutine: () -> Unit,
    onMyRoutines: () -> Unit,
    onFinishSession: () -> Unit,
    onPendingMuscles: () -> Unit,
    onChat: () -> Unit = {},
) {
    // Collection follows the lifecycle and pauses while the screen is below the started state. A
    // null value means no open session and hides both the finish button and the dialog.
    val workout by main.openWorkout.collectAsStateWithLifecycle()
    val resumeAsked by main.resumeAsked.collectAsState()

    // The list is rebuilt on every recomposition, and its order is the grid order. With two fixed
    // columns, the eight cards fill four rows, with start workout at the top left.
    val actions = listOf(
        HomeAction(HomeImages.pick("start_workout"), null, R.string.action_start_workout) {
            // Navigation is passed to main.startWorkout as a callback instead of being called
            // directly, so it happens only if and when that method invokes it.
            main.startWorkout { onStartWorkout() }
        },
        HomeAction(HomeImages.pick("workout_history"), null, R.string.action_workout_history, onHistory),
        HomeAction(HomeImages.pick("machines"), null, R.string.action_machines, onMachines),
        HomeAction(HomeImages.pick("chat"), null, R.string.action_chat, onChat),
        HomeAction(HomeImages.pick("pending_muscles"), null, R.string.action_pending_muscles, onPendingMuscles),
        HomeAction(HomeImages.pick("run_routine"), null, R.string.action_run_routine, onRunRoutine),
        HomeAction(HomeImages.pick("my_routines"), null, R.string.action_my_routines, onMyRoutines),
        HomeAction(HomeImages.pick("start_workout_original"), R.string.action_start_workout_original) {
            main.startWorkout { onStartWorkoutOriginal() }
        },
    )

    AppScaffold(title = stringResource(R.string.home_title), userMenu = userMenu) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
        ) {
            // weight(1f) gives the grid only the height left after the finish button, so the grid
            // scrolls while the button stays at the bottom.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Items have no keys, so cards are identified by their position in actions.
                items(actions) { action ->
                    HomeActionCard(action)
                }
            }
            // Done Workout resta in fondo, fuori dalla griglia.
            if (workout != null) {
                OutlinedButton(
                    onClick = onFinishSession,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                ) { Text(stringResource(R.string.action_finish_session)) }
            }
        }
    }

    // Dialog "riprendere o chiudere" se c'è una sessione aperta e non è ancora stato chiesto.
    val openWorkout = workout
    // Copying workout into a local val lets the null check smart-cast it, which a delegated
    // property does not allow, so openWorkout.startedAt can be read below.
    if (openWorkout != null && !resumeAsked) {
        // Dismissing the dialog and choosing resume both set resumeAsked and leave the session
        // open. Only resume also navigates, and it calls onStartWorkout directly rather than
        // through main.startWorkout.
        AlertDialog(
            onDismissRequest = { main.resumeAsked.value = true },
            title = { Text(stringResource(R.string.resume_title)) },
            text = {
                Text(
                    stringResource(
                        R.string.resume_message,
                        Formats.dateTime(openWorkout.startedAt),
                    ),
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    main.resumeAsked.value = true
                    onStartWorkout()
                }) { Text(stringResource(R.string.resume)) }
            },
            dismissButton = {
                TextButton(onClick = { main.closeInterrupted() }) {
                    // This choice does not set resumeAsked, so the dialog is hidden only once
                    // openWorkout turns null or the flag is set elsewhere.
                    Text(stringResource(R.string.close_it))
                }
            },
        )
    }
}

/**
 * One home tile: the action's picture, described by its descRes text, with the labelRes text
 * below it when the action has one. Tapping the tile runs the action.
 */
@Composable
private fun HomeActionCard(action: HomeAction) {
    val label = action.labelRes?.let { stringResource(it) }
    val desc = action.descRes?.let { stringResource(it) } ?: label
    Card(onClick = action.onClick, modifier = Modifier.fillMaxWidth()) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            NamedImage(action.imageName, Modifier.fillMaxWidth().aspectRatio(1f), contentDescription = desc)
            if (label != null) Text(label, Modifier.padding(8.dp), style = MaterialTheme.typography.titleSmall)
        }
    }
}
