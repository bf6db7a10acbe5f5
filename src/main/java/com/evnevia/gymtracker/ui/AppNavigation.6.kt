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
