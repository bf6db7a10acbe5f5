package com.evnevia.gymtracker.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.sync.ApiResult
import com.evnevia.gymtracker.sync.CenterSchedule
import com.evnevia.gymtracker.sync.ExportClient
import com.evnevia.gymtracker.sync.ExportSummary
import com.evnevia.gymtracker.sync.SettingsExport
import kotlinx.coroutines.flow.first

private suspend fun deleteAccountFlow(
    repo: GymRepository,
    ctx: Context,
    onDeleted: () -> Unit,
    busy: MutableState<Boolean>,
    step: MutableState<Int>,
    localError: MutableState<Boolean>,
    error: MutableState<ApiResult<*>?>,
) {
    val uid = repo.currentUserId.first()
    val r = ExportClient.deleteAccount()
    // Local data is erased only after the server confirms deletion and a user id exists. An Ok
    // result with no uid is reported as Failure(null), since Ok itself is not an error.
    if (r !is ApiResult.Ok || uid == null) {
        busy.value = false; step.value = 0
        error.value = if (r is ApiResult.Ok) ApiResult.Failure(null) else r
        return
    }
    // The remote account is already gone here, so a local cleanup failure is caught and flagged
    // through localError instead of thrown, and onDeleted is not called.
    val local = runCatching {
        repo.eraseLocalData(uid)
        ChatClient.clearAll(ctx)
        RestAlarm.reset(ctx)
    }
    // busy and step are reset on both outcomes, before the toast or the error flag.
    busy.value = false; step.value = 0
    @Suppress("UNCHECKED_CAST")
    if (local.isSuccess) {
        // A true Ok value selects the "retained" message.
        val kept = (r as ApiResult.Ok<Boolean>).value
        Toast.makeText(
            ctx,
            ctx.getString(if (kept) R.string.delete_account_done_retained else R.string.delete_account_done),
            Toast.LENGTH_LONG,
        ).show()
        onDeleted()
    } else {
        localError.value = true
    }
}

private suspend fun exportSettingsFlow(
    repo: GymRepository, uid: String, context: Context,
    state: MutableState<ExportState>,
) {
    val snapshot = repo.buildExport(uid, SettingsExport.collect(context, uid))
    val r = ExportClient.sendExport("0.9.3", repo.roomVersion(), snapshot)
    state.value = if (r is ApiResult.Ok) ExportState.Done else ExportState.Error(r)
}

@Suppress("UNCHECKED_CAST")
private suspend fun importSettingsFlow(
    item: ExportSummary, repo: GymRepository, uid: String, context: Context,
    state: MutableState<ImportState>,
) {
    val snap = ExportClient.fetch(item.id)
    if (snap !is ApiResult.Ok) {
        state.value = ImportState.Error(snap, false); return
    }
    val map = snap.value as Map<String, Any?>
    val include = repo.importExport(map, uid)
    // A missing "user_setting" entry is applied as an empty list.
    SettingsExport.apply(context, (map["user_setting"] as List<*>?) ?: emptyList(), uid)
    // The schedule is set only when a linked center exists and its JSON parses.
    repo.linkedCenter(uid)?.let { center ->
        CenterSchedule.parse(center.scheduleJson)?.let { UserSettings.setSchedule(context, it) }
    }
    state.value = ImportState.Done(include)
}
