package com.evnevia.gymtracker.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.evnevia.gymtracker.data.db.WorkoutEntity
import com.evnevia.gymtracker.ui.components.UserMenuState

@Composable
private fun accountScreen(
    userId: String?,
    back: () -> Unit,
    goHome: () -> Unit,
    userMenu: UserMenuState,
    nav: NavHostController,
) {
    // A null userId renders nothing here.
    if (userId != null) AccountScreen(
        userId = userId,
        onBack = back,
        onGoHome = goHome,
        userMenu = userMenu,
        onOpenExport = remember(nav) { { nav.navigate("export") } },
        onOpenImport = remember(nav) { { nav.navigate("import") } },
        onSignedOut = remember(nav) {
            {
                // Clear the whole back stack so sign-in becomes the only entry.
                nav.navigate("signin") {
                    popUpTo(0) { inclusive = true }
                }
            }
        },
    )
}

