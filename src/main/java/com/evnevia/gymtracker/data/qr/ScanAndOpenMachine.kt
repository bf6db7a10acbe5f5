package com.evnevia.gymtracker.data.qr

import android.content.Context
import androidx.navigation.NavHostController
import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.ui.MainViewModel
import com.evnevia.gymtracker.ui.scanQr
import com.evnevia.gymtracker.ui.scanQrNow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/** The top bar's QR icon: scans a code and opens, links or reports its machine (ui/ScanQrNow.kt). */
suspend fun scanAndOpenMachine(ctx: Context, repo: GymRepository, nav: NavHostController, main: MainViewModel) {
    // The machine id of the open machine screen, if that is the current destination.
    val viewing = nav.currentBackStackEntry
        ?.takeIf { it.destination.route == "machine/{id}" }
        ?.arguments?.getString("id")
    // The machine id is read before the scanner opens, so it matches the screen the scan started
    // from. It is null when that screen is not a machine screen. A cancelled scan never resumes.
    val qr = suspendCancellableCoroutine<String> { c -> scanQr(ctx) { qr -> c.resume(qr) } }
    // The navigation it ends in must run on the main thread.
    withContext(Dispatchers.Main) { scanQrNowBlock(repo, qr, viewing, main, nav, ctx)() }
}

fun scanQrNowBlock(repo: GymRepository, qr: String, viewing: String?, main: MainViewModel, nav: NavHostController, ctx: Context):
    suspend CoroutineScope.() -> Unit = { scanQrNow(repo, qr, viewing, main, nav, ctx) }
