package com.evnevia.gymtracker.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.db.WorkoutEntity
import com.evnevia.gymtracker.ui.components.UserMenuState

@Composable
private fun AnimatedContentScope.pickBodyContent(
    userMenu: UserMenuState,
    back: () -> Unit,
    goHome: () -> Unit,
    nav: NavHostController,
    e: NavBackStackEntry,
) {
    val type = e.arg("type")
    // The keys rebuild the lambda only when the route changes, so recompositions don't hand
    // PickerScreen a new callback.
    val onPick = remember(nav, type) { { it: PickItem -> nav.navigate("pick/mode/$type/${it.id}") } }
    val loader = remember(type) { pickBodyLoader(type) }
    PickerScreen("pick-body-$type", stringResource(R.string.pick_body_part_title), false, userMenu, back, goHome, onPick, loader)
}

@Composable
private fun AnimatedContentScope.pickModeContent(
    userMenu: UserMenuState,
    back: () -> Unit,
    goHome: () -> Unit,
    nav: NavHostController,
    e: NavBackStackEntry,
) {
    val type = e.arg("type"); val bp = e.arg("bp")
    val onPick = remember(nav, type, bp) {
        {
                it: PickItem ->
            if (it.id == "muscle") nav.navigate("pick/muscle/$type/$bp") else nav.navigate("pick/exercise/$type/$bp")
        }
    }
    val loader = remember(bp) { pickModeLoader(bp) }
    PickerScreen("pick-mode-$type-$bp", stringResource(R.string.pick_mode_title), false, userMenu, back, goHome, onPick, loader)
}

@Composable
private fun AnimatedContentScope.pickMuscleContent(
    userMenu: UserMenuState,
    back: () -> Unit,
    goHome: () -> Unit,
    nav: NavHostController,
    e: NavBackStackEntry,
) {
    val type = e.arg("type"); val bp = e.arg("bp")
    // The muscle travels as an optional query argument, so the exercise route works with or
    // without it.
    val onPick = remember(nav, type, bp) { { it: PickItem -> nav.navigate("pick/exercise/$type/$bp?muscle=${it.id}") } }
    val loader = remember(type, bp) { pickMuscleLoader(type, bp) }
    PickerScreen("pick-muscle-$type-$bp", stringResource(R.string.pick_muscle_title), true, userMenu, back, goHome, onPick, loader)
}

@Composable
private fun AnimatedContentScope.pickExerciseContent(
    userMenu: UserMenuState,
    back: () -> Unit,
    goHome: () -> Unit,
    main: MainViewModel,
    nav: NavHostController,
    openDelegate: State<WorkoutEntity?>,
    e: NavBackStackEntry,
) {
    val type = e.arg("type"); val bp = e.arg("bp")
    // This is null when the route came from the mode picker without a muscle.
    val muscle = e.arguments?.getString("muscle")
    val activeWorkout by openDelegate
    val workoutId = activeWorkout?.id
    val repoForPick = rememberRepository()
    val ctx = LocalContext.current
    // Picking an exercise only adds an entry while a workout is open.
    val onPick = remember(workoutId, main, repoForPick, nav) {
        {
                // No entry is opened while no workout is open. Once the entry exists, the app
                // navigates to it by the id passed back.
                item: PickItem -> if (workoutId != null) main.openExerciseEntry(repoForPick, workoutId, item.id) { weId -> nav.navigate("exercise/$weId") }
        }
    }
    val loader = remember(type, bp, muscle, ctx) { pickExerciseLoader(type, bp, muscle, ctx) }
    // A null muscle turns into the text "null" in this key, so the unfiltered list still gets its
    // own key.
    PickerScreen("pick-ex-$type-$bp-$muscle", stringResource(R.string.pick_exercise_title), true, userMenu, back, goHome, onPick, loader)
}

@Composable
private fun AnimatedContentScope.routinesContent(
    uid: String?,
    userMenu: UserMenuState,
    back: () -> Unit,
    goHome: () -> Unit,
    nav: NavHostController,
    e: NavBackStackEntry,
) {
    val ctx = LocalContext.current; val repoForRun = rememberRepository(); val scope = rememberCoroutineScope()
    // A missing "run" argument counts as false.
    val run = e.arguments?.getBoolean("run") ?: false
    // Nothing is shown while uid is null.
    uid?.let { u ->
        RoutinesScreen(
            uid = u, run = run,
            userMenu = userMenu,
            onBack = back,
            onGoHome = goHome,
            onOpenRoutine = remember(nav) { { id: String -> nav.navigate("routine/$id") } },
            onRun = remember(scope, repoForRun, u, ctx, nav) { { id: String -> onRoutineSelected(scope, repoForRun, u, ctx, nav, id) } },
            onNewRoutine = remember(nav) { { nav.navigate("routine_edit/new") } },
        )
    }
}
