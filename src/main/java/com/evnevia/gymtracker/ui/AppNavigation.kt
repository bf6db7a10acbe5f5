/*
 * Builds the app's navigation graph. AppNavigation waits for the session to leave Loading, then
 * AppNavHost picks "home" or "signin" as the start route and registers every route. Each route
 * helper reads its arguments from the back-stack entry, renders nothing when there is no signed-in
 * user id where one is needed, and passes screens remembered lambdas that call the shared
 * NavHostController. The open workout from MainViewModel drives several things: the menu's finish
 * and open-session items, the exercise-pick callbacks that add entries to that workout through
 * main.openExerciseEntry, and two keyed effects that show the watch hint, the assistant offer and
 * the not-closed dialog.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.data.db.ExerciseListRow
import com.evnevia.gymtracker.data.db.WorkoutEntity
import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.ui.components.UserMenuState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Top-level composable: creates the main view model from the repository and shows an empty
// box while the session is loading, otherwise the nav host.
@Composable
fun AppNavigation(onExit: () -> Unit) {
    // The repository is captured by the factory's initializer. viewModel() runs the initializer
    // only when no MainViewModel is stored for the current owner yet, so recompositions reuse the
    // same instance and the same repository.
    val repository = rememberRepository()
    val factory = viewModelFactory {
        initializer { MainViewModel(repository) }
    }
    val main: MainViewModel = viewModel(factory = factory)
    val session by main.session.collectAsStateWithLifecycle()
    // Showing an empty box while Loading keeps the nav host from being built before the start
    // route is known. Once built, AppNavHost remembers its start route, so later session changes
    // must be handled with navigate calls.
    if (session == SessionState.Loading) {
        Box(Modifier.fillMaxSize())
    } else {
        AppNavHost(main, startSignedIn = session is SessionState.SignedIn, onExit = onExit)
    }
}

@Composable
private fun AppNavHost(
    main: MainViewModel,
    startSignedIn: Boolean,
    onExit: () -> Unit,
) {
    val controller = rememberNavController()
    val open by main.openWorkout.collectAsStateWithLifecycle()
    val session by main.session.collectAsStateWithLifecycle()
    // userId is null whenever the session is not SignedIn. Most routes below then render nothing
    // instead of their screen.
    val userId = (session as? SessionState.SignedIn)?.userId
    // popBackStack with inclusive false returns to the existing "home" entry and keeps it. If home
    // is not on the back stack, the call returns false and leaves the stack unchanged.
    val goHome: () -> Unit = remember(controller) {
        {controller.popBackStack("home", false)}
    }
    // QR scan from the user menu.
    val scanCtx = LocalContext.current
    val scanRepo = rememberRepository()
    // The scan is a suspend call, so it runs in this composition's scope. It is cancelled if
    // AppNavHost leaves composition mid-scan.
    val scanScope = rememberCoroutineScope()
    val scanQrNow: () -> Unit = remember(controller, scanCtx, scanScope, scanRepo, main) {
        { scanScope.launch { com.evnevia.gymtracker.data.qr.scanAndOpenMachine(scanCtx, scanRepo, controller, main) } }
    }
    // The menu is rebuilt on each recomposition, so canFinish and onOpenSession follow the current
    // open workout. onOpenSession is null when no workout is open.
    val menu = UserMenuState(
        onAccount = remember(controller) {{controller.navigate("account")}},
        onAbout = remember(controller) {{controller.navigate("about")}},
        onSettings = remember(controller) {{controller.navigate("settings")}},
        onHome = remember(main, controller) {{
            // isSigned is read at click time, not when the menu was built, so a sign-out after
            // composition still sends Home to sign-in.
            if (main.isSigned) controller.navigate("home") { launchSingleTop = true }
            else controller.navigate("signin") { launchSingleTop = true }
        }},
        onFinishWorkout = remember(main, controller) {{ finishWorkoutAndNavigate(main, controller) }},
        canFinish = open != null,
        onOpenSession = open?.let { w -> remember(controller, w) {
            { navigateToWorkout(controller, w) }
        } },
        onChat = remember(controller) {{ controller.navigate("chat") { launchSingleTop = true } }},
        onScanQr = scanQrNow,
    )
    // Pops exactly one entry; every screen below shares this same back action.
    val back: () -> Unit = remember(controller) {{controller.popBackStack()}}

    // Shortly after a workout starts, briefly ask whether the user is still working out.
    var watchHint by remember{mutableStateOf<String?>(null)}
    // Holds the id of the last workout the hint ran for. A workout gets the hint at most once,
    // even if open?.id later changes away and back to it.
    var lastHinted by remember{mutableStateOf<String?>(null)}
    // Offer the chat assistant when there is no chat token and the offer wasn't declined.
    var assistantOffer by remember { mutableStateOf(false) }
    val aToken by ChatClient.token.collectAsStateWithLifecycle()
    // Keyed on the open workout id, so it restarts whenever a workout opens, closes or is swapped,
    // and the previous run (with its pending delay) is cancelled. Example: a workout started at
    // t=1000 ms and seen at t=9000 ms gives 8000 < 15000, so the hint shows. It is cleared 5 s
    // later, and then the assistant offer may appear.
    LaunchedEffect(open?.id) {
        val w = open ?: return@LaunchedEffect
        // The 15-second window limits the hint to freshly started workouts. A workout that was
        // already open when the app came back gets no hint.
        if (w.id != lastHinted && System.currentTimeMillis() - w.startedAt < 15_000L) {
            // lastHinted is set even when the reminder setting is off, so the same workout is not
            // checked again.
            lastHinted = w.id
            if (UserSettings.watchReminderOn()) watchHint = w.id
            delay(5_000)
            // Clears only if the hint still belongs to this workout; a hint the user already
            // dismissed stays dismissed.
            if (watchHint == w.id) watchHint = null
            // aToken is a State delegate, so this reads the token's value after the delay, not the
            // value at launch. If the effect is cancelled during the delay, the offer is never
            // raised.
            if (aToken == null && !ChatClient.offerDeclined(scanCtx)) assistantOffer = true
        }
    }

    // When the open workout closes, show a dialog (if reminders are on) and reschedule the close alarm.
    var watchStop by remember{mutableStateOf(false)}
    // Seeded from the open state at first composition, so launching with no open workout never
    // counts as a close.
    var hadOpen by remember{mutableStateOf(open != null)}
    // Also runs on first composition. hadOpen then equals the current state, so no dialog appears,
    // but the alarm is still rescheduled. Example: going from open "a" to null gives hadOpen true
    // and isOpen false, which shows the dialog. Going from "a" to "b" keeps both open, so no
    // dialog.
    LaunchedEffect(open?.id) {
        val isOpen = open != null
        if (hadOpen && !isOpen && UserSettings.watchReminderOn()) watchStop = true
        hadOpen = isOpen
        CloseAlarm.reschedule(scanCtx, isOpen)
    }
    // Both dismissing and OK only clear the flag; nothing else happens.
    if (watchStop) AlertDialog(onDismissRequest = { watchStop = false },
        confirmButton = { TextButton(onClick = { watchStop = false }) { Text("OK") } },
        title = { Text("Workout not closed") },
        text = { Text("Your last workout was left open — you navigated away or killed the app before finishing. Was the workout already over and saved, or should I try to continue?") })

    if (watchHint != null) {
        // Back or an outside tap clears watchHint through onDismissRequest, the same as the
        // button.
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

    // There are three exits. Confirm starts the chat client. "Don't ask again" records a decline
    // through ChatClient.declineOffer. "No thanks" only closes, so the next freshly started
    // workout can raise the offer again.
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

    // Remembered with no keys, the start route stays fixed for this composition. Sign-in and
    // sign-out move between the two roots with explicit navigate calls instead.
    val start = remember { if (startSignedIn) "home" else "signin" }
    NavHost(controller, startDestination = start) {
        composable("signin") { SignInRoute(main, controller) }
        composable("home") { homeScreen(main, menu, controller) }
        composable("settings") { SettingsScreen(back, goHome, menu) }
        composable("about") { AboutScreen(back, goHome, menu) }
        composable("account") { accountScreen(userId, back, goHome, menu, controller) }
        // Export and import render nothing without a user id, leaving a blank destination.
        composable("export") { userId?.let { ExportScreen(it, back, goHome, menu) } }
        composable("import") { userId?.let { ImportScreen(it, back, goHome, menu) } }
        // id is a path argument and celebrate is an optional query flag that defaults to false.
        // Example: "summary/42?celebrate=true" gives true, while "summary/42", as sent from the
        // workout detail, gives false.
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
        composable("history") { historyScreen(userId, back, goHome, menu, controller) }
        composable("workout/{id}", arguments = listOf(androidx.navigation.navArgument("id") {
            type = androidx.navigation.NavType.StringType
        })) { e -> workoutDetailEntry(back, goHome, menu, controller, e) }
        // The chat screen gets a menu whose onChat is null. A proposed routine opens in its editor.
        composable("chat") { userId?.let { ChatScreen(it, menu.copy(onChat = null), back, goHome) { id -> controller.navigate("routine_edit/$id") } } }
        // The open workout is collected inside the destination, so only this screen recomposes
        // when the workout changes.
        composable("exercises") { exerciseListEntry(userId, main.openWorkout.collectAsStateWithLifecycle(), menu, back, goHome, main, controller) }
        composable("pending_muscles") { PendingMusclesRoute(userId, menu, back, goHome, controller, main.openWorkout.collectAsStateWithLifecycle()) }
        composable("exercises_muscle/{muscle}", arguments = listOf(androidx.navigation.navArgument("muscle") { type = androidx.navigation.NavType.StringType })) { e -> MuscleExercisesRoute(e, userId, main.openWorkout.collectAsStateWithLifecycle(), menu, back, goHome, main, controller) }
        composable("exercises_for/{workoutId}", arguments = listOf(androidx.navigation.navArgument("workoutId") { type = androidx.navigation.NavType.StringType })) { e -> WorkoutExercisesRoute(e, userId, menu, back, goHome, main, controller) }
        composable("exercises_machine/{machine}", arguments = listOf(androidx.navigation.navArgument("machine") { type = androidx.navigation.NavType.StringType })) { e -> MachineExercisesRoute(e, userId, main.openWorkout.collectAsStateWithLifecycle(), menu, back, goHome, main, controller) }
        composable("machines") { MachinesRoute(userId, menu, back, goHome, controller) }
        composable("machine/{id}", arguments = listOf(androidx.navigation.navArgument("id") { type = androidx.navigation.NavType.StringType })) { e -> userId?.let { MachineDetailScreen(it, e.arg("id"), menu, back, goHome) } }
        // Start-workout wizard.
        composable("pick/type") { PickTypeRoute(menu, back, goHome, controller) }
        // The pick/body, pick/mode and pick/muscle routes declare no argument list, so Navigation
        // parses their path arguments as strings.
        composable("pick/body/{type}") { e -> pickBodyContent(menu, back, goHome, controller, e) }
        composable("pick/mode/{type}/{bp}") { e -> pickModeContent(menu, back, goHome, controller, e) }
        composable("pick/muscle/{type}/{bp}") { e -> pickMuscleContent(menu, back, goHome, controller, e) }
        // muscle is nullable with a null default. A route with no ?muscle query, like
        // pick/exercise/a/b, therefore yields null rather than "".
        composable("pick/exercise/{type}/{bp}?muscle={muscle}", arguments = listOf(androidx.navigation.navArgument("type") { type = androidx.navigation.NavType.StringType }, androidx.navigation.navArgument("bp") { type = androidx.navigation.NavType.StringType }, androidx.navigation.navArgument("muscle") { type = androidx.navigation.NavType.StringType; nullable = true; defaultValue = null })) { e -> pickExerciseContent(menu, back, goHome, main, controller, main.openWorkout.collectAsStateWithLifecycle(), e) }
        // Routines.
        composable("routines/{run}", arguments = listOf(androidx.navigation.navArgument("run") { type = androidx.navigation.NavType.BoolType })) { e -> routinesContent(userId, menu, back, goHome, controller, e) }
        // `this` is the destination's AnimatedContentScope, passed through to the routine helpers.
        composable("routine/{id}", arguments = listOf(androidx.navigation.navArgument("id") { type = androidx.navigation.NavType.StringType })) { e -> routineDetailContent(userId, menu, back, goHome, controller, this, e) }
        composable("routine_edit/{id}", arguments = listOf(androidx.navigation.navArgument("id") { type = androidx.navigation.NavType.StringType })) { e -> routineEditContent(userId, menu, back, goHome, controller, this, e) }
        composable("routine_pick") { exercisePickerContent(userId, menu, back, goHome, controller, this, it) }
        composable("exercise/{weId}") { exerciseDetailContent(back, goHome, menu, controller, this, it) }
    }
}

/**
 * Plain accessors over Compose state holders. Each one reads or writes .value and has no other
 * effect.
 */
private fun openValue(open: State<WorkoutEntity?>): WorkoutEntity? {
    return open.value
}

private fun sessionValue(session: State<SessionState>): SessionState {
    return session.value
}

/**
 * finishWorkout reports the closed session id, or null. With an id, the summary opens with
 * celebration and everything above home is popped, so back returns home. Without an id, navigation
 * simply returns to home.
 */
private fun finishWorkoutAndNavigate(main: MainViewModel, nav: NavHostController) {
    main.finishWorkout { sessionId ->
        if (sessionId != null) nav.navigate("summary/$sessionId?celebrate=true") { popUpTo("home") }
        else nav.popBackStack("home", false)
    }
}

/**
 * launchSingleTop keeps repeated taps from stacking copies of the workout screen on top of itself.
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
    // Clears the not-closed flag, then runs the caller's button content unchanged.
    TextButton(onClick = { setWatchStop(watchStop, false) }, content = content)
}

// Tapping the hint image dismisses it.
@Composable
private fun WatchHintImage(watchHint: MutableState<String?>) {
    // Both painterResource and stringResource resolve against the current configuration on each
    // recomposition.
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
    // The offer is cleared before login opens, so the dialog does not reappear when the user
    // returns.
    TextButton(onClick = {
        setAssistantOffer(assistantOffer, false)
        ChatClient.openLogin(ctx)
    }, content = content)
}

@Composable
private fun AssistantLaterButton(ctx: Context, assistantOffer: MutableState<Boolean>, content: @Composable RowScope.() -> Unit) {
    // Clears the offer, stores the decline flag through ChatClient, and confirms with a long
    // toast.
    TextButton(onClick = {
        setAssistantOffer(assistantOffer, false)
        ChatClient.setOfferDeclined(ctx, true)
        Toast.makeText(ctx, ctx.getString(R.string.assistant_offer_later), Toast.LENGTH_LONG).show()
    }, content = content)
}

@Composable
private fun SignInRoute(main: MainViewModel, nav: NavHostController) {
    // Popping signin inclusively leaves home as the root, so back from home leaves the app instead
    // of returning to sign-in.
    SignInScreen(main) {
        nav.navigate("home") { popUpTo("signin") { inclusive = true } }
    }
}

@Composable
private fun homeScreen(
    main: MainViewModel,
    userMenu: UserMenuState,
    nav: NavHostController,
) {
    // Start-workout goes to the exercise list, while the second start entry runs the pick/type
    // wizard. onPendingMuscles navigates from inside startWorkout's callback rather than
    // immediately.
    HomeScreen(
        main = main,
        userMenu = userMenu,
        // Remembered per nav so each render passes the same lambda instances.
        onStartWorkout = remember(nav) { { nav.navigate("exercises") } },
        onStartWorkoutOriginal = remember(nav) { { nav.navigate("pick/type") } },
        onMachines = remember(nav) { { nav.navigate("machines") } },
        onHistory = remember(nav) { { nav.navigate("history") } },
        onRunRoutine = remember(nav) { { nav.navigate("routines/true") } },
        onMyRoutines = remember(nav) { { nav.navigate("routines/false") } },
        onFinishSession = userMenu.onFinishWorkout,
        onPendingMuscles = remember(main, nav) { { main.startWorkout { nav.navigate("pending_muscles") } } },
        onChat = remember(nav) { { nav.navigate("chat") } },
    )
}

// Rama exercise/{weId} del cuerpo.
@Composable
private fun exerciseDetailContent(
  back: () -> Unit, goHome: () -> Unit, userMenu: UserMenuState,
  nav: NavHostController, scope: AnimatedContentScope, e: NavBackStackEntry,
) {
  // Arguments are read as strings; a missing weId becomes "".
  val weId = arg(e, "weId")
  val onMachineClick = remember(nav) { { id: String -> nav.navigate("machine/$id") } }
  // Popping the current exercise/{weId} entry inclusively replaces one exercise detail with the
  // next. Moving between exercises therefore does not grow the back stack.
  val onExerciseNav = remember(nav) {
    { id: String -> nav.navigate("exercise/$id") { popUpTo("exercise/{weId}") { inclusive = true } } }
  }
  ExerciseScreen(weId, back, goHome, userMenu, onMachineClick, onExerciseNav)
}

@Composable
private fun accountScreen(
    userId: String?,
    back: () -> Unit,
    goHome: () -> Unit,
    userMenu: UserMenuState,
    nav: NavHostController,
) {
    // Without a user id, the account route draws nothing.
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

/**
 * Missing arguments become "" instead of null, so callers don't branch on null;
 * pickExerciseContent reads muscle directly to keep its null. The extension below needs its own
 * JVM name because it and this function would both compile to a static arg(NavBackStackEntry,
 * String).
 */
private fun arg(entry: NavBackStackEntry, name: String): String = entry.arguments?.getString(name) ?: ""

/** The route argument [name] of this entry; "" when missing. */
@JvmName("entryArg")
internal fun NavBackStackEntry.arg(name: String): String = arg(this, name)

@Composable
private fun exerciseListEntry(
    userId: String?,
    openState: State<WorkoutEntity?>,
    userMenu: UserMenuState,
    back: () -> Unit,
    goHome: () -> Unit,
    main: MainViewModel,
    nav: NavHostController,
) {
    // The open workout is read at composition time. openedId is a key of onPick, so the callback
    // is rebuilt when the workout changes instead of holding an old id.
    val opened = openState.value
    val openedId = opened?.id
    val repoForPick = rememberRepository()
    if (userId != null) ExerciseListScreen(
        userId = userId,
        mode = ListMode.SELECT_EXERCISE,
        userMenu = userMenu,
        onBack = back,
        onHome = goHome,
        onPick = remember(openedId, main, repoForPick, nav) {
            { row -> openPickedExercise(openedId, main, repoForPick, nav, row) }
        },
    )
}

// Opens (or creates) the entry for the picked exercise in the running workout
// and jumps to its detail page. Does nothing without a running workout.
private fun openPickedExercise(
    workoutId: String?, main: MainViewModel, repo: GymRepository,
    nav: NavHostController, row: ExerciseListRow,
) {
    // With no open workout, the pick is ignored and no navigation happens.
    if (workoutId != null) {
        // Navigation waits for openExerciseEntry's callback, which supplies the workout-exercise
        // id for the detail route.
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
    // The screen receives the open workout id, or null, and each muscle it offers leads to
    // exercises_muscle/<muscle>.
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
    // Same pattern as exerciseListEntry, with the list narrowed by the muscle route argument.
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
private fun WorkoutExercisesRoute(
    e: NavBackStackEntry, userId: String?, userMenu: UserMenuState,
    back: () -> Unit, goHome: () -> Unit, main: MainViewModel, nav: NavHostController,
) {
    // The workout id comes from the route, not the open workout, so entries can be added to any
    // workout opened from its detail page, including a past one.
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

@Composable
private fun PickTypeRoute(
    userMenu: UserMenuState, back: () -> Unit, goHome: () -> Unit, nav: NavHostController,
) {
    // The loader is remembered with no keys, so it is created once; it always returns the
    // exercise type picks. Choosing a type goes to pick/body/<id>.
    PickerScreen(
        "pick-type", stringResource(R.string.pick_type_title), false, userMenu, back, goHome,
        remember(nav) { { it: PickItem -> nav.navigate("pick/body/${it.id}") } },
        remember<suspend (GymRepository) -> List<PickItem>> { { it.exerciseTypePicks() } },
    )
}

@Composable
private fun AnimatedContentScope.pickBodyContent(
    userMenu: UserMenuState,
    back: () -> Unit,
    goHome: () -> Unit,
    nav: NavHostController,
    e: NavBackStackEntry,
) {
    // The loader is keyed on type, so it is rebuilt only when the route's type changes.
    val type = e.arg("type")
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
    // A mode item with id "muscle" adds a muscle step. Any other id goes straight to the exercise
    // list without a muscle filter.
    val onPick = remember(nav, type, bp) {
        {
                it: PickItem ->
            if (it.id == "muscle") nav.navigate("pick/muscle/$type/$bp") else nav.navigate("pick/exercise/$type/$bp")
        }
    }
    // Keyed on bp only, since pickModeLoader takes just the body part.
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
    // The picked muscle id travels as the optional query argument declared on the pick/exercise
    // route.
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
    // Read directly instead of through arg so that an absent muscle stays null.
    val muscle = e.arguments?.getString("muscle")
    val activeWorkout by openDelegate
    val workoutId = activeWorkout?.id
    val repoForPick = rememberRepository()
    val ctx = LocalContext.current
    // Picking an exercise only adds an entry while a workout is open.
    val onPick = remember(workoutId, main, repoForPick, nav) {
        {
                // Without an open workout, the pick is ignored and the screen stays put.
                item: PickItem -> if (workoutId != null) main.openExerciseEntry(repoForPick, workoutId, item.id) { weId -> nav.navigate("exercise/$weId") }
        }
    }
    val loader = remember(type, bp, muscle, ctx) { pickExerciseLoader(type, bp, muscle, ctx) }
    // The key string includes muscle. Example: type "a", bp "b" and no muscle give
    // "pick-ex-a-b-null".
    PickerScreen("pick-ex-$type-$bp-$muscle", stringResource(R.string.pick_exercise_title), true, userMenu, back, goHome, onPick, loader)
}

@Composable
private fun historyScreen(
    userId: String?,
    back: () -> Unit,
    goHome: () -> Unit,
    userMenu: UserMenuState,
    nav: NavHostController,
) {
    // Without a user id nothing renders; each history row opens workout/<id>.
    if (userId != null) HistoryScreen(
        userId = userId,
        onBack = back,
        onGoHome = goHome,
        userMenu = userMenu,
        onOpenWorkout = remember(nav) { { id -> nav.navigate("workout/$id") } },
    )
}

@Composable
private fun workoutDetailEntry(
    back: () -> Unit,
    goHome: () -> Unit,
    userMenu: UserMenuState,
    nav: NavHostController,
    entry: NavBackStackEntry,
) {
    // The id goes to the screen as "" if missing; the callbacks below re-read it from the entry
    // when clicked.
    val id = entry.arg("id")
    // Add-exercise leads to exercises_for/<id>, which attaches picks to this workout. The summary
    // opens without a celebrate query, so celebrate is false.
    WorkoutDetailScreen(
        workoutId = id,
        onBack = back,
        onGoHome = goHome,
        userMenu = userMenu,
        onAddExercise = remember(nav, entry) { { nav.navigate("exercises_for/${entry.arg("id")}") } },
        onOpenSummary = remember(nav, entry) { { nav.navigate("summary/${entry.arg("id")}") } },
        onOpenExerciseLogger = remember(nav) { { weId -> nav.navigate("exercise/$weId") } },
    )
}

@Composable
private fun MachineExercisesRoute(
    e: NavBackStackEntry, userId: String?, open: State<WorkoutEntity?>, userMenu: UserMenuState,
    back: () -> Unit, goHome: () -> Unit, main: MainViewModel, nav: NavHostController,
) {
    // The machine route argument narrows the list through machineOnly. Picks still go to the
    // currently open workout.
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
private fun MachinesRoute(
    userId: String?, userMenu: UserMenuState, back: () -> Unit, goHome: () -> Unit,
    nav: NavHostController,
) {
    // Rows with a null machineId do nothing when tapped.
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

// Lanza en `scope` el arranque del ejercicio `id`; la corrutina navega con `nav`.
private fun navigateToExerciseRun(
  scope: CoroutineScope, repo: GymRepository, uid: String, ctx: Context,
  nav: NavHostController, id: String,
) {
  // The scope comes from routinesContent's rememberCoroutineScope, so leaving the routines screen
  // cancels a startRunAndOpen that has not finished.
  scope.launch { startRunAndOpen(repo, uid, id, ctx, nav) }
}

// ── Pantallas ──────────────────────────────────────────────────────────────
// Rama del detalle de rutina del cuerpo.
@Composable
private fun routineDetailContent(
  userId: String?, userMenu: UserMenuState, back: () -> Unit, goHome: () -> Unit,
  nav: NavHostController, scope: AnimatedContentScope, e: NavBackStackEntry,
) {
  if (userId != null) {
    // A missing id gives "", which is passed to RoutineDetailScreen unchanged.
    val routineId = arg(e, "id")
    val onExerciseClick = remember(nav) { { weId: String -> nav.navigate("exercise/$weId") } }
    val onRoutineClick = remember(nav) { { id: String -> nav.navigate("routine/$id") } }
    // Re-reads the id from the entry when clicked; the edit route gets the same id as this detail
    // view.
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
    // The literal "new" maps to a null routine id, which RoutineEditScreen receives for a new
    // routine.
    val rid = if (idArg == "new") null else idArg
    val onPickExercise = remember(nav) { { nav.navigate("routine_pick") } }
    // When an existing routine is saved, the editor pops back to whatever opened it, such as the
    // detail view or chat. When a new one is saved, the app goes to routine/<id> and removes the
    // editor entry, so back does not reopen an empty editor.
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
    val onExercisePicked: (ExerciseListRow) -> Unit = remember(nav) {
      { row: ExerciseListRow -> RoutineDraftHolder.addExercise(row); nav.popBackStack() }
    }
    ExerciseListScreen(userId, ListMode.SELECT_EXERCISE, userMenu, back, goHome, onPick = onExercisePicked)
  }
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
    // The repository and scope are remembered here so that onRun's key list stays stable across
    // recompositions.
    val ctx = LocalContext.current; val repoForRun = rememberRepository(); val scope = rememberCoroutineScope()
    // Falls back to browse mode when the argument bundle is missing.
    val run = e.arguments?.getBoolean("run") ?: false
    uid?.let { u ->
        RoutinesScreen(
            userId = u, runMode = run,
            userMenu = userMenu,
            onBack = back,
            onHome = goHome,
            onOpen = remember(nav) { { id: String -> nav.navigate("routine/$id") } },
            onRun = remember(scope, repoForRun, u, ctx, nav) { { id: String -> navigateToExerciseRun(scope, repoForRun, u, ctx, nav, id) } },
            onNew = remember(nav) { { nav.navigate("routine_edit/new") } },
        )
    }
}
