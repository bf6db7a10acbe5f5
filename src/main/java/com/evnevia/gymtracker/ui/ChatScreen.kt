/*
 * Renders the coach chat: a connect prompt when ChatClient has no token, a searchable history
 * panel, or the live conversation with its composer. The screen keeps its state in remembered
 * holders (message list, active conversation id, input, busy flag, keep-history switch). It passes
 * those same holders to open, newConversation, send and the action builders, so any of them can
 * change what is drawn. A send clears the input and sets busy, writes the question to the
 * repository, then asks ChatClient with a 25 s cap. It stores the reply and adds it to the window
 * only if that conversation is still active. open rebuilds the window from stored rows and
 * reattaches routine drafts by assistant message id.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.widget.Toast
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.core.net.toUri
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.chat.RoutineItem
import com.evnevia.gymtracker.data.db.ChatConversationEntity
import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.ui.components.AppScaffold
import com.evnevia.gymtracker.ui.components.UserMenuState
import com.evnevia.gymtracker.util.Formats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

// Progress that escalates with the wait: a spinner at first, a pulsing emoji after
// 10 s, and a flame with a red warning and a countdown after 20 s.
@Composable
private fun ThinkingIndicator(seconds: Int) {
    // One infinite transition drives both animations, so they share a clock. wiggle scales the
    // emoji between 0.85 and 1.25 and reverses each cycle, and fade moves the text alpha between
    // 0.35 and 1.
    val t = rememberInfiniteTransition(label = "think")
    // Faster wiggle once the wait drags past 20 s.
    val wiggle by t.animateFloat(
        0.85f, 1.25f,
        infiniteRepeatable(tween(if (seconds >= 20) 350 else 700), RepeatMode.Reverse),
        label = "s",
    )
    val fade by t.animateFloat(
        0.35f, 1f, infiniteRepeatable(tween(700), RepeatMode.Reverse), label = "a",
    )
    // The branch depends on the whole seconds passed in: 0 to 9 shows a plain spinner, 10 to 19
    // the thinking row, and 20 or more the warning row.
    when {
        seconds < 10 -> CircularProgressIndicator(Modifier.padding(8.dp))
        seconds < 20 -> Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("🤔", Modifier.graphicsLayer { scaleX = wiggle; scaleY = wiggle }, style = MaterialTheme.typography.headlineSmall)
            Text(
                stringResource(R.string.chat_thinking), Modifier.padding(start = 10.dp).graphicsLayer { alpha = fade },
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        else -> Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Past 20 s: a wiggling flame next to a red warning.
            Text("🔥", Modifier.graphicsLayer { scaleX = wiggle; scaleY = wiggle }, style = MaterialTheme.typography.headlineSmall)
            // The countdown is 25 minus the elapsed seconds, clamped to 0..5. At 20 s it reads 5,
            // at 23 s it reads 2, and from 25 s on it stays at 0.
            Column(Modifier.padding(start = 10.dp)) {
                Text(
                    stringResource(R.string.chat_thinking_hard), Modifier.graphicsLayer { alpha = fade },
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyLarge,
                )
                // Count down to the 25 s reply timeout, so the wait has an end in sight.
                Text(
                    stringResource(R.string.chat_countdown, (25 - seconds).coerceIn(0, 5)),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
    }
}

// Shape of the card for a routine the coach proposed.
private val RoutineCardShape = RoundedCornerShape(12.dp)

// Longest message that can be sent.
private const val MAX_CHARS = 600

/**
 * Hosts the chat for one user id. onEditRoutine receives the id of a saved routine, and onBack is
 * intercepted so it closes the history panel before leaving the screen.
 */
@Composable
fun ChatScreen(
    userId: String,
    userMenu: UserMenuState,
    onBack: () -> Unit,
    onHome: () -> Unit,
    onEditRoutine: (String) -> Unit,
) {
    val context = LocalContext.current
    val repo = rememberRepository()
    val scope = rememberCoroutineScope()
    // A null token replaces all content with the connect prompt below. The token is collected as
    // state, so when send clears it the screen flips back to that prompt.
    val token by ChatClient.token.collectAsState()
    // This is the live window. open, newConversation and send all change this same list, and its
    // size drives the auto-scroll.
    val msgs = remember { mutableStateListOf<Msg>() }
    // Persistence: the active conversation plus keep-history + the history list.
    val convId = remember { mutableStateOf<String?>(null) }
    // send reads keep when a message goes out: true sends the earlier turns as context, false
    // sends none.
    val keep = remember { mutableStateOf(true) }
    val showHistory = remember { mutableStateOf(false) }
    val query = remember { mutableStateOf("") }
    val confirmAll = remember { mutableStateOf(false) }
    // convs is filled only while the history panel is open, by the effect keyed on the panel flag
    // and the query.
    val convs = remember { mutableStateOf<List<ChatConversationEntity>>(emptyList()) }
    // input and busy are kept as MutableState holders, not just delegated vars, because send and
    // the action builders need the holders themselves to write back into.
    val inputState = remember { mutableStateOf("") }
    var input by inputState
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    val list = rememberLazyListState()
    // Daily allowance; null = unknown (no cap shown).
    val remaining by ChatClient.remaining.collectAsState()
    val limit by ChatClient.limit.collectAsState()
    // Whole seconds the reply has been pending - drives the thinking animation, which
    // escalates with the wait. Reset per send (keyed on `busy`).
    var seconds by remember { mutableStateOf(0) }

    // Runs once when the screen enters composition. It loads the stored session, refreshes today's
    // quota, then reopens today's conversation if the repository has one; otherwise the window
    // stays empty.
    LaunchedEffect(Unit) {
        ChatClient.load(context)
        ChatClient.refreshQuota()  // sync today's count from the server
        // Resume today's conversation if one exists.
        repo.chat.todays(userId)?.let { open(repo, msgs, convId, it.id) }
    }
    // Load / filter the history list while the history panel is open.
    LaunchedEffect(showHistory.value, query.value) {
        // The effect is keyed on both the panel flag and the query, so each keystroke in the
        // search field reloads the list. Closing the panel leaves the last list in convs.
        if (showHistory.value) convs.value = repo.chat.conversations(userId, query.value)
    }
    LaunchedEffect(busy) {
        // While busy, the loop ticks every 250 ms and floors the elapsed milliseconds to seconds,
        // so 12600 ms gives 12. The loop never exits by itself; it is cancelled when busy changes,
        // and the false branch resets seconds to 0.
        if (busy) { val t0 = SystemClock.elapsedRealtime(); while (true) { seconds = ((SystemClock.elapsedRealtime() - t0) / 1000L).toInt(); delay(250) } } else seconds = 0
    }
    LaunchedEffect(msgs.size, busy) {
        // Keyed on both size and busy, so it also runs when a send starts or ends. It scrolls to
        // the last message at index size - 1 and does nothing on an empty list.
        if (msgs.isNotEmpty()) list.animateScrollToItem(msgs.size - 1)
    }

    // onBack closes the history panel if it is open, and leaves the screen only when it is not.
    AppScaffold(
        title = stringResource(R.string.chat_title),
        onBack = { if (showHistory.value) showHistory.value = false else onBack() },
        onHome = onHome,
        userMenu = userMenu,
    ) { pad ->
        if (token == null) {
            Column(
                Modifier.padding(pad).padding(24.dp).fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(stringResource(R.string.chat_connect_text), style = MaterialTheme.typography.bodyLarge)
                Button(onClick = { ChatClient.openLogin(context) }, modifier = Modifier.padding(top = 16.dp)) {
                    Text(stringResource(R.string.chat_connect))
                }
            }
            // The early returns make the three views exclusive: connect prompt first, then history
            // panel, then the chat.
            return@AppScaffold
        }
        if (showHistory.value) {
            // History side: searchable conversation list.
            Column(Modifier.padding(pad).fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                OutlinedTextField(
                    value = query.value, onValueChange = { query.value = it }, modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(stringResource(R.string.chat_search)) }, singleLine = true,
                )
                LazyColumn(Modifier.weight(1f).fillMaxWidth(), contentPadding = PaddingValues(vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The empty-history line also shows before the first load completes, because
                    // convs starts as an empty list.
                    if (convs.value.isEmpty()) item { Text(stringResource(R.string.chat_history_empty), color = MaterialTheme.colorScheme.onSurfaceVariant) }
                    // Picking a conversation runs the handler returned by OpenConversationAction,
                    // then clears the composer and the search query.
                    items(convs.value) { c ->
                        Row(Modifier.fillMaxWidth().clickable { OpenConversationAction(scope, c, repo, msgs, convId, showHistory)(); input = ""; query.value = "" }.padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(c.title, style = MaterialTheme.typography.titleSmall, maxLines = 1)
                                Text(Formats.dayDateTime(c.updatedAt), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                            // Deletion goes through DeleteConversationAction. It receives the
                            // active id, message list, input, query and list holders, so it can
                            // update them along with the stored data.
                            TextButton(onClick = DeleteConversationAction(scope, repo, c, userId, convId, msgs, inputState, query, convs)) { Text(stringResource(R.string.chat_delete)) }
                        }
                    }
                }
                // Disabled when the filtered list is empty, so a search with no hits also blocks
                // delete all.
                TextButton(onClick = { confirmAll.value = true }, enabled = convs.value.isNotEmpty()) { Text(stringResource(R.string.chat_delete_all)) }
            }
            if (confirmAll.value) {
                // Confirming deletes every stored conversation for the user first. Only after that
                // repository call returns, in the same coroutine, are the active id, window, input
                // and list cleared and the dialog closed.
                AlertDialog(
                    onDismissRequest = { confirmAll.value = false },
                    confirmButton = { TextButton(onClick = { scope.launch { repo.chat.deleteAllConversations(userId); convId.value = null; msgs.clear(); input = ""; convs.value = emptyList(); confirmAll.value = false } }) { Text(stringResource(R.string.delete)) } },
                    dismissButton = { TextButton(onClick = { confirmAll.value = false }) { Text(stringResource(R.string.cancel)) } },
                    title = { Text(stringResource(R.string.chat_delete_all)) },
                    text = { Text(stringResource(R.string.chat_delete_all_text)) },
                )
            }
            return@AppScaffold
        }
        // imePadding keeps the composer + quick-questions above the keyboard, so you
        // can see what you type and reach the quick-fill list.
        Column(Modifier.padding(pad).fillMaxSize().imePadding(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = { showHistory.value = true; query.value = "" }) { Text(stringResource(R.string.chat_history)) }
                // New conversation is disabled while a reply is pending and when the window is
                // already empty.
                TextButton(onClick = { newConversation(msgs, convId, inputState) }, enabled = !busy && msgs.isNotEmpty()) { Text(stringResource(R.string.chat_new)) }
                Spacer(Modifier.weight(1f))
                // The chip only toggles keep; send reads the value at the moment a message goes
                // out.
                FilterChip(selected = keep.value, onClick = { keep.value = !keep.value }, label = { Text(stringResource(R.string.chat_keep)) }, leadingIcon = { Text(if (keep.value) "✓" else "") })
            }
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                state = list,
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The placeholder item comes before the message items and shows only when there
                // are no messages.
                if (msgs.isEmpty()) {
                    item {
                        Text(
                            stringResource(R.string.chat_placeholder),
                            modifier = Modifier.padding(16.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
                items(msgs) { m ->
                    val isError = m.error
                    Column(
                        horizontalAlignment = if (m.fromUser) Alignment.End else Alignment.Start,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // A routine the coach proposed replaces the bubble with a card
                        // that opens it in the routine editor (saved first if it is not yet).
                        if (!m.fromUser && m.routine.isNotEmpty()) {
                            // Tapping the card reuses routineId when the message already has one.
                            // Otherwise it saves the proposal through saveProposedRoutine, and it
                            // navigates only when a non-null id comes back.
                            Surface(
                                onClick = {
                                    scope.launch {
                                        (m.routineId ?: saveProposedRoutine(context, repo, userId, m, msgs))?.let(onEditRoutine)
                                    }
                                },
                                shape = RoutineCardShape,
                                color = MaterialTheme.colorScheme.primaryContainer,
                            ) {
                                Row(
                                    Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                ) {
                                    Icon(
                                        Icons.Filled.FitnessCenter, null,
                                        tint = MaterialTheme.colorScheme.onPrimaryContainer,
                                        modifier = Modifier.size(20.dp),
                                    )
                                    Column {
                                        Text(
                                            stringResource(R.string.chat_made_routine),
                                            style = MaterialTheme.typography.titleSmall,
                                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                                        )
                                        // The subtitle gets the total series and the exercise
                                        // count. For example, three exercises with 4, 3 and 3
                                        // series give 10 and 3.
                                        Text(
                                            stringResource(
                                                R.string.chat_made_routine_sub,
                                                m.routine.sumOf { it.series },
                                                m.routine.size,
                                            ),
                                            style = MaterialTheme.typography.labelSmall,
                                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                                        )
                                    }
                                    // Save this routine as a new plan.
                                    FilledTonalButton(onClick = {
                                        scope.launch {
                                            // checkNotNull turns a null id into a failure, so the
                                            // toast shows only when saveProposedRoutine returns an
                                            // id. A null result or a thrown exception ends with no
                                            // message.
                                            runCatching { checkNotNull(saveProposedRoutine(context, repo, userId, m, msgs)) }
                                                .onSuccess {
                                                    Toast.makeText(context, context.getString(R.string.routine_saved), Toast.LENGTH_SHORT).show()
                                                }
                                        }
                                    }) { Text(stringResource(R.string.save_as_routine)) }
                                }
                            }
                        } else Surface(
                            shape = MaterialTheme.shapes.large,
                            color = if (isError) {
                                // Error takes priority over sender: an error bubble uses the error
                                // container whatever its fromUser value.
                                MaterialTheme.colorScheme.errorContainer
                            } else if (m.fromUser) {
                                MaterialTheme.colorScheme.primaryContainer
                            } else {
                                MaterialTheme.colorScheme.surfaceVariant
                            },
                        ) {
                            Column(modifier = Modifier.padding(12.dp)) {
                                MessageBubble(m, scope, context, repo, userId, msgs)
                                if (!m.fromUser) {
                                    // Thumbs up / down under every coach reply; the error
                                    // bubble also links to an explanation of the fix.
                                    var feedback by remember { mutableStateOf<Boolean?>(null) }
                                    // feedback lives in the item's remember, so it only switches
                                    // this row between the two thumb buttons and a thank-you text;
                                    // no other call here receives it.
                                    Row(
                                        modifier = Modifier.padding(top = 4.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                                    ) {
                                        if (isError) {
                                            // The link target comes from a string resource and
                                            // opens through an ACTION_VIEW intent.
                                            FilledTonalButton(
                                                onClick = {
                                                    context.startActivity(
                                                        Intent(
                                                            Intent.ACTION_VIEW,
                                                            context.getString(R.string.chat_error_link).toUri(),
                                                        )
                                                    )
                                                },
                                            ) { Text(stringResource(R.string.chat_error_link_cta)) }
                                        }
                                        Text(
                                            text = if (isError) stringResource(R.string.chat_error_hint) else stringResource(R.string.closing_rate_title),
                                            style = MaterialTheme.typography.labelSmall,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        )
                                        if (feedback == null) {
                                            IconButton(onClick = {
                                                feedback = false
                                            }) { Icon(Icons.Filled.ThumbDown, contentDescription = stringResource(R.string.closing_rate_ko_cd), tint = MaterialTheme.colorScheme.error, modifier = Modifier.size(18.dp)) }
                                            IconButton(onClick = {
                                                feedback = true
                                            }) { Icon(Icons.Filled.ThumbUp, contentDescription = stringResource(R.string.closing_rate_ok_cd), tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(18.dp)) }
                                        } else {
                                            Text(
                                                text = if (feedback == true) stringResource(R.string.closing_rate_thanks) else stringResource(R.string.closing_rate_thanks),
                                                style = MaterialTheme.typography.labelSmall,
                                                color = MaterialTheme.colorScheme.primary,
                                            )
                                        }
                                    }
                                }
                                // Shown only for coach replies that carry a model name. dedicated
                                // is a plain substring test on that name.
                                if (!m.fromUser && m.model != null) {
                                    // Latency under the answer, with a flame when the
                                    // dedicated model answered.
                                    val dedicated = m.model.contains("dedicated")
                                    Row(
                                        modifier = Modifier.padding(top = 2.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        if (dedicated) Text(text = "\uD83D\uDD25", style = MaterialTheme.typography.labelSmall)
                                        val secs = m.ms / 1000.0
                                        // Locale.US keeps the dot as the decimal separator, so
                                        // 2345 ms shows as 2.3s. An ms of zero or less falls back
                                        // to the generic answered label.
                                        val metrics = if (m.ms > 0) String.format(java.util.Locale.US, "%.1fs", secs) else stringResource(R.string.chat_answered)
                                        Text(
                                            text = if (dedicated) stringResource(R.string.chat_used_dedicated, metrics) else stringResource(R.string.chat_answered_by, metrics),
                                            style = MaterialTheme.typography.labelSmall,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // The indicator is an extra item after the messages, so it disappears when send
                // sets busy back to false.
                if (busy) {
                    item { ThinkingIndicator(seconds) }
                }
            }
            // The allowance line is hidden while remaining is null, and it turns to the error
            // color at 2 or fewer.
            remaining?.let { r ->
                Text(
                    stringResource(R.string.chat_remaining, r, limit),
                    modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                    color = if (r <= 2) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.secondary,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
            // Quick questions: picking one fills the input; sending stays manual.
            val dropdownOpen = remember { mutableStateOf(false) }
            // Both settings are collected, so the quick-question text follows their current
            // values.
            val histWeeks by UserSettings.historyWeeks.collectAsState()
            val schedule by UserSettings.schedule.collectAsState()
            Box(Modifier.padding(start = 8.dp), contentAlignment = Alignment.TopStart) {
                TextButton(onClick = { dropdownOpen.value = true }, modifier = Modifier.semantics { contentDescription = "Quick questions" }) { Text(stringResource(R.string.chat_quick) + " ▾") }
                DropdownMenu(expanded = dropdownOpen.value, onDismissRequest = { dropdownOpen.value = false }) {
                    // With a history of 0 weeks the question uses the fixed now text. Otherwise
                    // the plural resource gets w both as the quantity and as the format argument,
                    // so 3 picks the form for 3 and inserts 3.
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.chat_quick_1)) },
                        onClick = {
                            dropdownOpen.value = false
                            val w = histWeeks
                            input = if (w == 0) context.getString(R.string.chat_q1_now)
                                    else context.resources.getQuantityString(R.plurals.chat_q1_weeks, w, w)
                        },
                    )
                    // left is recomputed from the current time on each recomposition. A null value
                    // disables the second question and switches its label to the off variant.
                    val left = schedule.minutesToWeightsClose(System.currentTimeMillis())
                    DropdownMenuItem(
                        text = { Text(stringResource(if (left != null) R.string.chat_quick_2 else R.string.chat_quick_2_off)) },
                        onClick = { dropdownOpen.value = false; input = context.getString(R.string.chat_q2, left ?: 0) },
                        enabled = left != null,
                    )
                }
            }
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Typing is cut to MAX_CHARS in onValueChange. So tooLong and a negative counter
                // can only come from input set another way, such as the quick questions.
                val tooLong = input.length > MAX_CHARS
                OutlinedTextField(
                    value = input,
                    onValueChange = { input = it.take(MAX_CHARS) }, // hard cap on the input length
                    modifier = Modifier.weight(1f),
                    placeholder = { Text(stringResource(R.string.chat_hint)) },
                    isError = tooLong,
                    supportingText = {
                        val left = MAX_CHARS - input.length
                        Text(
                            stringResource(R.string.chat_chars_left, left),
                            color = when {
                                // Counter turns amber at 60 left and red when over.
                                left < 0 -> MaterialTheme.colorScheme.error
                                // For example, 550 characters leave 50, which falls in the amber
                                // band.
                                left <= 60 -> MaterialTheme.colorScheme.tertiary
                                else -> MaterialTheme.colorScheme.secondary
                            },
                        )
                    },
                    maxLines = 4,
                )
                // Sending needs a non-blank message within the limit and some allowance left.
                val canSend = !busy && input.isNotBlank() && input.length <= MAX_CHARS && (remaining ?: 1) > 0
                // canSend treats an unknown allowance as 1, so a null remaining never blocks
                // sending. The click handler comes from SendAction, built from the same holders
                // that send takes.
                TextButton(
                    onClick = SendAction(scope, inputState, busyState, repo, userId, msgs, context, convId, keep),
                    enabled = canSend,
                ) { Text(stringResource(R.string.chat_send)) }
            }
        }
    }
}

// Open a stored conversation into the active chat window.
internal suspend fun open(repo: GymRepository, msgs: SnapshotStateList<Msg>, convId: MutableState<String?>, id: String) {
    // Drafts are indexed by the message id they belong to, so each row finds its proposed routine
    // with one lookup.
    val drafts = repo.chat.drafts(id).associateBy { it.messageId }
    val rows = repo.chat.messages(id)
    // Both reads finish before any state changes, so a read that throws leaves the current window
    // and id as they were.
    convId.value = id
    // The window is cleared and refilled in stored row order. Rows without a draft get an empty
    // routine and null draft and routine ids.
    msgs.clear()
    for (row in rows) {
        val d = drafts[row.id]
        // fromUser is true only for the role "user"; every other role is shown as a coach message.
        msgs.add(
            Msg(
                row.role == "user", row.body, row.error, row.tel, row.telLabel, row.id, row.ms, row.model,
                d?.let { RoutineItem.listFrom(it.jsonExercises) } ?: emptyList(),
                d?.id, d?.routineId,
            )
        )
    }
}

// Drop the active conversation so the next message starts a fresh one.
internal fun newConversation(msgs: SnapshotStateList<Msg>, convId: MutableState<String?>, inputState: MutableState<String>) {
    // Clearing convId makes the next send start a new stored conversation; stored history is left
    // alone.
    var input by inputState
    convId.value = null
    msgs.clear()
    input = ""
}

/**
 * Runs one message through its steps. It checks the input, clears it and marks busy, then a
 * coroutine stores the question, builds the context, asks ChatClient and stores the reply.
 */
internal fun send(
    scope: CoroutineScope,
    inputState: MutableState<String>,
    busyState: MutableState<Boolean>,
    repo: GymRepository,
    userId: String,
    msgs: SnapshotStateList<Msg>,
    context: Context,
    convId: MutableState<String?>,
    keep: MutableState<Boolean>,
) {
    var input by inputState
    var busy by busyState
    val q = input.trim()
    // The trimmed text is checked, so whitespace-only input, too-long input, and a second call
    // while a reply is pending all return with no effect.
    if (q.isEmpty() || busy || q.length > MAX_CHARS) return
    // input and busy change before the launch, so the composer empties and canSend turns false in
    // the same frame as the tap.
    input = ""
    busy = true
    scope.launch {
        // An unauthorized reply clears the saved token, which brings back the connect screen.
        fun replyText(r: ChatClient.Reply): String {
            if (r.unauthorized) ChatClient.save(context, null)
            // A reply with neither text nor error yields the literal Error.
            return r.text ?: r.error ?: "Error"
        }
        // On-device retention: create the conversation lazily on first message, then
        // persist the user turn before the network call.
        val cid = convId.value ?: repo.chat.start(userId, q).also { convId.value = it }
        // The user turn is written before the network call, so it stays in history even if the
        // reply fails or times out. Its id goes to ChatClient.ask and to the bubble.
        val qid = repo.chat.add(cid, "user", q)
        msgs += Msg(true, q, id = qid)
        // With keep-history on, the earlier turns (minus errors and the new question)
        // go along as context.
        val history = if (keep.value)
            // The question was appended to msgs just above and is never an error, so
            // dropLast(1) removes exactly that turn. The question reaches ChatClient.ask separately
            // as q. Building this list before the append would drop the previous turn instead.
            // Failed replies are left out so error text never goes back as context.
            msgs.filter { !it.error }.dropLast(1).map { (if (it.fromUser) "user" else "assistant") to it.text }
        else emptyList()
        // The assistant's context data is built off the main thread.
        val data = withContext(Dispatchers.IO) { repo.chatData(context, userId) }

        // Bounded wait: if the reply hangs, show a timeout message instead of
        // spinning forever.
        val r = withTimeoutOrNull(25_000) { ChatClient.ask(q, history, data, cid, qid) }
            ?: ChatClient.Reply(null, context.getString(R.string.chat_timeout))
        // replyText runs on every reply, not only failures. It yields the reply text, else the
        // error, else "Error". A reply with no text is flagged as an error in both the
        // database row and the bubble.
        val text = replyText(r)
        // A blank tel is turned into null before it is stored or shown.
        val tel = r.tel?.takeIf { it.isNotBlank() }
        // The stored row carries the reply's guard, model, ms, tel and telLabel alongside the
        // text. Its error flag is true exactly when the reply had no text.
        val mid = repo.chat.add(cid, "assistant", text, r.guard, r.model, r.ms, r.text == null, tel, r.telLabel)
        // A draft row is written only when the reply proposed a routine. It is keyed to the
        // assistant message id, which open uses to reattach it.
        val draft = if (r.routine.isEmpty()) null else repo.chat.addDraft(mid, r.routine)
        // If another conversation was opened or a new one started during the wait, convId no
        // longer equals cid. The reply is then stored under cid but not added to the window.
        if (convId.value == cid) msgs += Msg(false, text, r.text == null, tel, r.telLabel, mid, r.ms, r.model, r.routine, draft)
        // busy is cleared only after the reply is stored, which cancels the seconds ticker and
        // removes the thinking indicator.
        busy = false
    }
}
