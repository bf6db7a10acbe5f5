package com.evnevia.gymtracker.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.db.ExerciseListRow
import com.evnevia.gymtracker.data.db.WorkoutEntity
import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.ui.components.UserMenuState

@Composable
private fun MachineExercisesRoute(
    e: NavBackStackEntry, userId: String?, open: State<WorkoutEntity?>, userMenu: UserMenuState,
    back: () -> Unit, goHome: () -> Unit, main: MainViewModel, nav: NavHostController,
) {
    // Same as the muscle route: workoutId keys the remembered handler so a changed running workout
    // takes effect on the next tap.
    val workoutId = open.value?.id
    val repoForPick = rememberRepository()
    userId?.let { id ->
        ExerciseListScreen(
            id, ListMode.SELECT_EXERCISE, userMenu, back, goHome,
            machineOnly = e.arg("machine"),
            onPick = remember(workoutId, main, repoForPick, nav) {
                { row: ExerciseListRow -> openPickedExercise(workoutId, main, repoForPick, nav, row) }
            },
        )
    }
}

/**
 * Machine list; tapping a row whose machineId is null does nothing.
 */
@Composable
private fun MachinesRoute(
    userId: String?, userMenu: UserMenuState, back: () -> Unit, goHome: () -> Unit,
    nav: NavHostController,
) {
    userId?.let { id ->
        ExerciseListScreen(
            id, ListMode.MACHINES, userMenu, back, goHome,
            onPick = remember(nav) {
                { row: ExerciseListRow ->
                    row.machineId?.let { machineId -> nav.navigate("machine/$machineId") }
                }
            },
        )
    }
}
