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

private fun openValue(open: State<WorkoutEntity?>): WorkoutEntity? {
    return open.value
}

private fun sessionValue(session: State<SessionState>): SessionState {
    return session.value
}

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

private fun finishWorkoutAndNavigate(main: MainViewModel, nav: NavHostController) {
    // A null session id sends the user back to the existing home entry, which stays (inclusive =
    // false). Otherwise the summary opens with celebrate=true, and everything above home is
    // cleared, so back from the summary lands on home.
    main.finishWorkout { sessionId ->
        if (sessionId != null) nav.navigate("summary/$sessionId?celebrate=true") { popUpTo("home") }
        else nav.popBackStack("home", false)
    }
}

/**
 * launchSingleTop means navigating to the workout already on top adds no second copy of it.
 */
private fun navigateToWorkout(nav: NavHostController, w: WorkoutEntity) = nav.navigate("workout/${w.id}") { launchSingleTop = true }

private fun watchHintValue(watchHint: MutableState<String?>): String? {
    return watchHint.value
}

private fun setWatchHint(watchHint: MutableState<String?>, value: String?) {
    watchHint.value = value
}

private fun lastHintedValue(lastHinted: MutableState<String?>): String? {
    return lastHinted.value
}

private fun setLastHinted(lastHinted: MutableState<String?>, value: String?) {
    lastHinted.value = value
}

private fun assistantOfferValue(assistantOffer: MutableState<Boolean>): Boolean {
    return assistantOffer.value
}

private fun setAssistantOffer(assistantOffer: MutableState<Boolean>, value: Boolean) {
    assistantOffer.value = value
}

private fun chatTokenValue(chatToken: State<String?>): String? {
    return chatToken.value
}

private fun watchStopValue(watchStop: MutableState<Boolean>): Boolean {
    return watchStop.value
}

private fun setWatchStop(watchStop: MutableState<Boolean>, value: Boolean) {
    watchStop.value = value
}

private fun hadOpenValue(hadOpen: MutableState<Boolean>): Boolean {
    return hadOpen.value
}

private fun setHadOpen(hadOpen: MutableState<Boolean>, value: Boolean) {
    hadOpen.value = value
}

@Composable
private fun WatchStopButton(watchStop: MutableState<Boolean>, content: @Composable RowScope.() -> Unit) {
    // Clears the watchStop flag, which is what this button is for.
    TextButton(onClick = { setWatchStop(watchStop, false) }, content = content)
}

// Tapping the hint image dismisses it.
@Composable
private fun WatchHintImage(watchHint: MutableState<String?>) {
    Image(
        painter = painterResource(R.drawable.watch_start_hint),
        contentDescription = stringResource(R.string.watch_hint),
        modifier = Modifier
            .fillMaxWidth()
            .clickable { setWatchHint(watchHint, null) }
            .semantics { contentDescription = "Start your watch reminder" }
    )
}

@Composable
private fun AssistantLoginButton(ctx: Context, assistantOffer: MutableState<Boolean>, content: @Composable RowScope.() -> Unit) {
    // The offer is hidden before the login opens, so it is gone if the user comes back.
    TextButton(onClick = {
        setAssistantOffer(assistantOffer, false)
        ChatClient.openLogin(ctx)
    }, content = content)
}

@Composable
private fun AssistantLaterButton(ctx: Context, assistantOffer: MutableState<Boolean>, content: @Composable RowScope.() -> Unit) {
    // Hides the offer, records the decline through ChatClient, then tells the user with a long
    // toast.
    TextButton(onClick = {
        setAssistantOffer(assistantOffer, false)
        ChatClient.setOfferDeclined(ctx, true)
        Toast.makeText(ctx, ctx.getString(R.string.assistant_offer_later), Toast.LENGTH_LONG).show()
    }, content = content)
}

@Composable
private fun SignInRoute(main: MainViewModel, nav: NavHostController) {
    SignInScreen(main) {
        // Removing signin (inclusive = true) keeps back on home from returning to the sign-in
        // screen.
        nav.navigate("home") { popUpTo("signin") { inclusive = true } }
    }
}
