package com.evnevia.gymtracker.ui

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.evnevia.gymtracker.data.db.ExerciseListRow
import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.ui.components.UserMenuState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Lanza en `scope` el arranque del ejercicio `id`; la corrutina navega con `nav`.
private fun navigateToExerciseRun(
  scope: CoroutineScope, repo: GymRepository, uid: String, ctx: Context,
  nav: NavHostController, id: String,
) {
  scope.launch { startExerciseRun(repo, uid, id, ctx, nav) }
}

// ── Pantallas ──────────────────────────────────────────────────────────────
// Rama del detalle de rutina del cuerpo.
@Composable
private fun routineDetailContent(
  userId: String?, userMenu: UserMenuState, back: () -> Unit, goHome: () -> Unit,
  nav: NavHostController, scope: AnimatedContentScope, e: NavBackStackEntry,
) {
  // With no user id, this branch renders nothing.
  if (userId != null) {
    val routineId = arg(e, "id")
    val onExerciseClick = remember(nav) { { weId: String -> nav.navigate("exercise/$weId") } }
    val onRoutineClick = remember(nav) { { id: String -> nav.navigate("routine/$id") } }
    val onEditRoutine = remember(nav, e) { { nav.navigate("routine_edit/${arg(e, "id")}") } }
    RoutineDetailScreen(userId, routineId, userMenu, back, goHome, onExerciseClick, onRoutineClick, onEditRoutine)
  }
}

// Rama routine_edit/{id} del cuerpo.
@Composable
private fun routineEditContent(
  userId: String?, userMenu: UserMenuState, back: () -> Unit, goHome: () -> Unit,
  nav: NavHostController, scope: AnimatedContentScope, e: NavBackStackEntry,
) {
  if (userId != null) {
    val idArg = arg(e, "id")
    // The literal "new" means the routine is being created, so no routine id is passed to the
    // screen.
    val rid = if (idArg == "new") null else idArg
    val onPickExercise = remember(nav) { { nav.navigate("routine_pick") } }
    // After an edit, go back to the screen that opened the editor. After a create, open the new
    // routine and remove the editor entry, so Back does not return to it.
    val onSaved: (String) -> Unit = remember(rid, nav) {
      { id: String ->
        if (rid != null) nav.popBackStack()
        else nav.navigate("routine/$id") { popUpTo("routine_edit/{id}") { inclusive = true } }
      }
    }
    RoutineEditScreen(userId, rid, userMenu, back, goHome, onPickExercise, onSaved)
  }
}

// Rama routine_pick del cuerpo.
@Composable
private fun exercisePickerContent(
  userId: String?, userMenu: UserMenuState, back: () -> Unit, goHome: () -> Unit,
  nav: NavHostController, scope: AnimatedContentScope, it: NavBackStackEntry,
) {
  if (userId != null) {
    val mode = ListMode.SELECT_EXERCISE
    // The row is added to RoutineDraftHolder before popping, so it is stored when the previous
    // screen shows again.
    val onExercisePicked: (ExerciseListRow) -> Unit = remember(nav) {
      { row: ExerciseListRow -> RoutineDraftHolder.addExercise(row); nav.popBackStack() }
    }
    ExerciseListScreen(userId, mode, userMenu, back, goHome, onPick = onExercisePicked)
  }
}

// Rama exercise/{weId} del cuerpo.
@Composable
private fun exerciseDetailContent(
  back: () -> Unit, goHome: () -> Unit, userMenu: UserMenuState,
  nav: NavHostController, scope: AnimatedContentScope, e: NavBackStackEntry,
) {
  val weId = arg(e, "weId")
  val onMachineClick = remember(nav) { { id: String -> nav.navigate("machine/$id") } }
  // Each hop replaces the current exercise entry, so chained jumps do not pile up on the back
  // stack.
  val onExerciseNav = remember(nav) {
    { id: String -> nav.navigate("exercise/$id") { popUpTo("exercise/{weId}") { inclusive = true } } }
  }
  ExerciseScreen(weId, back, goHome, userMenu, onMachineClick, onExerciseNav)
}
