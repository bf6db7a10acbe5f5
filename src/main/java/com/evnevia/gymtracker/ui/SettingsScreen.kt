/*
 * Builds the settings screen as one scrolling column of sections for rest countdown, history,
 * watch and kcal, gym-closing warning, and text size. Each section reads its current values from
 * StateFlows with collectAsState and writes changes back through a setter on RestAlarm,
 * UserSettings or TextSize that takes the Context. The section composables keep no copy of these
 * values. A new value only shows on screen after the setter updates the flow and the section
 * recomposes. The only local UI state is the history dropdown's open flag.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.ui.components.AppScaffold
import com.evnevia.gymtracker.ui.components.UserMenuState

/** Settings hub: app-wide preferences (rest countdown, history, watch, schedule, text size). */
@Composable
fun SettingsScreen(onBack: () -> Unit, onHome: () -> Unit, userMenu: UserMenuState) {
    // The context is read once here and passed to every section, because each setter needs it to
    // persist the new value.
    val ctx = LocalContext.current
    // The label lookup further down indexes levels[step + 3], so it depends on the stored step
    // staying within -3..5.
    val step by TextSize.defaultStep.collectAsState()
    AppScaffold(title = stringResource(R.string.settings_title), onBack = onBack, onHome = onHome, userMenu = userMenu) { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The sections all emit into this same Column, so they share its 8dp spacing, and the
            // dividers between them add 8dp of vertical padding on top of that.
            RestSettings(ctx)
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            HistorySettings(ctx)
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            WatchSettings(ctx)
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            ScheduleSettings(ctx)
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            // ── Text size — discrete steps from -3 to 5 ──
            Text(stringResource(R.string.text_size_title), style = MaterialTheme.typography.titleMedium)
            Text(stringResource(R.string.text_size_hint), color = MaterialTheme.colorScheme.secondary,
                style = MaterialTheme.typography.bodySmall)
            // There are nine labels, one for each integer step from -3 to 5, in ascending order.
            // For example, index 0 is the smallest size and index 3 is normal.
            val levels = listOf(
                R.string.text_size_xs, R.string.text_size_s, R.string.text_size_m,
                R.string.text_size_normal, R.string.text_size_l, R.string.text_size_xl,
                R.string.text_size_xxl, R.string.text_size_xxxl, R.string.text_size_max,
            )
            // With valueRange -3..5 and steps = 7, the slider has 7 inner stops plus both ends, so
            // 9 positions on whole numbers. The drag value is rounded before it is stored, e.g.
            // 1.4 → 1. It is written on every change, not only when the drag ends.
            Slider(
                value = step.toFloat(),
                onValueChange = { TextSize.setDefault(ctx, Math.round(it)) },
                valueRange = -3f..5f,
                steps = 7,
                modifier = Modifier.semantics { contentDescription = "Text size" },
            )
            // Maps the step back to a label index, e.g. step -3 → levels[0], step 0 → levels[3],
            // step 5 → levels[8].
            Text(stringResource(levels[step + 3]), style = MaterialTheme.typography.titleSmall)
            // Reset stores step 0, the entry shown with the normal label. The button is disabled
            // while the step is already 0.
            OutlinedButton(onClick = { TextSize.setDefault(ctx, 0) }, enabled = step != 0) {
                Text(stringResource(R.string.text_size_reset))
            }
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            // Sample text set in bodyLarge below the controls, so the chosen size can be seen.
            Text(stringResource(R.string.text_size_sample), style = MaterialTheme.typography.bodyLarge)
        }
    }
}

/**
 * Section header: the title, plus the hint in smaller secondary text only when a hint is given.
 */
@Composable
private fun Section(title: String, hint: String? = null) {
    Text(title, style = MaterialTheme.typography.titleMedium)
    if (hint != null) Text(hint, color = MaterialTheme.colorScheme.secondary,
        style = MaterialTheme.typography.bodySmall)
}

/** Checkbox row: the whole line (box + label) toggles; the tag is the row's content description. */
@Composable
private fun CheckRow(text: String, checked: Boolean, tag: String, onChange: (Boolean) -> Unit) {
    // Both paths call the same onChange. A tap on the row sends !checked, and the Checkbox sends
    // its own new value. The content description goes on the whole row.
    Row(
        Modifier.fillMaxWidth()
            .clickable { onChange(!checked) }
            .semantics { contentDescription = tag },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked = checked, onCheckedChange = onChange)
        Text(text, style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
private fun RestSettings(ctx: Context) {
    // Both values come from flows, so the switch and the label follow whatever the setters store.
    val on by RestAlarm.enabled.collectAsState()
    val def by UserSettings.restDefault.collectAsState()
    Section(stringResource(R.string.set_rest_title), stringResource(R.string.set_rest_hint))
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.rest_toggle), style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.weight(1f))
        Switch(checked = on, onCheckedChange = { RestAlarm.setEnabled(ctx, it) },
            modifier = Modifier.semantics { contentDescription = "Rest countdown switch" })
    }
    Text(stringResource(R.string.set_rest_default), style = MaterialTheme.typography.labelLarge)
    Row(verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Sends def minus 15 seconds, e.g. 90 → 75. No bound is applied in this composable.
        OutlinedButton(onClick = { UserSettings.setRestDefault(ctx, def - 15) }) { Text("−15s") }
        // The stored default is formatted for display by RestTimer.label.
        Text(RestTimer.label(def), style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.semantics { contentDescription = "Default rest" })
        OutlinedButton(onClick = { UserSettings.setRestDefault(ctx, def + 15) }) { Text("+15s") }
    }
}

@Composable
private fun HistorySettings(ctx: Context) {
    val weeks by UserSettings.historyWeeks.collectAsState()
    // The open flag is kept with remember, so it survives recomposition but is not saved across
    // configuration changes.
    var open by remember { mutableStateOf(false) }
    Section(stringResource(R.string.set_history_title), stringResource(R.string.set_history_hint))
    Box {
        OutlinedButton(
            onClick = { open = true },
            modifier = Modifier.semantics { contentDescription = "History weeks" },
        ) { Text("${historyLabel(weeks)}  ▾") }
        // Lists every value from 0 up to and including MAX_HISTORY_WEEKS. Choosing one stores it
        // and closes the menu.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            (0..UserSettings.MAX_HISTORY_WEEKS).forEach { wk ->
                DropdownMenuItem(
                    text = { Text(historyLabel(wk)) },
                    onClick = { UserSettings.setHistoryWeeks(ctx, wk); open = false },
                )
            }
        }
    }
}

@Composable
private fun historyLabel(weeks: Int): String = when (weeks) {
    0 -> stringResource(R.string.set_history_0)
    1 -> stringResource(R.string.set_history_1)
    else -> stringResource(R.string.set_history_n, weeks)
}

@Composable
private fun WatchSettings(ctx: Context) {
    val hasWatch by UserSettings.hasWatch.collectAsState()
    val watchRemind by UserSettings.watchRemind.collectAsState()
    val deviceKcal by UserSettings.deviceKcal.collectAsState()
    val src by UserSettings.kcalSource.collectAsState()
    CheckRow(stringResource(R.string.set_watch_has), hasWatch, "Has watch",
        onChange = { UserSettings.setHasWatch(ctx, it) })
    // Indented sub-options, shown only when a watch is set.
    if (hasWatch) Column(Modifier.padding(start = 16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // These sub-options are only shown while hasWatch is true, but their stored values stay as
        // they are when it is turned off.
        CheckRow(stringResource(R.string.set_watch_remind), watchRemind, "Watch reminder",
            onChange = { UserSettings.setWatchRemind(ctx, it) })
        CheckRow(stringResource(R.string.set_watch_kcal), deviceKcal, "Device kcal",
            onChange = { UserSettings.setDeviceKcal(ctx, it) })
    }
    // deviceKcal can stay true after hasWatch is switched off, so device kcal counts as available
    // only when both are true.
    val wearDevice = hasWatch && deviceKcal
    Text(stringResource(R.string.set_kcal_source), style = MaterialTheme.typography.labelLarge,
        modifier = Modifier.padding(top = 6.dp))
    // "Auto" is only offered when the watch supplies kcal.
    val options = buildList {
        // "auto" is added first, and only when the watch supplies kcal. "app" and "vpt" are always
        // listed.
        if (wearDevice) add("auto" to R.string.set_kcal_auto)
        add("app" to R.string.set_kcal_app)
        add("vpt" to R.string.set_kcal_vpt)
    }
    options.forEach { (value, labelRes) ->
        val selected = src == value || (value == "app" && src == "auto" && !wearDevice)
        // A tap on the row and a tap on the radio both store the same option value.
        Row(
            Modifier.fillMaxWidth()
                .clickable { UserSettings.setKcalSource(ctx, value) }
                .semantics { contentDescription = "Kcal source $value" },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RadioButton(selected = selected, onClick = { UserSettings.setKcalSource(ctx, value) })
            Text(stringResource(labelRes), style = MaterialTheme.typography.bodyMedium)
        }
    }
    // Explanatory card tinted with secondaryContainer, shown below the kcal options.
    Card(
        Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer),
    ) { Text(stringResource(R.string.kcal_explain), Modifier.padding(10.dp), style = MaterialTheme.typography.bodySmall) }
}

// Close-to-gym warning: minutes before closing, adjusted in steps of 5 (0 = off).
@Composable
private fun ScheduleSettings(ctx: Context) {
    // Minutes before closing time; 0 means the warning is off.
    val warn by UserSettings.closeWarnMin.collectAsState()
    Text(stringResource(R.string.set_schedule_title), style = MaterialTheme.typography.titleMedium)
    Text(stringResource(R.string.set_schedule_hint), color = MaterialTheme.colorScheme.secondary,
        style = MaterialTheme.typography.bodySmall)
    // The heading gets the off string when warn is 0, otherwise "<n> min", e.g. 10 → "10 min".
    Text(
        stringResource(R.string.set_sch_warn, if (warn == 0) stringResource(R.string.set_sch_warn_off) else "$warn min"),
        style = MaterialTheme.typography.labelLarge, modifier = Modifier.padding(top = 6.dp),
    )
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Steps of 5 minutes, e.g. 10 → 5 → 0. Any bound below 0 is left to setCloseWarn.
        OutlinedButton(onClick = { UserSettings.setCloseWarn(ctx, warn - 5) }) { Text("−5 min") }
        // An em dash stands for the off state, otherwise the minutes are shown.
        Text(if (warn == 0) "—" else "$warn min", style = MaterialTheme.typography.titleMedium)
        OutlinedButton(onClick = { UserSettings.setCloseWarn(ctx, warn + 5) }) { Text("+5 min") }
    }
}
