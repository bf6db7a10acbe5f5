/*
 * Draws a rest-timer toggle button with an optional edit button, a rest-length edit dialog and a
 * notification-permission explanation dialog. The button's look and label come from the RestAlarm
 * enabled and endAtMs flows, and a local ticking clock repaints the countdown text. A tap calls
 * RestAlarm.setEnabled, and the edit dialog passes a draft length to onEditRest. The permission
 * dialog first records in RestAlarm that the user was asked, and only then launches the system
 * request.
 */
package com.evnevia.gymtracker.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evnevia.gymtracker.R
import kotlinx.coroutines.delay

/**
 * Manual rest timer toggle. One tap arms a fresh countdown; the button then shows the ticking
 * numeric label and tapping it again cancels. The running state follows the [RestAlarm] end-time.
 * While counting, an edit button (shown when [onEditRest] is given) opens a dialog that adjusts
 * the rest length in 15-second steps. The notification-permission nudge stays on activation,
 * deduped to once via the "asked" flag.
 */
@Composable
fun RestToggle(
    modifier: Modifier = Modifier,
    restSeconds: Int = RestTimer.DEFAULT_SECONDS,
    onEditRest: ((Int) -> Unit)? = null,
) {
    val context = LocalContext.current
    val enabled by RestAlarm.enabled.collectAsStateWithLifecycle()
    val endAtMs by RestAlarm.endAtMs.collectAsStateWithLifecycle()
    // Repaint clock: only ticks while a countdown is running (self-stops once elapsed). Seed with
    // wall-clock time so a restored running timer shows its actual remaining time immediately.
    val nowMs = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on endAtMs, so each new arm, cancel or restored end time cancels the previous loop and
    // starts a fresh one. Polling every 200 ms gives about 450 updates for a 90-second rest.
    LaunchedEffect(endAtMs) {
        while (RestTimer.running(endAtMs, System.currentTimeMillis())) {
            nowMs.longValue = System.currentTimeMillis()
            delay(200)
        }
        // The final write makes the running check below see an elapsed time, so the label switches
        // back to the static text once the countdown ends.
        nowMs.longValue = System.currentTimeMillis() // settle to elapsed
    }
    var showExplain by remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf(false) }
    // The result is ignored because the alarm is armed before the request, and a denial does not
    // disarm it.
    val requestPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { /* toggle is already on */ }

    val running = RestTimer.running(endAtMs, nowMs.longValue)
    // The non-null assertion relies on running having just returned true. RestTimer.running must
    // therefore be false whenever endAtMs is null, or this line throws.
    val displayText = if (running) RestTimer.label(RestTimer.remainingSeconds(endAtMs!!, nowMs.longValue)) else stringResource(R.string.rest_toggle)
    // This name stays the same while displayText ticks, so accessibility services announce a
    // stable name instead of every second.
    val label = stringResource(R.string.rest_toggle)
    fun onTap() {
        // The tap branches on the enabled flag, not on the computed running value. What a tap does
        // therefore follows RestAlarm state even after the shown countdown has elapsed.
        if (enabled) {
            RestAlarm.setEnabled(context, false) // cancel
        } else {
            // Arm a fresh rest countdown. Soft check — never blocks.
            RestAlarm.setEnabled(context, true)
            // POST_NOTIFICATIONS is a runtime permission only from API 33. On older devices
            // needPerm is false and no dialog appears.
            val needPerm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED
            // The explanation dialog appears only when the permission is missing and was never
            // asked for. Each way out of that dialog sets the asked flag.
            if (needPerm && !RestAlarm.permissionAsked(context)) showExplain = true
        }
    }

    Surface(
        onClick = { onTap() },
        modifier = modifier.semantics {
            contentDescription =
                label
            // Exposes the enabled state as selected, so assistive tools report the button as a
            // toggle.
            selected = enabled
        },
        shape = RoundedCornerShape(20.dp),
        color = if (enabled) MaterialTheme.colorScheme.primary else Color.White,
        contentColor = if (enabled) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
        shadowElevation = if (enabled) 6.dp else 0.dp,
        border = if (enabled) null else BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        Text(
            text = displayText,
            style = MaterialTheme.typography.labelLarge,
            maxLines = 1,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
        )
    }

    // The edit button appears only while a countdown is live and a callback exists. It is a
    // sibling of the Surface, so the caller's layout decides where it sits.
    if (running && onEditRest != null) {
        IconButton(
            onClick = { editing = true },
            modifier = Modifier.semantics { contentDescription = "Edit rest time" },
        ) {
            Icon(Icons.Filled.Edit, contentDescription = null)
        }
    }

    // While editing is false this block leaves the composition, and the remembered draft below is
    // dropped. Each opening therefore starts again from restSeconds.
    if (editing && onEditRest != null) {
        // Draft value for the dialog, seeded from the current rest length each time it opens.
        var secs by remember { mutableStateOf(restSeconds) }
        // Only the confirm button passes the draft to onEditRest. Cancel and outside dismissal
        // throw it away.
        AlertDialog(
            onDismissRequest = { editing = false },
            confirmButton = {
                TextButton(onClick = {
                    onEditRest(secs)
                    editing = false
                }) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = {
                TextButton(onClick = { editing = false }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text("Rest time") },
            text = {
                Column {
                    Text(stringResource(R.string.rest_edit_text))
                    Row(
                        modifier = Modifier.padding(top = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Each step moves by 15 seconds and is clamped to the ends of VALID_RANGE.
                        // For example, from 90 a minus tap gives 75 and a plus tap gives 105,
                        // unless a range end is reached first.
                        OutlinedButton(onClick = {
                            secs = (secs - 15).coerceAtLeast(RestTimer.VALID_RANGE.first)
                        }) { Text("−15s") }
                        // Formats the draft with the same label function the running countdown
                        // uses.
                        Text(RestTimer.label(secs), style = MaterialTheme.typography.headlineSmall)
                        OutlinedButton(onClick = {
                            secs = (secs + 15).coerceAtMost(RestTimer.VALID_RANGE.last)
                        }) { Text("+15s") }
                    }
                }
            },
        )
    }

    if (showExplain) {
        // Dismissing by back or an outside tap also records the ask. The nudge therefore shows at
        // most once, no matter how the user leaves it.
        AlertDialog(
            onDismissRequest = { RestAlarm.setPermissionAsked(context); showExplain = false },
            confirmButton = {
                TextButton(onClick = {
                    RestAlarm.setPermissionAsked(context)
                    showExplain = false
                    requestPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
                }) { Text(stringResource(R.string.rest_permission_ok)) }
            },
            dismissButton = {
                TextButton(onClick = { RestAlarm.setPermissionAsked(context); showExplain = false }) {
                    Text(stringResource(R.string.rest_permission_later))
                }
            },
            title = { Text(stringResource(R.string.rest_permission_title)) },
            text = { Text(stringResource(R.string.rest_permission_text)) },
        )
    }
}
