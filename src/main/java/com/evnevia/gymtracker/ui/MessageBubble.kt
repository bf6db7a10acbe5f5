package com.evnevia.gymtracker.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.repo.GymRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows one chat message plus, when present, a timing tag, a dial button, and either a
 * save-routine action or its done label.
 */
@Composable
internal fun MessageBubble(
    msg: Msg,
    scope: CoroutineScope,
    context: Context,
    repository: GymRepository,
    userId: String,
    msgs: SnapshotStateList<Msg>,
) {
    Column(
        Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(msg.text, style = MaterialTheme.typography.bodyLarge)
        // The timing tag appears only on replies with a positive duration. For example, ms = 2340
        // and model "x/y" give "2.3 s · y"; a model with no '/' shows in full.
        if (!msg.fromUser && msg.ms > 0) {
            // The format uses the default locale, so the decimal separator may be a comma.
            val tag = "%.1f s".format(msg.ms / 1000.0) +
                (if (msg.model.isNotBlank()) " · ${msg.model.substringAfter('/')}" else "")
            Text(
                tag,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.secondary,
            )
        }
        // A tel: link in the answer gets a call button, only where a dialer can handle it.
        msg.tel?.takeIf { it.startsWith("tel:") && Intent(Intent.ACTION_DIAL, it.toUri()).resolveActivity(context.packageManager) != null }?.let { tel ->
            Button(onClick = { dialTel(context, tel) }, modifier = Modifier.padding(top = 10.dp)) {
                Text(telButtonLabel(msg, tel))
            }
        }
        if (msg.routine.isNotEmpty() && msg.draftId != null) {
            if (msg.routineId == null) {
                // Saves the suggested routine and marks the message with the new routine id.
                Button(
                    onClick = {
                        scope.launch { saveProposedRoutine(context, repository, userId, msg, msgs) }
                    },
                    modifier = Modifier.padding(top = 10.dp),
                ) { Text(context.getString(R.string.chat_routine_create)) }
            } else {
                Text(
                    "✓ " + stringResource(R.string.chat_routine_done),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelLarge,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }
        }
    }
}

/** Opens the dialer on [tel]. */
internal fun dialTel(context: Context, tel: String) {
    context.startActivity(Intent(Intent.ACTION_DIAL, tel.toUri()))
}

/** The call button's text: the label the assistant gave, else the plain "Call". */
@Composable
internal fun telButtonLabel(msg: Msg, tel: String): String = msg.telLabel ?: stringResource(R.string.chat_tel_call)

/**
 * Saves the routine proposed in [msg] (its draft) as a routine of [userId] and marks the message
 * with the new routine id; returns that id, or null when nothing was saved.
 */
internal suspend fun saveProposedRoutine(
    context: Context,
    repository: GymRepository,
    userId: String,
    msg: Msg,
    msgs: SnapshotStateList<Msg>,
): String? {
    // The routine name carries today's day and month, for example "05/03".
    val name = context.getString(
        R.string.chat_routine_name,
        SimpleDateFormat("dd/MM", Locale.getDefault()).format(Date()),
    )
    val rid = repository.chat.createRoutine(userId, msg.draftId ?: return null, name, msg.routine)
    // The message is found again by id after the suspending call, because
    // the list may have changed meanwhile. If it is gone or rid is null,
    // nothing changes and the save button stays.
    val i = msgs.indexOfFirst { it.id == msg.id }
    if (rid != null && i >= 0) msgs[i] = msgs[i].copy(routineId = rid)
    return rid
}
