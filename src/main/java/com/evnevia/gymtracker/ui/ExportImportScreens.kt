/*
 * Screens that send this user's data to the export service, list earlier exports and merge one
 * back into the phone, and delete the account. Each screen keeps one state holder. A tap first
 * sets a busy state, then launches a suspend flow on the screen's coroutine scope. That flow calls
 * ExportClient and the repository and writes the final state back, and that state decides what is
 * drawn. Every failed service result is shown through apiErrorText, and account deletion passes
 * two confirmation dialogs before its flow runs.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.sync.ApiResult
import com.evnevia.gymtracker.sync.CenterSchedule
import com.evnevia.gymtracker.sync.ExportClient
import com.evnevia.gymtracker.sync.ExportSummary
import com.evnevia.gymtracker.sync.SettingsExport
import com.evnevia.gymtracker.ui.components.AppScaffold
import com.evnevia.gymtracker.ui.components.UserMenuState
import com.evnevia.gymtracker.util.Formats
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Runs the deletion after the final confirmation. The MutableState arguments are the button's own
 * state, so every exit path clears busy and sets step to 0, which closes the dialog. The service
 * call comes before any local erasure, so a failed call leaves phone data untouched.
 */
private suspend fun deleteAccountFlow(
    repo: GymRepository,
    ctx: Context,
    onDeleted: () -> Unit,
    busy: MutableState<Boolean>,
    step: MutableState<Int>,
    localError: MutableState<Boolean>,
    error: MutableState<ApiResult<*>?>,
) {
    // Read before the service call; a null id stops the flow right after that call, even when the
    // service reports success.
    val uid = repo.currentUserId.first()
    val r = ExportClient.deleteAccount()
    if (r !is ApiResult.Ok || uid == null) {
        busy.value = false; step.value = 0
        // An Ok result with no local user id becomes Failure(null), which apiErrorText shows as
        // the offline message because it carries no code.
        error.value = if (r is ApiResult.Ok) ApiResult.Failure(null) else r
        return
    }
    // Local erasure, chat clearing and alarm reset run in order inside one runCatching. The first
    // exception skips the remaining steps and leads to the local-error dialog, whose retry repeats
    // the whole flow, service call included.
    val local = runCatching {
        repo.eraseLocalData(uid)
        ChatClient.clearAll(ctx)
        RestAlarm.reset(ctx)
    }
    busy.value = false; step.value = 0
    if (local.isSuccess) {
        // The Ok payload is a flag that picks between the plain confirmation text and the
        // data-retained one.
        val kept = r.value
        Toast.makeText(
            ctx,
            ctx.getString(if (kept) R.string.delete_account_done_retained else R.string.delete_account_done),
            Toast.LENGTH_LONG,
        ).show()
        // Reached only when both the service call and the local erasure succeeded.
        onDeleted()
    } else {
        localError.value = true
    }
}

/**
 * Builds the snapshot from repository data plus collected settings, sends it, and leaves the
 * screen in Done or Error. It never returns to Idle, so the result text stays until the screen is
 * left.
 */
private suspend fun exportSettingsFlow(
    repo: GymRepository, uid: String, context: Context,
    state: MutableState<ExportState>,
) {
    val snapshot = repo.buildExport(uid, SettingsExport.collect(context, uid))
    val r = ExportClient.sendExport("0.9.3", repo.roomVersion(), snapshot)
    state.value = if (r is ApiResult.Ok) ExportState.Done else ExportState.Error(r)
}

/**
 * Fetches one export by id, merges it through the repository, then applies its user_setting rows;
 * a missing key applies an empty list. A fetch failure uses retry=false, so the error button reads
 * back-to-list rather than retry.
 */
private suspend fun importSettingsFlow(
    item: ExportSummary, repo: GymRepository, uid: String, context: Context,
    state: MutableState<ImportState>,
) {
    val snap = ExportClient.fetch(item.id)
    if (snap !is ApiResult.Ok) {
        state.value = ImportState.Error(snap, false); return
    }
    val map = snap.value
    val include = repo.importExport(map, uid)
    SettingsExport.apply(context, map["user_setting"] ?: emptyList(), uid)
    // After the merge, a linked center whose schedule parses replaces the stored schedule. No
    // center, or a schedule that does not parse, leaves it as it is.
    repo.linkedCenter(uid)?.let { center ->
        CenterSchedule.parse(center.scheduleJson)?.let { UserSettings.setSchedule(context, it) }
    }
    // The merge summary from importExport becomes Done, which the screen renders as counts.
    state.value = ImportState.Done(include)
}

/** The text for a failed service call. */
@Composable
private fun apiErrorText(r: ApiResult<*>?): String = when (r) {
    // A Failure that carries a code shows that code, and one without a code shows the offline
    // text. Any other result, Ok included, falls to the generic text.
    ApiResult.Unauthorized -> stringResource(R.string.api_err_login)
    ApiResult.NotFound -> stringResource(R.string.api_err_notfound)
    is ApiResult.Conflict -> stringResource(R.string.api_err_conflict)
    is ApiResult.Failure -> r.code?.let { stringResource(R.string.api_err_code, it) } ?: stringResource(R.string.api_err_offline)
    else -> stringResource(R.string.api_err_bad)
}

/** Sends this user's settings and data to the export service. */
@Composable
fun ExportScreen(userId: String, onBack: () -> Unit, onGoHome: () -> Unit, userMenu: UserMenuState) {
    val ctx = LocalContext.current
    val repo = rememberRepository()
    val scope = rememberCoroutineScope()
    // remember keeps the state only across recompositions. Leaving the screen resets it to Idle
    // and cancels the rememberCoroutineScope scope, which stops an in-flight send.
    val state = remember { mutableStateOf<ExportState>(ExportState.Idle) }
    AppScaffold(title = stringResource(R.string.export_title), onBack = onBack, onHome = onGoHome, userMenu = userMenu) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.export_explain), style = MaterialTheme.typography.bodyLarge)
            when (val s = state.value) {
                ExportState.Sending -> Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(Modifier.padding(end = 12.dp)); Text(stringResource(R.string.export_sending))
                }
                ExportState.Done -> Text(stringResource(R.string.export_done), color = MaterialTheme.colorScheme.primary)
                is ExportState.Error -> Text(apiErrorText(s.r), color = MaterialTheme.colorScheme.error)
                ExportState.Idle -> {}
            }
            // Sending is set before the launch, so the button is disabled from the next
            // recomposition and a second send cannot start while one runs. After Done or Error it
            // is enabled again, and a new tap resends.
            Button(
                onClick = { state.value = ExportState.Sending; scope.launch { exportSettingsFlow(repo, userId, ctx, state) } },
                enabled = state.value != ExportState.Sending,
            ) { Text(stringResource(R.string.export_confirm)) }
        }
    }
}

/** The user's exports on the service; tapping one merges it into this phone. */
@Composable
fun ImportScreen(userId: String, onBack: () -> Unit, onGoHome: () -> Unit, userMenu: UserMenuState) {
    val ctx = LocalContext.current
    val repo = rememberRepository()
    val scope = rememberCoroutineScope()
    val state = remember { mutableStateOf<ImportState>(ImportState.Loading) }
    // Each bump reloads the list.
    var listing by remember { mutableStateOf(0) }
    // Keyed on listing, so each increment cancels any running load and starts a new one. Loading
    // is set first, so a reload from Done or Error shows the spinner instead of the old content.
    LaunchedEffect(listing) {
        state.value = ImportState.Loading
        // A list failure uses retry=true, so its button reads retry. Both error buttons only bump
        // listing, which reloads the list.
        state.value = when (val r = ExportClient.list()) {
            is ApiResult.Ok -> ImportState.Listed(r.value)
            else -> ImportState.Error(r, true)
        }
    }
    AppScaffold(title = stringResource(R.string.import_title), onBack = onBack, onHome = onGoHome, userMenu = userMenu) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            when (val s = state.value) {
                ImportState.Loading -> CircularProgressIndicator()
                is ImportState.Listed -> {
                    Text(stringResource(R.string.import_intro), style = MaterialTheme.typography.bodyLarge)
                    if (s.items.isEmpty()) Text(stringResource(R.string.import_empty))
                    s.items.forEach { item ->
                        ExportCard(item) {
                            // Working replaces the list at once, so no second card can be tapped
                            // while an import runs.
                            state.value = ImportState.Working(item)
                            scope.launch { importSettingsFlow(item, repo, userId, ctx, state) }
                        }
                    }
                }
                is ImportState.Working -> Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(Modifier.padding(end = 12.dp)); Text(stringResource(R.string.import_working))
                }
                is ImportState.Done -> {
                    val r = s.r
                    Text(stringResource(R.string.import_result), style = MaterialTheme.typography.titleMedium)
                    // The count is passed twice: once to pick the plural form and once as the
                    // format argument.
                    Text(pluralStringResource(R.plurals.import_added, r.workoutsAdded, r.workoutsAdded))
                    if (r.workoutsAlreadyThere > 0) {
                        Text(pluralStringResource(R.plurals.import_already, r.workoutsAlreadyThere, r.workoutsAlreadyThere))
                    }
                    // Routines and conversations share one line, shown only when their sum is
                    // above zero.
                    if (r.routinesAdded + r.conversationsAdded > 0) Text(stringResource(R.string.import_result_extra))
                    if (r.rowsSkipped > 0) Text(stringResource(R.string.import_result_skipped))
                    if (r.failures.isNotEmpty()) Text(stringResource(R.string.import_result_failures), color = MaterialTheme.colorScheme.error)
                    // Going back reloads the list from the service instead of reusing the earlier
                    // listing.
                    OutlinedButton(onClick = { listing++ }) { Text(stringResource(R.string.import_back_to_list)) }
                }
                is ImportState.Error -> {
                    Text(apiErrorText(s.r), color = MaterialTheme.colorScheme.error)
                    OutlinedButton(onClick = { listing++ }) {
                        Text(stringResource(if (s.retry) R.string.retry else R.string.import_back_to_list))
                    }
                }
            }
        }
    }
}

/**
 * One export in the list; the whole card is the tap target.
 */
@Composable
private fun ExportCard(item: ExportSummary, onClick: () -> Unit) {
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // Falls back to the export id when the service gave no export time.
            Text(item.exportedAtMs?.let { Formats.dateTime(it) } ?: item.id, style = MaterialTheme.typography.titleMedium)
            Text(pluralStringResource(R.plurals.import_sessions, item.sessionCount, item.sessionCount))
            // The date range appears only when both ends are known.
            if (item.firstSessionMs != null && item.lastSessionMs != null) {
                Text(stringResource(R.string.import_range, Formats.epochDay(day(item.firstSessionMs)), Formats.epochDay(day(item.lastSessionMs))),
                    style = MaterialTheme.typography.bodySmall)
            }
            // The status is matched case-insensitively against four values that have localized
            // text. Any other value is shown as it is, and a blank one hides the line.
            val status = when (item.status.lowercase()) {
                "recibida" -> stringResource(R.string.export_status_recibida)
                "migrada" -> stringResource(R.string.export_status_migrada)
                "obsoleta" -> stringResource(R.string.export_status_obsoleta)
                "error" -> stringResource(R.string.export_status_error)
                else -> item.status
            }
            if (status.isNotBlank()) Text(status, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.secondary)
        }
    }
}

/**
 * Converts epoch milliseconds to an epoch day in the device's time zone, so one instant can land
 * on different days: 0 ms gives day 0 in UTC but day -1 at UTC-5.
 */
private fun day(ms: Long) = Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay()

/** Deletes the account after two confirmations; [onDeleted] runs once the service and this phone agree. */
@Composable
internal fun DeleteAccountButton(onDeleted: () -> Unit) {
    val ctx = LocalContext.current
    val repo = rememberRepository()
    val scope = rememberCoroutineScope()
    val busy = remember { mutableStateOf(false) }
    // 0 means no dialog, 1 the first confirmation and 2 the final one; deleteAccountFlow resets it
    // to 0 when it ends.
    val step = remember { mutableStateOf(0) }
    val localError = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<ApiResult<*>?>(null) }
    // Shared by the final confirm and the local-error retry. busy is set before the launch, so the
    // dialog buttons disable immediately.
    val run = { busy.value = true; scope.launch { deleteAccountFlow(repo, ctx, onDeleted, busy, step, localError, error) } }
    // Opening the first dialog clears any earlier error text.
    OutlinedButton(onClick = { error.value = null; step.value = 1 }, enabled = !busy.value) {
        Text(stringResource(R.string.delete_account), color = MaterialTheme.colorScheme.error)
    }
    if (busy.value) CircularProgressIndicator()
    error.value?.let { Text(apiErrorText(it), color = MaterialTheme.colorScheme.error) }
    when (step.value) {
        1 -> AlertDialog(
            onDismissRequest = { step.value = 0 },
            confirmButton = { TextButton(onClick = { step.value = 2 }) { Text(stringResource(R.string.delete_account)) } },
            dismissButton = { TextButton(onClick = { step.value = 0 }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.delete_account_title)) },
            text = { Text(stringResource(R.string.delete_account_text)) },
        )
        2 -> AlertDialog(
            onDismissRequest = { if (!busy.value) step.value = 0 },
            confirmButton = { TextButton(onClick = { run() }, enabled = !busy.value) { Text(stringResource(R.string.delete_account_final)) } },
            dismissButton = { TextButton(onClick = { step.value = 0 }, enabled = !busy.value) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.delete_account_confirm_title)) },
            text = { Text(stringResource(R.string.delete_account_confirm_text)) },
        )
    }
    // Shown when the service deleted the account but local erasure threw; retry runs the full flow
    // again.
    if (localError.value) AlertDialog(
        onDismissRequest = { localError.value = false },
        confirmButton = { TextButton(onClick = { localError.value = false; run() }) { Text(stringResource(R.string.delete_account_retry)) } },
        dismissButton = { TextButton(onClick = { localError.value = false }) { Text(stringResource(R.string.close)) } },
        text = { Text(stringResource(R.string.delete_account_local_error)) },
    )
}
