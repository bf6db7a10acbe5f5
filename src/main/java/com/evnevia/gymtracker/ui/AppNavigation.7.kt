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
