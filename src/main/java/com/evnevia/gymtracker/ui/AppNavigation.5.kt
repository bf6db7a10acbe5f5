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

// Opens (or creates) the entry for the picked exercise in the running workout
// and jumps to its detail page. Does nothing without a running workout.
private fun openPickedExercise(
    workoutId: String?, main: MainViewModel, repo: GymRepository,
    nav: NavHostController, row: ExerciseListRow,
) {
    if (workoutId != null) {
        main.openExerciseEntry(repo, workoutId, row.exerciseId) { weId ->
            nav.navigate("exercise/$weId")
        }
    }
}

@Composable
private fun PendingMusclesRoute(
    userId: String?, userMenu: UserMenuState, back: () -> Unit, goHome: () -> Unit,
    nav: NavHostController, open: State<WorkoutEntity?>,
) {
    // Renders nothing while userId is null; the open workout's id may still be null.
    userId?.let { id ->
        PendingMusclesScreen(
            id, open.value?.id, userMenu, back, goHome,
            remember(nav) { { m: String -> nav.navigate("exercises_muscle/$m") } },
        )
    }
}

@Composable
private fun MuscleExercisesRoute(
    e: NavBackStackEntry, userId: String?, open: State<WorkoutEntity?>, userMenu: UserMenuState,
    back: () -> Unit, goHome: () -> Unit, main: MainViewModel, nav: NavHostController,
) {
    // Read on each recomposition and used as a key of the click handler below, so the handler is
    // rebuilt and never keeps an earlier workout's id.
    val workoutId = open.value?.id
    val repoForPick = rememberRepository()
    userId?.let { id ->
        ExerciseListScreen(
            id, ListMode.SELECT_EXERCISE, userMenu, back, goHome, e.arg("muscle"),
            workoutId = workoutId,
            onPick = remember(workoutId, main, repoForPick, nav) {
                { row: ExerciseListRow -> openPickedExercise(workoutId, main, repoForPick, nav, row) }
            },
        )
    }
}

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

@Composable
private fun WorkoutExercisesRoute(
    e: NavBackStackEntry, userId: String?, userMenu: UserMenuState,
    back: () -> Unit, goHome: () -> Unit, main: MainViewModel, nav: NavHostController,
) {
    // The target workout comes from the route argument, not the running workout, so picks go to
    // whichever workout the route names.
    val workoutId = e.arg("workoutId")
    val repoForPick = rememberRepository()
    userId?.let { id ->
        ExerciseListScreen(
            id, ListMode.SELECT_EXERCISE, userMenu, back, goHome,
            onPick = remember(main, repoForPick, workoutId, nav) {
                { row: ExerciseListRow ->
                    main.openExerciseEntry(repoForPick, workoutId, row.exerciseId) { weId ->
                        nav.navigate("exercise/$weId")
                    }
                }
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

@Composable
private fun PickTypeRoute(
    userMenu: UserMenuState, back: () -> Unit, goHome: () -> Unit, nav: NavHostController,
) {
    // The loader is remembered with no keys, so it is created once; it ignores the query text and
    // always returns pickTypeItems(). Choosing a type goes to pick/body/<id>.
    PickerScreen(
        "pick-type", stringResource(R.string.pick_type_title), false, userMenu, back, goHome,
        remember(nav) { { it: PickItem -> nav.navigate("pick/body/${it.id}") } },
        remember<suspend (GymRepository) -> List<PickItem>> { { it.exerciseTypePicks() } },
    )
}
