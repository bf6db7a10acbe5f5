/*
 * Works out which muscles are still pending for a user's workout and shows them as a tappable
 * list. `pendingMuscles` filters the exercise rows by availability, the active filters and the
 * muscles already worked, then groups what remains by muscle. Muscles that only ever appear as
 * secondary are added using a muscle-to-zone map. The screen collects the view model's flows and
 * the shared `PendingPrefs` flag, and recomputes the list whenever any of them changes. A
 * collapsible filter block sits above the list, and tapping a row hands its muscle id to
 * `onPickMuscle`.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.db.ExerciseListRow
import com.evnevia.gymtracker.data.db.SecondaryLink
import com.evnevia.gymtracker.ui.components.AppScaffold
import com.evnevia.gymtracker.ui.components.ImageTextList
import com.evnevia.gymtracker.ui.components.RowItem
import com.evnevia.gymtracker.ui.components.UserMenuState
import com.evnevia.gymtracker.util.ResourceNames

/**
 * Pure derivation of the pending list: the muscles not yet worked, grouped by
 * (primary, body part), with the count of **available + filter-matching**
 * exercises behind each. Secondary-only muscles whose own zone survives the
 * filters are appended after the primaries. With [filterSecondary] on, muscles
 * already worked as secondary are left out as well. Order: body part
 * head→feet, then muscle id.
 */
fun pendingMuscles(
    rows: List<ExerciseListRow>,
    worked: Set<String>,
    filters: FilterState,
    workedSecondary: Set<String> = emptySet(),
    filterSecondary: Boolean = false,
    secondaryLinks: List<SecondaryLink> = emptyList(),
    zones: Map<String, String> = emptyMap(),
): List<PendingMuscle> {
    // A row needs both a primary muscle and a body part to pass; the `!!` in the grouping below
    // relies on this. When `filterSecondary` is off, `workedSecondary` is ignored entirely.
    val primary = rows
        .asSequence()
        .filter {
            val primary = it.primaryMuscleId
            it.isAvailable &&
                kindOf(it) in filters.kinds &&
                it.typeId in filters.types &&
                it.bodyPartId in filters.bodyParts &&
                primary != null && it.bodyPartId != null &&
                primary !in worked &&
                (!filterSecondary || primary !in workedSecondary)
        }
        .toList()
    // Grouping uses the (muscle, body part) pair, so one muscle listed under two body parts yields
    // two entries. The count is the raw id count: rows e1 and e2 that are both (biceps, arms) give
    // PendingMuscle(biceps, arms, 2).
    val primaryGroups = primary
        .groupBy({ it.primaryMuscleId!! to it.bodyPartId!! }, { it.exerciseId })
        .map { (key, ids) -> PendingMuscle(key.first, key.second, ids.size) }

    // This is built from every row, not just the filtered ones. A muscle that is primary anywhere
    // is therefore never added as secondary, even if all its primary exercises were filtered out
    // above.
    val muscled = rows.mapNotNull { it.primaryMuscleId }.toSet()
    // If two rows share an exerciseId, the later row wins.
    val byId = rows.associateBy { it.exerciseId }
    // Links whose exercise is not among the rows are dropped by the mapNotNull. The body-part
    // filter here checks the muscle's own zone, not the exercise row's body part.
    val secondary = secondaryLinks
        .asSequence()
        .filter {
            it.muscleId !in muscled &&
                it.muscleId !in worked &&
                (!filterSecondary || it.muscleId !in workedSecondary)
        }
        .mapNotNull { link -> byId[link.exerciseId]?.let { link.muscleId to it } }
        .filter { (muscle, row) ->
            row.isAvailable &&
                kindOf(row) in filters.kinds &&
                row.typeId in filters.types &&
                zones[muscle] != null &&
                zones[muscle] in filters.bodyParts
        }
        .toList()
    // The ids are deduplicated, so an exercise linked twice to the same muscle counts once.
    // `getValue` finds a key because the filter above required `zones[muscle] != null`.
    val secondaryGroups = secondary
        .groupBy({ it.first }, { it.second.exerciseId })
        .map { (muscle, ids) ->
            PendingMuscle(
                muscle,
                zones.getValue(muscle),
                ids.toSet().size,
            )
        }

    // Body parts missing from `BODY_PARTS_HEAD_TO_FEET` get index -1, which is mapped to 99, so
    // they sort after every listed part. Ties are ordered by the muscle id string.
    return (primaryGroups + secondaryGroups).sortedWith(
        compareBy(
            { BODY_PARTS_HEAD_TO_FEET.indexOf(it.bodyPartId).let { i -> if (i < 0) 99 else i } },
            { it.muscleId },
        ),
    )
}

@Composable
fun PendingMusclesScreen(
    userId: String,
    workoutId: String?,
    userMenu: UserMenuState,
    onBack: () -> Unit,
    onHome: () -> Unit,
    onPickMuscle: (String) -> Unit,
) {
    // The key combines user and workout so each session gets its own view model. The factory runs
    // only when no instance exists yet for that key.
    val repo = rememberRepository()
    val vm: PendingMusclesViewModel = viewModel(
        key = "pending-$userId-$workoutId",
        factory = viewModelFactory {
            initializer { PendingMusclesViewModel(repo, userId, workoutId) }
        },
    )
    // `rows` stays null until the repository has loaded. It is treated as empty for the
    // derivation, but the empty message below waits for it.
    val rows by vm.rows.collectAsStateWithLifecycle()
    val worked by vm.worked.collectAsStateWithLifecycle()
    val filters by vm.filters.collectAsStateWithLifecycle()
    val ctx = LocalContext.current

    val workedSecondary by vm.workedSecondary.collectAsStateWithLifecycle()
    // This flag lives in `PendingPrefs`, not in the view model. Its value is therefore shared by
    // every instance of this screen.
    val filterSecondary by PendingPrefs.filterSecondary.collectAsStateWithLifecycle()
    val secondaryLinks by vm.secondaryLinks.collectAsStateWithLifecycle()
    val zones by vm.zones.collectAsStateWithLifecycle()
    // Every input of `pendingMuscles` is a remember key, so a change to any one of them triggers a
    // recompute.
    val pending = remember(rows, worked, filters, workedSecondary, filterSecondary, secondaryLinks, zones) {
        pendingMuscles(rows ?: emptyList(), worked, filters, workedSecondary, filterSecondary, secondaryLinks, zones)
    }

    AppScaffold(
        stringResource(R.string.pending_muscles_title),
        onBack = onBack, onHome = onHome, userMenu = userMenu,
    ) { inner ->
        Column(Modifier.padding(inner)) {
            // Worked muscles are sorted by id, not by their displayed name. The no-session hint
            // only appears when nothing is worked and there is no workout.
            if (worked.isNotEmpty()) {
                val names = worked
                    .sortedBy { it }
                    .joinToString(", ") { ResourceNames.string(ctx, "muscle_$it") }
                Text(
                    text = stringResource(R.string.pending_worked, names),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.secondary,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                )
            } else if (workoutId == null) {
                Text(
                    text = stringResource(R.string.pending_no_session),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.secondary,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                )
            }
            // The block starts open. Plain `remember` does not keep the state across configuration
            // changes.
            var filtersOpen by remember { mutableStateOf(true) }
            Text(
                text = stringResource(R.string.pending_heading),
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { filtersOpen = !filtersOpen }
                    .padding(horizontal = 16.dp, vertical = 4.dp)
                    .semantics { contentDescription = "Filters block" },
            ) {
                // The arrow glyph reflects the current open state.
                Text(
                    text = (if (filtersOpen) "▼  " else "▶  ") + stringResource(R.string.filters_block),
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            if (filtersOpen) {
                FilterChip(
                    selected = filterSecondary,
                    onClick = { PendingPrefs.filterSecondary.value = !filterSecondary },
                    label = { Text(stringResource(R.string.pending_filter_secondary)) },
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .semantics { contentDescription = "Filter secondary" },
                )
                FilterBar(
                    filters = filters,
                    keys = FilterKey.values().toList(),
                    onToggleKey = vm::toggleFilter,
                    onToggleOption = vm::toggleOption,
                    onReset = vm::resetFilters,
                )
            }
            HorizontalDivider()
            // Titles and images are looked up by the `muscle_` prefix, and subtitles by the
            // `body_part_` prefix plus the exercise count.
            val muscleItems = pending.map { p ->
                val muscleKey = "muscle_${p.muscleId}"
                RowItem(
                    key = p.muscleId,
                    imageName = muscleKey,
                    title = ResourceNames.string(ctx, muscleKey),
                    subtitle = ResourceNames.string(ctx, "body_part_${p.bodyPartId}") +
                        " · " + stringResource(R.string.pending_exercises, p.exercises),
                )
            }
            // `onClick` passes the item key, which is the muscle id.
            ImageTextList(
                // No empty message until the rows have loaded.
                empty = if (rows != null) stringResource(R.string.pending_none) else null,
                items = muscleItems,
                onClick = { onPickMuscle(it.key) },
            )
        }
    }
}
