package com.evnevia.gymtracker.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.navigation.NavHostController
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.data.db.WorkoutEntity
import com.evnevia.gymtracker.data.repo.GymRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun scanQrForCurrentMachine(nav: NavHostController, ctx: Context, scope: CoroutineScope, repo: GymRepository, main: MainViewModel) {
    // The machine id of the open machine screen, if that is the current destination.
    val viewing = nav.currentBackStackEntry
        ?.takeIf { it.destination.route == "machine/{id}" }
        ?.arguments?.getString("id")
    // The machine id is read before the scanner opens, so it matches the screen the scan started
    // from. It is null when that screen is not a machine screen.
    scanQr(ctx) { qr -> scanQrNow(scope, repo, viewing, main, nav, ctx, qr) }
}

private fun scanQrNow(scope: CoroutineScope, repo: GymRepository, viewing: String?, main: MainViewModel, nav: NavHostController, ctx: Context, qr: String) {
    scope.launch(block = scanQrNowBlock(repo, qr, viewing, main, nav, ctx))
}

