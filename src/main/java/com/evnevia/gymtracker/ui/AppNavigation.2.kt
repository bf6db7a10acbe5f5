package com.evnevia.gymtracker.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.ui.components.UserMenuState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
private fun AppNavHost(
    main: MainViewModel,
    startSignedIn: Boolean,
    onExit: () -> Unit,
) {
    val controller = rememberNavController()
    val open by main.openWorkout.collectAsStateWithLifecycle()
    val session by main.session.collectAsStateWithLifecycle()
    val userId = (session as? SessionState.SignedIn)?.userId
    // Pops back to the existing "home" entry without removing it. If "home" is not on the back
    // stack, popBackStack does nothing.
    val goHome: () -> Unit = remember(controller) {
        {controller.popBackStack("home", false)}
    }
    // QR scan from the user menu.
    val scanCtx = LocalContext.current
    val scanRepo = rememberRepository()
    val scanScope = rememberCoroutineScope()
    // The scan runs in the composition's scope, so it is cancelled if this host leaves
    // composition.
    val scanQrNow: () -> Unit = remember(controller, scanCtx, scanScope, scanRepo, main) {
        { scanScope.launch { com.evnevia.gymtracker.data.qr.scanAndOpenMachine(scanCtx, scanRepo, controller, main) } }
    }
    val menu = UserMenuState(
        onAccount = remember(controller) {{controller.navigate("account")}},
        onAbout = remember(controller) {{controller.navigate("about")}},
        onSettings = remember(controller) {{controller.navigate("settings")}},
        onHome = remember(main, controller) {{
            // Sign-in state is checked when the button is clicked, not when the menu is built.
            if (main.isSigned) controller.navigate("home") { launchSingleTop = true }
            else controller.navigate("signin") { launchSingleTop = true }
        }},
        showFinish = open != null,
        onFinish = open?.let { w -> remember(controller, w) {
            { controller.navigate("workout/${w.id}") { launchSingleTop = true } }
        } },
        onScanQr = scanQrNow,
        onChat = remember(controller) {{ controller.navigate("chat") { launchSingleTop = true } }},
    )
    val back: () -> Unit = remember(controller) {{controller.popBackStack()}}

    // Shortly after a workout starts, briefly ask whether the user is still working out.
    var watchHint by remember{mutableStateOf<String?>(null)}
    var lastHinted by remember{mutableStateOf<String?>(null)}
    // Offer the chat assistant when there is no chat token and the offer wasn't declined.
    var assistantOffer by remember { mutableStateOf(false) }
    val aToken by ChatClient.token.collectAsStateWithLifecycle()
    LaunchedEffect(open?.id) {
        val w = open ?: return@LaunchedEffect
        // The hint fires only once per workout id and only within 15 s of its start. For example,
        // a workout started 10 s ago gets the hint, one started 20 s ago does not. Keeping
        // lastHinted stops a repeat when the key returns to the same id.
        if (w.id != lastHinted && System.currentTimeMillis() - w.startedAt < 15_000L) {
            lastHinted = w.id
            if (UserSettings.watchReminderOn()) watchHint = w.id
            // If open?.id changes during this wait, the effect is cancelled, so neither the hint
            // clearing nor the assistant offer below runs for the old workout.
            delay(5_000)
            // The hint is cleared only if it still belongs to this workout. The user may already
            // have dismissed it.
            if (watchHint == w.id) watchHint = null
            // The offer comes after the hint window so the two dialogs don't overlap. aToken is
            // read here, after the delay, not when the effect started.
            if (aToken == null && !ChatClient.offerDeclined(scanCtx)) assistantOffer = true
        }
    }

    // When the open workout closes, show a dialog (if reminders are on) and reschedule the close alarm.
    var watchStop by remember{mutableStateOf(false)}
    // This is seeded from the state at first composition. A workout already open at launch counts
    // as previously open, while no workout at launch never triggers the dialog.
    var hadOpen by remember{mutableStateOf(open != null)}
    LaunchedEffect(open?.id) {
        val isOpen = open != null
        // Only an open-to-closed change shows the dialog. Switching straight from one open workout
        // to another leaves isOpen true and shows nothing.
        if (hadOpen && !isOpen && UserSettings.watchReminderOn()) watchStop = true
        hadOpen = isOpen
        // This runs on every key change, including the first composition, so the alarm always
        // matches the current open state.
        CloseAlarm.reschedule(scanCtx, isOpen)
    }
    if (watchStop) AlertDialog(onDismissRequest = { watchStop = false },
        confirmButton = { TextButton(onClick = { watchStop = false }) { Text("OK") } },
        title = { Text("Workout not closed") },
        text = { Text("Your last workout was left open — you navigated away or killed the app before finishing. Was the workout already over and saved, or should I try to continue?") })

    if (watchHint != null) {
        Dialog(onDismissRequest = { watchHint = null }) {
            Card(Modifier.padding(24.dp)) { Column(Modifier.padding(20.dp)) {
                Text("Still working out?", fontWeight = FontWeight.SemiBold, fontSize = 17.sp)
                Spacer(Modifier.height(16.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    Button(onClick = { watchHint = null }) { Text("I'm still working out") }
                }
            } }
        }
    }

    if (assistantOffer) AlertDialog(
        onDismissRequest = { assistantOffer = false },
        confirmButton = { Button(onClick = { assistantOffer = false; ChatClient.requestStart(scanCtx) }) { Text("Start raw start") } },
        dismissButton = {
            Row { TextButton(onClick = { assistantOffer = false; ChatClient.declineOffer(scanCtx) }) { Text("Don't ask again") }
                TextButton(onClick = { assistantOffer = false }) { Text("No thanks") } }
        },
        title = { Text("🧠 Start the a companion with id") },
        text = { Column {
            Text("Start your 🧠 GymBro AI companion and I'll remember the problem with number.")
            Spacer(Modifier.height(10.dp))
            Text("…or analyze your training publicly at", fontSize = 13.sp)
            Text("https://assistant.example/", color = Color(0xFF03A9F4), fontSize = 14.sp)
        } },
    )

    // The start destination is fixed on first composition. Later changes to startSignedIn do not
    // rebuild the graph.
    val start = remember { if (startSignedIn) "home" else "signin" }
    NavHost(controller, startDestination = start) {
        // Popping "signin" inclusively means Back from the next screen does not return to sign-in.
        composable("signin") { SignInScreen(main, go = { route ->
            controller.navigate(route) { popUpTo("signin") { inclusive = true } }
        }) }
        composable("home") { HomeScreen(main, menu, go = { route -> controller.navigate(route)}) }
        composable("settings") { SettingsScreen(back, goHome, menu) }
        composable("account") { AccountScreen(userId, back, goHome, menu, go = { controller.navigate(it) }) }
        // Routes that need a user render nothing while userId is null.
        composable("export") { userId?.let { ExportScreen(it, back, goHome, menu) } }
        composable("import") { userId?.let { ImportScreen(it, back, goHome, menu) } }
        // celebrate is an optional query argument defaulting to false. "summary/abc" opens without
        // it.
        composable("summary/{id}?celebrate={celebrate}",
            arguments = listOf(
                androidx.navigation.navArgument("id") { type = androidx.navigation.NavType.StringType },
                androidx.navigation.navArgument("celebrate") {
                    type = androidx.navigation.NavType.BoolType
                    defaultValue = false
                },
            )
        ) { e ->
            WorkoutSummaryScreen(
                e.arg("id"),
                e.arguments?.getBoolean("celebrate") == true,
                back, goHome, menu)
        }
        composable("about") { AboutScreen(back, goHome, menu) }
        composable("history") { userId?.let { HistoryScreen(it, back, goHome, menu, { controller.navigate(it) }) } }
        composable("workout/{id}", arguments = listOf(androidx.navigation.navArgument("id") {
            type = androidx.navigation.NavType.StringType
        })) { WorkoutActiveScreen(back, goHome, menu, go = { controller.navigate(it) }) }
        composable("exercises") { userId?.let { ExercisesScreen(it, menu, back, goHome, go = { controller.navigate(it) }, main = main, openWorkout = open) } }
        // The chat screen gets a menu whose onChat is null.
        composable("chat") { userId?.let { ChatScreen(it, menu.copy(onChat = null), back, goHome) } }
        // Mode "done" goes home. Other modes build a route whose space is already percent-encoded.
        composable("pending_muscles") { userId?.let { u ->
            com.evnevia.gymtracker.ui.components.PendingMusclesScreen(u, open, menu, back, goHome) { c, mode, path, now -> controller.navigate(if (mode == "done") "home" else "$c/Edit%20routine/$path/$mode") }
        } }
        composable("exercises_muscle/{muscle}", arguments = listOf(androidx.navigation.navArgument("muscle") { type = androidx.navigation.NavType.StringType })) { e -> userId?.let { ExercisesMuscleScreen(it, e.arg("muscle"), back, goHome, menu, { controller.navigate(it) }, main = main, openWorkout = open) } }
        composable("exercises_machine/{machine}", arguments = listOf(androidx.navigation.navArgument("machine") { type = androidx.navigation.NavType.StringType })) { e -> userId?.let { ExercisesMachineScreen(it, e.arg("machine"), back, goHome, menu, { controller.navigate(it) }, main = main, openWorkout = open) } }
        composable("exercises_for/{workoutId}", arguments = listOf(androidx.navigation.navArgument("workoutId") { type = androidx.navigation.NavType.StringType })) { e -> userId?.let { uid -> ExercisesScreen(uid, menu, back, goHome, go = { controller.navigate(it) }, main = main, forWorkout = e.arg("workoutId"), prepared = { w -> controller.navigate("workout/${w.id}") }) } }
        composable("machines") { userId?.let { MachinesScreen(it, menu, back, goHome, go = { controller.navigate(it) }) } }
        composable("machine/{id}", arguments = listOf(androidx.navigation.navArgument("id") { type = androidx.navigation.NavType.StringType })) { e -> userId?.let { MachineDetailScreen(it, e.arg("id"), menu, back, goHome) } }
        // Start-workout wizard.
        composable("pick/type") { PickTypeScreen(menu, back, goHome, onPick = { t -> controller.navigate("pick/body/$t") }) }
        composable("pick/body/{type}") { PickBodyScreen(menu, back, goHome, onPick = { t, bp -> controller.navigate("pick/mode/$t/$bp") }) }
        // For example, c = "exercise" with w true gives "pick/exercise/t/bp?muscle=1". c =
        // "muscle" gives "pick/muscle/t/bp", with no query.
        composable("pick/mode/{type}/{bp}") { PickModeScreen(menu, back, goHome, onPick = { t, bp, c, w -> controller.navigate("pick/$c/$t/$bp${if (c == "exercise" && w) "?muscle=1" else ""}") }) }
        // The muscle name is URI-encoded so spaces or '&' survive the query. For example, "Upper
        // back" becomes "Upper%20back".
        composable("pick/muscle/{type}/{bp}") { PickMuscleScreen(menu, back, goHome, onPick = { t, bp, muscle -> controller.navigate("pick/exercise/$t/$bp?muscle=${android.net.Uri.encode(muscle)}") }) }
        // popUpTo("home") without inclusive drops the wizard screens but keeps home, so Back from
        // the new workout lands on home.
        composable("pick/exercise/{type}/{bp}?muscle={muscle}", arguments = listOf(androidx.navigation.navArgument("type") { type = androidx.navigation.NavType.StringType }, androidx.navigation.navArgument("bp") { type = androidx.navigation.NavType.StringType }, androidx.navigation.navArgument("muscle") { type = androidx.navigation.NavType.StringType; nullable = true; defaultValue = null })) { e -> PickExerciseScreen(menu, back, goHome, type = e.arg("type").orEmpty(), bp = e.arg("bp").orEmpty(), muscle = e.arg("muscle"), main = main, openWorkout = open, onStarted = { bb -> controller.navigate("workout/${bb.id}") { popUpTo("home") } }) }
        // Routines.
        composable("routines/{run}", arguments = listOf(androidx.navigation.navArgument("run") { type = androidx.navigation.NavType.BoolType })) { e -> userId?.let { RoutinesScreen(it, menu, back, goHome, go = { controller.navigate(it) }, runMode = e.arguments?.getBoolean("run") == true) } }
        composable("routine/{id}", arguments = listOf(androidx.navigation.navArgument("id") { type = androidx.navigation.NavType.StringType })) { e -> userId?.let { uid -> RoutineDetailScreen(uid, e.arg("id"), menu, back, goHome, go = { controller.navigate(it) }) } }
        composable("routine_edit/{id}", arguments = listOf(androidx.navigation.navArgument("id") { type = androidx.navigation.NavType.StringType })) { e -> userId?.let { uid -> RoutineEditScreen(uid, e.arg("id"), menu, back, goHome, go = { controller.navigate(it) }) } }
        composable("routine_pick") { userId?.let { uid -> RoutinePickScreen(uid, menu, back, goHome, go = { controller.navigate(it) }) } }
        composable("exercise/{weId}") { ExerciseDetailScreen(back, goHome, menu, go = { controller.navigate(it) }) }
    }
}
