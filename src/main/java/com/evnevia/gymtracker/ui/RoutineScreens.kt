/*
 * Compose screens for browsing routines and viewing a single routine, plus the rating dialog and
 * the text helpers both screens share. RoutinesScreen gets a view model keyed by user, reloads it
 * once on entry and filters its rows in the UI by the filter value that the chips write.
 * RoutineDetailScreen collects its view model's ui, users and groups flows, and three local flags
 * decide which dialog is open. Buttons call view model methods with callbacks that drive
 * navigation or a toast. visibilityText, ratingText and starDescriptor turn stored values into
 * localized strings.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.ui.components.AppScaffold
import com.evnevia.gymtracker.ui.components.ImageTextRow
import com.evnevia.gymtracker.ui.components.UserMenuState
import com.evnevia.gymtracker.util.Formats
import com.evnevia.gymtracker.util.ResourceNames

/**
 * Routine list, filterable by all / mine / favorites. In run mode a tap starts the
 * routine instead of opening its detail.
 */
@Composable
fun RoutinesScreen(
    userId: String,
    runMode: Boolean,
    userMenu: UserMenuState,
    onBack: () -> Unit,
    onHome: () -> Unit,
    onOpen: (String) -> Unit,
    onRun: (String) -> Unit,
    onNew: () -> Unit,
) {
    // A plain Context is needed because ratingText and getString are ordinary functions, not
    // composables.
    val context = LocalContext.current
    val repo = rememberRepository()
    // The key holds userId, so another user gets a separate instance. The factory runs only when
    // no instance exists for that key, so repo and userId are fixed when the instance is created.
    val vm: RoutinesViewModel = viewModel(key = "routines-$userId", factory = viewModelFactory {
        initializer { RoutinesViewModel(repo, userId) }
    })
    val rows by vm.rows.collectAsStateWithLifecycle()
    val filter by vm.filter.collectAsStateWithLifecycle()
    // With a Unit key the reload runs once each time this composable enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { vm.reload() }

    // Filtering happens here on every recomposition, so the view model keeps all rows and a chip
    // change needs no reload.
    val shown = rows.filter {
        when (filter) {
            RoutineFilter.ALL -> true
            RoutineFilter.MINE -> it.mine
            RoutineFilter.FAVORITES -> it.favorite
        }
    }
    AppScaffold(
        title = stringResource(if (runMode) R.string.action_run_routine else R.string.action_my_routines),
        onBack = onBack, onHome = onHome, userMenu = userMenu,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each chip writes straight to the view model's filter value, and the collected
                // filter then recomposes the chips and the list.
                FilterChip(selected = filter == RoutineFilter.ALL, onClick = { vm.filter.value = RoutineFilter.ALL },
                    label = { Text(stringResource(R.string.routines_all)) })
                FilterChip(selected = filter == RoutineFilter.MINE, onClick = { vm.filter.value = RoutineFilter.MINE },
                    label = { Text(stringResource(R.string.routines_mine)) })
                FilterChip(selected = filter == RoutineFilter.FAVORITES,
                    onClick = { vm.filter.value = RoutineFilter.FAVORITES },
                    label = { Text(stringResource(R.string.routines_favorites)) })
                // The weighted spacer pushes the New button to the right end of the row.
                Spacer(Modifier.weight(1f))
                // Run mode only starts existing routines, so it shows no create button.
                if (!runMode) {
                    Button(onClick = onNew) { Text(stringResource(R.string.routine_new)) }
                }
            }
            // The empty message sits above the list, which is still composed with no items.
            if (shown.isEmpty()) {
                Text(stringResource(R.string.routines_empty), color = MaterialTheme.colorScheme.secondary,
                    modifier = Modifier.padding(24.dp))
            }
            LazyColumn(Modifier.weight(1f)) {
                // Keying by routine id keeps row identity when the filter changes. LazyColumn keys
                // must be unique, so duplicate ids would throw.
                items(shown, key = { it.routine.id }) { row ->
                    val owner = if (row.mine) null else context.getString(R.string.routine_by_owner, row.ownerName)
                    val rating = ratingText(context, row.rating, row.raters)
                    // listOfNotNull drops the owner for your own routines, but ratingText never
                    // returns null. A row therefore shows either "owner · rating" or only the
                    // rating.
                    val details = listOfNotNull(owner, rating).joinToString(" · ")
                    ImageTextRow(
                        imageName = row.imageName,
                        title = row.routine.name,
                        subtitle = details,
                        onClick = { if (runMode) onRun(row.routine.id) else onOpen(row.routine.id) },
                        trailing = {
                            if (row.favorite) Text("♥", color = MaterialTheme.colorScheme.primary)
                        },
                    )
                    HorizontalDivider()
                }
            }
        }
    }
}

/**
 * Shows one routine with its metadata and exercises, and offers run, favorite, rate and copy
 * actions. The owner also gets edit, share and delete actions. When the view model's ui is null it
 * shows a "gone" message and an empty title.
 */
@Composable
fun RoutineDetailScreen(
    userId: String,
    routineId: String,
    userMenu: UserMenuState,
    onBack: () -> Unit,
    onHome: () -> Unit,
    onRunStarted: (String) -> Unit,
    onCopied: (String) -> Unit,
    onEdit: () -> Unit,
) {
    val context = LocalContext.current
    val repo = rememberRepository()
    // The key holds userId and routineId, so each user gets a separate instance for that
    // routine.
    val vm: RoutineDetailViewModel = viewModel(key = "routine-$userId-$routineId", factory = viewModelFactory {
        // The application context, not the activity, is handed to the view model, so the instance
        // does not hold the activity.
        initializer { RoutineDetailViewModel(repo, userId, routineId, context.applicationContext) }
    })
    val data by vm.ui.collectAsStateWithLifecycle()
    val users by vm.users.collectAsStateWithLifecycle()
    val groups by vm.groups.collectAsStateWithLifecycle()
    // Each flag opens one dialog. Because the flags are only remembered and not saved, an open
    // dialog closes after a configuration change.
    var rating by remember { mutableStateOf(false) }
    var sharing by remember { mutableStateOf(false) }
    var deleting by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { vm.reload() }

    AppScaffold(
        title = data?.row?.routine?.name.orEmpty(),
        onBack = onBack, onHome = onHome, userMenu = userMenu,
    ) { padding ->
        val d = data
        // return@AppScaffold leaves the content lambda early, so neither the body nor any dialog
        // is composed while data is null.
        if (d == null) {
            Text(stringResource(R.string.routine_gone), modifier = Modifier.padding(padding).padding(24.dp))
            return@AppScaffold
        }
        val row = d.row
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (row.routine.description.isNotBlank()) Text(row.routine.description)
            val owner = if (row.mine) stringResource(R.string.routine_mine) else row.ownerName
            val visibility = visibilityText(context, row.routine.visibility)
            val ratingLine = ratingText(context, row.rating, row.raters)
            Text("$owner · $visibility · $ratingLine",
                color = MaterialTheme.colorScheme.secondary)
            // A copy only records which routine it came from and when.
            row.routine.copiedFromRoutineId?.let {
                // If copiedAt is null, timestamp 0 is formatted instead of the line being skipped.
                Text(stringResource(R.string.routine_copy_of, Formats.dateTime(row.routine.copiedAt ?: 0L)),
                    color = MaterialTheme.colorScheme.secondary,
                    style = MaterialTheme.typography.bodySmall)
            }
            if (d.types.isNotEmpty() || d.zones.isNotEmpty()) {
                // Resource names are built from a prefix plus each stored value and resolved
                // through ResourceNames. Types come first, then zones.
                val parts = d.types.map { ResourceNames.string(context, "exercise_type_$it") } +
                    d.zones.map { ResourceNames.string(context, "body_part_$it") }
                Text(parts.joinToString(" · "), style = MaterialTheme.typography.bodySmall)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // run reports an id through its callback. With null it shows a long toast and
                // stays here; otherwise it navigates to the started workout.
                Button(onClick = {
                    vm.run { id ->
                        if (id == null) Toast.makeText(context, R.string.routine_open_workout,
                            Toast.LENGTH_LONG).show() else onRunStarted(id)
                    }
                }) { Text(stringResource(R.string.routine_run)) }
                OutlinedButton(onClick = { vm.toggleFavorite() }) {
                    Icon(if (row.favorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = null,
                        tint = if (row.favorite) Color(0xFFD32F2F) else MaterialTheme.colorScheme.secondary)
                    Text(" " + stringResource(R.string.routine_favorite))
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = { rating = true }) { Text(stringResource(R.string.routine_rate)) }
                // On a null id the copy callback does nothing, so a failed copy gives no feedback
                // and no navigation.
                OutlinedButton(onClick = {
                    vm.copy { id -> if (id != null) onCopied(id) }
                }) { Text(stringResource(R.string.routine_copy)) }
            }
            // Edit, share and delete appear only when the routine belongs to the current user.
            if (row.mine) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = onEdit) { Text(stringResource(R.string.edit)) }
                    OutlinedButton(onClick = { sharing = true }) { Text(stringResource(R.string.routine_share)) }
                    OutlinedButton(onClick = { deleting = true }) { Text(stringResource(R.string.delete)) }
                }
            }
            // Your own rating is shown only after you have rated, that is, when myStars is not
            // null.
            d.myStars?.let { stars ->
                Text(stringResource(R.string.routine_my_rating, Formats.number(stars), starDescriptor(context, stars)),
                    style = MaterialTheme.typography.bodySmall)
            }
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            // Exercises are numbered from 1. The subtitle is the note, if it is not blank,
            // followed by the sets joined by newlines. For example, note "" and sets ["3x10"] give
            // "3x10". ifBlank turns an empty result into null, so no subtitle is drawn.
            d.exercises.forEachIndexed { index, ex ->
                val number = index + 1
                val subtitle = listOfNotNull(ex.note.takeIf(String::isNotBlank))
                    .plus(ex.sets)
                    .joinToString("\n")
                    .ifBlank { null }
                // The empty onClick makes the row inert. subtitleLines = 8 leaves room for the
                // several lines of sets.
                ImageTextRow(
                    imageName = ex.imageName,
                    title = "$number. ${ex.name}",
                    subtitle = subtitle,
                    onClick = {},
                    modifier = Modifier.padding(horizontal = 0.dp),
                    subtitleLines = 8,
                )
            }
        }

        // The dialog starts from your existing rating, and on save it forwards stars and comment
        // to rate before closing.
        if (rating) RateDialog(
            current = d.myStars,
            onDismiss = { rating = false },
            onSave = { stars, comment -> vm.rate(stars, comment); rating = false },
        )
        // Each switch and checkbox calls the view model at once, and OK only closes the dialog.
        // The checked states come from d, so a toggle shows only after the view model publishes
        // new ui.
        if (sharing) {
            AlertDialog(
                onDismissRequest = { sharing = false },
                confirmButton = { TextButton(onClick = { sharing = false }) { Text(stringResource(R.string.ok)) } },
                title = { Text(stringResource(R.string.routine_share)) },
                text = {
                    Column(Modifier.verticalScroll(rememberScrollState())) {
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Text(stringResource(R.string.visibility_public), modifier = Modifier.weight(1f))
                            Switch(checked = row.routine.visibility == "public",
                                onCheckedChange = { vm.setPublic(it) })
                        }
                        Text(stringResource(R.string.routine_share_groups), modifier = Modifier.padding(top = 8.dp),
                            style = MaterialTheme.typography.labelLarge)
                        groups.forEach { group ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Checkbox(checked = d.sharedGroups.contains(group.id),
                                    onCheckedChange = { vm.toggleGroup(group.id, it) })
                                Text(group.name)
                            }
                        }
                        Text(stringResource(R.string.routine_share_users), modifier = Modifier.padding(top = 8.dp),
                            style = MaterialTheme.typography.labelLarge)
                        // The current user is left out, so a routine cannot be shared with its own
                        // viewer.
                        users.filter { it.id != userId }.forEach { user ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Checkbox(checked = d.sharedUsers.contains(user.id),
                                    onCheckedChange = { vm.toggleUser(user.id, it) })
                                Text(user.firstName)
                            }
                        }
                    }
                },
            )
        }
        if (deleting) {
            AlertDialog(
                onDismissRequest = { deleting = false },
                title = { Text(stringResource(R.string.routine_delete)) },
                text = { Text(stringResource(R.string.routine_delete_confirm)) },
                confirmButton = {
                    TextButton(onClick = { deleting = false; vm.delete(onBack) }) {
                        Text(stringResource(R.string.delete), color = CrimsonSoft)
                    }
                },
                dismissButton = { TextButton(onClick = { deleting = false }) { Text(stringResource(R.string.cancel)) } },
            )
        }
    }
}

/** Half-star rating dialog with the star description shown live. */
@Composable
fun RateDialog(current: Double?, onDismiss: () -> Unit, onSave: (Double, String) -> Unit) {
    val context = LocalContext.current
    // With no earlier rating the slider starts at 3.0. remember has no key, so a later change to
    // current does not reset a dialog that is already open.
    var stars by remember { mutableStateOf(current ?: 3.0) }
    var comment by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.routine_rate)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("★ ${Formats.number(stars)} · ${starDescriptor(context, stars)}",
                    style = MaterialTheme.typography.titleMedium)
                // Between 0.5 and 5, steps = 8 gives ten positions half a star apart. The handler
                // also rounds any value to the nearest half: 3.26 doubles to 6.52, rounds to 7 and
                // becomes 3.5.
                Slider(
                    value = stars.toFloat(),
                    // Snap to half stars.
                    onValueChange = { stars = Math.round(2 * it) / 2.0 },
                    valueRange = 0.5f..5f, steps = 8,
                )
                OutlinedTextField(value = comment, onValueChange = { comment = it },
                    label = { Text(stringResource(R.string.routine_comment)) })
            }
        },
        confirmButton = { TextButton(onClick = { onSave(stars, comment.trim()) }) { Text(stringResource(R.string.save)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}

/**
 * Any value other than "public" or "shared", including an unknown one, shows as private.
 */
fun visibilityText(context: Context, v: String): String = context.getString(
    when (v) {
        "public" -> R.string.visibility_public
        "shared" -> R.string.visibility_shared
        else -> R.string.visibility_private
    },
)

/**
 * Without a rating this returns the no-rating text. Otherwise it rounds to one decimal: 4.25
 * becomes 42.5, rounds to 43 and gives 4.3, followed by the rater count in parentheses.
 */
fun ratingText(context: Context, rating: Double?, raters: Int): String =
    if (rating == null) context.getString(R.string.routine_no_rating)
    else "★ ${Formats.number(Math.round(rating * 10) / 10.0)} ($raters)"

/** Maps a star value, rounded to the nearest half, to its description text. */
fun starDescriptor(context: Context, stars: Double): String = context.getString(
    when (Math.round(2.0 * stars).toInt()) {
        // Doubling and rounding gives the half-star index. 3.74 becomes 7.48, rounds to 7 and
        // selects stars_3_5; 2.25 becomes 4.5, rounds up to 5 and selects stars_2_5. Values from
        // 4.75 up reach 10 and use the else branch.
        1 -> R.string.stars_0_5
        2 -> R.string.stars_1
        3 -> R.string.stars_1_5
        4 -> R.string.stars_2
        5 -> R.string.stars_2_5
        6 -> R.string.stars_3
        7 -> R.string.stars_3_5
        8 -> R.string.stars_4
        9 -> R.string.stars_4_5
        else -> R.string.stars_5
    },
)
