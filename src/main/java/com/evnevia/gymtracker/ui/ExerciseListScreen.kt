/*
 * Builds the exercise and machine list screen. A view model supplies rows, query, filters, sort,
 * availability and stack as flows, and the screen derives the visible list from them in remembered
 * steps: scope to a muscle's candidates, then one machine, then availability and stack, then
 * filterExercises, then regroup. Filter, sort and yes/no chips write back through view-model
 * setters, which updates the flows and recomputes the list. Row titles and search text come from
 * resource keys chosen by nameKey, which depends on how many rows share a machine, so
 * rowsPerMachine must exist before any name lookup. Picking a row maps its key back to the
 * underlying row and passes that row to onPick.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.compose.runtime.collectAsState

import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.db.ExerciseListRow
import com.evnevia.gymtracker.ui.components.ImageTextList
import com.evnevia.gymtracker.ui.components.RowItem
import com.evnevia.gymtracker.ui.components.SearchField
import com.evnevia.gymtracker.ui.components.UserMenuState
import com.evnevia.gymtracker.util.ResourceNames

/**
 * Each option is (id, (image name, label)), and the image and label keys use different prefixes.
 * For example, TYPE id x gives image type_x but label exercise_type_x. The body list gets an extra
 * leading all option before the parts.
 */
fun optionsOf(key: FilterKey, context: Context): List<Pair<String, Pair<String, String>>> =
    when (key) {
        FilterKey.KIND -> KINDS.map {
            it to ("kind_$it" to ResourceNames.string(context, "kind_$it"))
        }
        FilterKey.TYPE -> TYPES.map {
            it to ("type_$it" to ResourceNames.string(context, "exercise_type_$it"))
        }
        FilterKey.BODY -> (listOf("all") + BODY_PARTS_HEAD_TO_FEET).map {
            it to ("bodypart_$it" to ResourceNames.string(context, "body_part_$it"))
        }
    }

/**
 * muscleId switches on the per-muscle candidate view, with a heading and a collapsible filter
 * block. machineOnly limits rows to one machine. Both act only on the screen side, yet both are
 * part of the view-model key.
 */
@Composable
fun ExerciseListScreen(
    userId: String, mode: ListMode, userMenu: UserMenuState,
    onBack: () -> Unit, onHome: () -> Unit,
    muscleId: String? = null,
    machineOnly: String? = null,
    workoutId: String? = null,
    onPick: (com.evnevia.gymtracker.data.db.ExerciseListRow) -> Unit
) {
    val repository = rememberRepository()
    // The key holds every argument, so each combination of mode, user, muscle, machine and workout
    // gets its own view model, with its own query, filter and sort state. Only repository, userId,
    // mode and workoutId reach the constructor.
    val vm: ExerciseListViewModel = viewModel(
        key = "exlist-$mode-$userId-$muscleId-$machineOnly-$workoutId",
        factory = viewModelFactory {
            initializer { ExerciseListViewModel(repository, userId, mode, workoutId) }
        })
    // rows may be null. Every step below treats null as empty, and only the empty-list message at
    // the end tells the two apart, showing no message for null.
    val all by vm.rows.collectAsStateWithLifecycle()
    val query by vm.query.collectAsStateWithLifecycle()
    val filters by vm.filters.collectAsStateWithLifecycle()
    val sort by vm.sort.collectAsStateWithLifecycle()
    val availability by vm.availability.collectAsStateWithLifecycle()
    val stack by vm.stack.collectAsStateWithLifecycle()
    val secondaryLinks by vm.secondaryLinks.collectAsStateWithLifecycle()
    val usedExercises by vm.usedExercises.collectAsStateWithLifecycle()
    // This preference comes from PendingPrefs rather than the view model, so it is not part of the
    // view-model key.
    val filterSecondary by PendingPrefs.filterSecondary.collectAsStateWithLifecycle()
    val context = androidx.compose.ui.platform.LocalContext.current
    val free = stringResource(R.string.free_exercise)
    val unavail = stringResource(R.string.not_available_short)
    // Counts rows per machine. For example, machine ids m1, m1, m2 give {m1=2, m2=1}, and rows
    // without a machine are skipped. nameKey and the variant flag both read this map.
    val rowsPerMachine = remember(all) { (all ?: emptyList()).mapNotNull { it.machineId }.groupingBy { it }.eachCount() }
    // Machine lists offer only type and body filters; every other mode gets every FilterKey.
    val keys = if (mode == ListMode.MACHINES) listOf(FilterKey.TYPE, FilterKey.BODY) else FilterKey.values().toList()
    // Exercise ids whose secondary link names the current muscle, passed to muscleCandidates
    // below.
    val secondaryOfMuscle = remember(secondaryLinks, muscleId) {
        secondaryLinks.filter { it.muscleId == muscleId }.map { it.exerciseId }.toSet()
    }
    // Null when no muscle is given, which turns off both candidate scoping and regrouping below.
    // Otherwise muscleCandidates gets the inverted filterSecondary preference, and its result is
    // keyed by exercise id. Each entry carries the group, used and secondary values read later.
    val candidates = remember(all, muscleId, secondaryOfMuscle, usedExercises, filterSecondary) {
        if (muscleId == null) null else {
            muscleCandidates(all ?: emptyList(), muscleId, secondaryOfMuscle, usedExercises, !filterSecondary) {
                nameOf(context, mode, rowsPerMachine, it)
            }.associateBy { it.row.exerciseId }
        }
    }
    // Filtering runs in this order: candidate scope, single machine, availability, stack, then
    // filterExercises with the query, dimension filters and sort. In SELECT_EXERCISE mode
    // filterExercises is told to keep only available rows. Search matches against allNames, while
    // sorting uses nameOf.
    val shown = remember(all, filters, query, sort, availability, stack, muscleId, machineOnly, candidates) {
        val scoped = if (candidates != null) (all ?: emptyList()).filter { candidates.containsKey(it.exerciseId) } else all ?: emptyList()
        // When candidates exist, the result is re-sorted by candidate group (0 when missing) and
        // then by lowercased name. So the chosen sort mode only decides the order when no muscle
        // is given.
        filterExercises(
            scoped.filter { machineOnly == null || it.machineId == machineOnly }.byAvailability(availability).byStack(stack), filters, query,
            onlyAvailable = mode == ListMode.SELECT_EXERCISE,
            sort = sort,
            nameOf = { nameOf(context, mode, rowsPerMachine, it) },
            searchNamesOf = { allNames(context, mode, rowsPerMachine, it) }
        ).let { base ->
            if (candidates != null) base.sortedWith(compareBy({ candidates[it.exerciseId]?.group ?: 0 }, { nameOf(context, mode, rowsPerMachine, it).lowercase() })) else base
        }
    }
    // A muscle's own resource name takes precedence over the mode title.
    val title = muscleId?.let { com.evnevia.gymtracker.util.ResourceNames.string(context, "muscle_$it") }
        ?: stringResource(if (mode == ListMode.MACHINES) R.string.machines_title else R.string.exercises_title)
    val rowsById = remember(shown) { shown.associateBy { it.exerciseId } }
    // Picks resolve only through the shown rows, and a key missing from rowsById does nothing.
    // Both values are remembered, so the callback given to ImageTextList stays the same object
    // until shown or onPick changes.
    val onRowPick: (RowItem) -> Unit = remember(rowsById, onPick) { { row: RowItem -> rowsById[row.key]?.let(onPick) } }

    com.evnevia.gymtracker.ui.components.AppScaffold(title, onBack, onHome, userMenu) { p ->
        Column(Modifier.padding(p)) {
            // Per-muscle view only: a heading with the muscle name, then a collapsible filter bar.
            // filtersOpen starts open and lasts while this block stays in composition.
            muscleId?.let { mId ->
                var filtersOpen by remember { androidx.compose.runtime.mutableStateOf(true) }
                Text(
                    stringResource(R.string.pending_heading) + "\n" +
                            com.evnevia.gymtracker.util.ResourceNames.string(context, "muscle_$mId"),
                    Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.titleMedium
                )
                // "Filters block" — collapse toggle for the entire block.
                Row(
                    Modifier.fillMaxWidth().clickable { filtersOpen = !filtersOpen }
                        .padding(horizontal = 16.dp, vertical = 4.dp)
                        .semantics { contentDescription = "Filters block" },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        if (filtersOpen) "▼  " + stringResource(R.string.filters_block) else "▶  " + stringResource(R.string.filters_block),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.titleSmall
                    )
                }

                if (filtersOpen) {
                    // canReset also covers availability and stack, so reset appears even when only
                    // those narrow the list.
                    FilterBar(
                        filters, keys, vm::toggleFilter, vm::toggleOption,
                        onReset = vm::resetFilters,
                        canReset = availability != AvailabilityFilter.ALL || stack != StackFilter.ALL
                    )
                }

                HorizontalDivider()
            }
            SearchField(query, vm::setQuery, stringResource(R.string.search_exercise))
            Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The QR button appears only when the menu state supplies a scan action.
                userMenu.onScanQr?.let { onScanQr ->
                    androidx.compose.material3.IconButton(
                        onClick = onScanQr,
                        modifier = Modifier.size(32.dp).semantics { contentDescription = "Scan machine QR (list)" }
                    ) { com.evnevia.gymtracker.ui.components.UiIcon(com.evnevia.gymtracker.ui.components.Icon.QrCode) }
                }
                // Inside this loop, mode is the SortMode being drawn, not the screen's ListMode.
                // Every mode other than ALPHA gets the usage label.
                SortMode.values().forEach { mode ->
                    val label = stringResource(if (mode == SortMode.ALPHA) R.string.sort_alpha else R.string.sort_usage)
                    FilterChip(
                        selected = sort == mode,
                        onClick = { vm.setSort(mode) },
                        label = { Text(label) },
                        modifier = Modifier.semantics { contentDescription = "Sort $label" }
                    )
                }
            }
            // Filters block - only shown (and collapsible) when viewing Machines
            var machFiltersOpen by remember { androidx.compose.runtime.mutableStateOf(true) }
            // machFiltersOpen is remembered outside this if, so it exists in every mode, but only
            // the machine list shows its toggle.
            if (mode == ListMode.MACHINES) {
                Row(
                    Modifier.fillMaxWidth().clickable { machFiltersOpen = !machFiltersOpen }
                        .padding(horizontal = 16.dp, vertical = 4.dp)
                        .semantics { contentDescription = "Filters block" },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        if (machFiltersOpen) "▼  " + stringResource(R.string.filters_block) else "▶  " + stringResource(R.string.filters_block),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.titleSmall
                    )
                }
            }
            // The section below hides only for a collapsed machine list. In other modes the
            // condition is always true, so the filter bar below always shows when no muscle is
            // given.
            if (!(mode == ListMode.MACHINES && !machFiltersOpen)) {
            // Availability and Stack filters, only for users who may maintain machines.
            if (mode == ListMode.MACHINES) {
                val list = all ?: emptyList()
                // Maintainers and admins count as admin, and canMark adds center managers. Both
                // read role flows with collectAsState, so a role change recomposes the screen and
                // can show or hide the chips.
                val isAdmin = Roles.canMaintain(userId) ||
                    Roles.admin.collectAsState().value
                val canMark = isAdmin || Roles.centerManager.collectAsState().value
                // canMark already includes isAdmin, so this block shows exactly when canMark
                // holds.
                if (isAdmin || canMark) {
                    // All three counts come from the full loaded list, not the shown rows, so they
                    // stay the same when the query or other filters change.
                    val avYes = stringResource(R.string.avail_yes)
                    // Clicking yes or no toggles between ALL and that filter.
                    YesNoFilter(
                        avYes,
                        availability == AvailabilityFilter.AVAILABLE,
                        availability == AvailabilityFilter.UNAVAILABLE,
                        list.byAvailability(AvailabilityFilter.ALL).size,
                        list.byAvailability(AvailabilityFilter.AVAILABLE).size,
                        list.byAvailability(AvailabilityFilter.UNAVAILABLE).size,
                        "Availability",
                        { vm.setAvailability(AvailabilityFilter.ALL) },
                        {
                            // Yes toggles its own state. With AVAILABLE set, a tap returns to ALL;
                            // with ALL or UNAVAILABLE set, it selects AVAILABLE.
                            vm.setAvailability(
                                if (availability == AvailabilityFilter.AVAILABLE)
                                    AvailabilityFilter.ALL else AvailabilityFilter.AVAILABLE
                            )
                        },
                        {
                            // The same toggle applies for no: UNAVAILABLE goes back to ALL,
                            // anything else becomes UNAVAILABLE.
                            vm.setAvailability(
                                if (availability == AvailabilityFilter.UNAVAILABLE)
                                    AvailabilityFilter.ALL else AvailabilityFilter.UNAVAILABLE
                            )
                        })
                }
                // Reruns whenever canMark changes. Because it sits inside the collapsible block,
                // collapsing the block cancels it and reopening starts it again.
                androidx.compose.runtime.LaunchedEffect(canMark) {
                    com.evnevia.gymtracker.data.BackOfficeRepository
                        .syncRoleFilters(canMark, vm)
                }
                // A separate rememberRepository call, used only by the load below.
                val repo = rememberRepository()
                // Keyed on Unit, so it runs once each time this part enters composition: when the
                // machine list opens and again after each reopen of the collapsed block.
                androidx.compose.runtime.LaunchedEffect(Unit) {
                    com.evnevia.gymtracker.data.BackOfficeRepository
                        .load(repo, userId, context)
                }
                if (canMark) {
                    val swLabel = stringResource(R.string.stack_with)
                    // Counts include only rows that belong to a machine.
                    val withRules = list.byStack(StackFilter.ALL).count { it.machineId != null }
                    val stackY = list.byStack(StackFilter.CONFIRMED).count { it.machineId != null }
                    val stackN = list.byStack(StackFilter.UNCONFIRMED).count { it.machineId != null }
                    YesNoFilter(
                        swLabel,
                        stack == StackFilter.CONFIRMED,
                        stack == StackFilter.UNCONFIRMED,
                        withRules, stackY, stackN, "Stack",
                        { vm.setStack(StackFilter.ALL) },
                        {
                            // Same toggle rule as availability: tapping the selected chip returns
                            // to ALL.
                            vm.setStack(
                                if (stack == StackFilter.CONFIRMED) StackFilter.ALL
                                else StackFilter.CONFIRMED
                            )
                        },
                        {
                            vm.setStack(
                                if (stack == StackFilter.UNCONFIRMED) StackFilter.ALL
                                else StackFilter.UNCONFIRMED
                            )
                        })
                }
            }
            // With a muscle, the filter bar sits in the collapsible block above.
            if (muscleId == null) FilterBar(
                filters, keys, vm::toggleFilter, vm::toggleOption,
                onReset = vm::resetFilters,
                canReset = availability != AvailabilityFilter.ALL || stack != StackFilter.ALL
            )
            }

            // Builds display items from the already filtered and ordered rows, so the list order
            // is the order of shown.
            val rowItems = shown.map { r ->
                val isMachine = r.machineId != null
                val img = ResourceNames.exerciseImageName(r.machineId, r.primaryMuscleId, r.code, true)
                val name = nameOf(context, mode, rowsPerMachine, r)
                val cand = candidates?.get(r.exerciseId)
                // dup and secondary can only be true in the per-muscle view, where candidates
                // exist.
                val dup = cand?.used == true
                val secondary = cand?.secondary == true
                // Parts are joined with " · " after blanks are dropped. A used, unavailable row
                // gives the already_used text, then the not_available_short text. An available
                // machine row gives its machine_sub text (with series, or empty, as the third
                // argument) and its product text, dropping either if blank. An available free row
                // gives the free_exercise text.
                val sub = listOfNotNull(
                    if (dup) stringResource(R.string.already_used) else null,
                    if (secondary) stringResource(R.string.works_secondary) else null,
                    if (!r.isAvailable) unavail
                    else if (isMachine) listOf(
                        com.evnevia.gymtracker.util.ResourceNames
                            .string(context, "machine_sub_${r.machineId}", r.series ?: ""),
                        com.evnevia.gymtracker.util.ResourceNames
                            .string(context, "machine_product_${r.machineId}", "")
                    ).filter { it.isNotBlank() }.joinToString(" · ")
                    else free
                ).filter { it.isNotBlank() }.joinToString(" · ")
                // The row is dimmed when it is unavailable or already used. variant parses as
                // (machine row count, else 1) > 1, so it is true only for rows whose machine has
                // at least two rows. For example, m1 with 2 rows gives true, and a free row gives
                // false.
                RowItem(
                    key = r.exerciseId,
                    imageName = img,
                    title = name,
                    subtitle = sub,
                    favorite = r.isFavorite,
                    dimmed = !r.isAvailable || dup,
                    photos = if (mode == ListMode.SELECT_EXERCISE) {
                        // Photos are built only when selecting an exercise. A free row gets one
                        // image from exerciseImageName. A machine row gets exercise_<code> only if
                        // its code is listed in MACHINE_EXERCISE_IMAGE, followed by the machine's
                        // photos.
                        if (r.machineId == null) listOf(ResourceNames.exerciseImageName(
                            r.machineId, r.primaryMuscleId, r.code))
                        else (if (r.code in com.evnevia.gymtracker.util.ResourceNames
                                        .MACHINE_EXERCISE_IMAGE) listOf("exercise_${r.code}") else emptyList()) +
                            com.evnevia.gymtracker.util.ResourceNames
                                .machinePhotos(context, r.machineId)
                    } else emptyList(),
                    variant = r.machineId?.let { rowsPerMachine[it] ?: 1 } ?: 1 > 1
                )
            }
            // The empty message is passed only once rows are non-null; while rows is null the list
            // shows no message.
            ImageTextList(
                rowItems, onRowPick,
                empty = if (all != null) stringResource(R.string.no_exercises_found) else null
            )
        }
    }
}

/** Resource key of a row's title; `machine_<id>` for machines with a single row. */
private fun nameKey(
    mode: ListMode, rowsPerMachine: Map<String, Int>,
    context: Context, r: ExerciseListRow
): String = when {
    // In MACHINES mode, a machine with one row, or with no count, is titled by the machine itself.
    // With {m1=2}, each m1 row instead uses its exercise title key, so the two rows read
    // differently. Other modes always use exerciseTitleKey.
    mode == ListMode.MACHINES && r.machineId != null &&
        (rowsPerMachine[r.machineId] ?: 1) <= 1 -> "machine_${r.machineId}"
    else -> com.evnevia.gymtracker.util.ResourceNames.exerciseTitleKey(
        context, r.machineId, r.code
    )
}

/**
 * Resolves nameKey's key to display text. Titles, sorting and candidate regrouping all call it, so
 * they agree on each row's name.
 */
private fun nameOf(
    context: Context, mode: ListMode, rowsPerMachine: Map<String, Int>,
    r: ExerciseListRow
): String = ResourceNames.string(context, nameKey(mode, rowsPerMachine, context, r))

/** Title in both languages plus machine product and code, used for searching. */
private fun allNames(
    context: Context, mode: ListMode, rowsPerMachine: Map<String, Int>,
    r: ExerciseListRow
): String = buildString {
    // Joins the title texts from bothLanguages with spaces, so a query in either language can
    // match.
    append(com.evnevia.gymtracker.util.ResourceNames
        .bothLanguages(context, nameKey(mode, rowsPerMachine, context, r)).joinToString(" "))
    // Machine rows also append their product and code texts, so a machine can be found by either.
    if (r.machineId != null) {
        append(' ').append(com.evnevia.gymtracker.util.ResourceNames
            .string(context, "machine_product_${r.machineId}", ""))
        append(' ').append(com.evnevia.gymtracker.util.ResourceNames
            .string(context, "machine_code_${r.machineId}", ""))
    }
}

/** A selectable tile: image with a label below. */
@Composable
fun FilterTile(
    image: String, label: String, selected: Boolean, size: Int, dimWhenOff: Boolean = false,
    onClick: () -> Unit
) {
    // The tile is size plus 44 dp wide; for example, size 56 gives a 100 dp tile around a 56 dp
    // image. clip comes before clickable so the press ripple stays inside the rounded corners.
    // Unselected tiles fade to 35% opacity only when dimWhenOff is set.
    val shape = RoundedCornerShape(12.dp)
    Column(
        Modifier.width((size + 44).dp).clip(shape).clickable(onClick = onClick)
            .alpha(if (dimWhenOff && !selected) 0.35f else 1f)
            .then(if (selected) Modifier.border(BorderStroke(2.dp, MaterialTheme.colorScheme.primary), shape)
                else Modifier)
            .padding(4.dp)
            .semantics { contentDescription = label; this.selected = selected },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        com.evnevia.gymtracker.ui.components.NamedImage(image, Modifier.size(size.dp))
        // A single line keeps tiles of one row the same height; long labels are cut instead of
        // wrapping.
        Text(label, textAlign = TextAlign.Center, maxLines = 1, style = MaterialTheme.typography.labelSmall)
    }
}

/** Filter bar: row 1 = dimension chips; rows below = selected dimensions' options.
 *  [onReset] is rendered only when there is something to reset, i.e. [canReset] is set,
 *  a dimension is active, or a key narrows the list. */
@Composable
fun FilterBar(
    filters: FilterState,
    keys: List<FilterKey>,
    onToggleKey: (FilterKey) -> Unit,
    onToggleOption: (FilterKey, String) -> Unit,
    onReset: (() -> Unit)? = null,
    canReset: Boolean = false
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    androidx.compose.foundation.lazy.LazyRow(
        contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Reset button — always first in the Row 1 chip list. Hidden until there is
        // something to reset.
        run {
            // Any active dimension counts, as does any key whose selection narrows the list. A
            // missing onReset hides the button whatever the state.
            val anyFilterOn = filters.active.isNotEmpty() || keys.any { filters.narrows(it) }
            if (onReset != null && (canReset || anyFilterOn)) {
                item {
                    androidx.compose.material3.IconButton(
                        onClick = onReset,
                        modifier = Modifier.semantics { contentDescription = "Reset filters" }
                    ) { com.evnevia.gymtracker.ui.components.UiIcon(com.evnevia.gymtracker.ui.components.Icon.Refresh) }
                }
            }
        }
        // One chip per key, in keys order. The label appends the number of picked options, so two
        // body parts give the title followed by " (2)", and zero adds nothing.
        items(keys.size) { i ->
            val k = keys[i]
            FilterChip(
                selected = k in filters.active, onClick = { onToggleKey(k) },
                label = {
                    val count = when (k) {
                        FilterKey.KIND -> filters.kinds.size
                        FilterKey.TYPE -> filters.types.size
                        FilterKey.BODY -> filters.bodyParts.size
                    }
                    Text(stringResource(k.titleRes) + (if (count > 0) " ($count)" else ""))
                },
            )
        }
    }
    // Only the given keys get option rows, so an active key outside keys, such as KIND on the
    // machine list, shows nothing here. Option rows follow keys order, not the order in which
    // dimensions were turned on.
    val active = keys.filter { it in filters.active }
    active.forEach { k ->
        val selected = when (k) {
            FilterKey.KIND -> filters.kinds
            FilterKey.TYPE -> filters.types
            FilterKey.BODY -> filters.bodyParts
        }
        // Each option is (id, (image name, label)). The id is what we pass to
        // onToggleOption, never a translated label.
        val options = optionsOf(k, context)
        // Each active dimension gets its own horizontally scrollable row of options.
        androidx.compose.foundation.lazy.LazyRow(
            contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 12.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Items are keyed by option id, so Compose tracks each option by id rather than by
            // position.
            items(options.size, key = { options[it].first }) { idx ->
                val (opt, resourcePair) = options[idx]
                val (prefix, optionLabel) = resourcePair
                // Selection is shown only by the border. A tap sends the untranslated id together
                // with its dimension.
                Column(
                    Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { onToggleOption(k, opt) }
                        .then(if (opt in selected) Modifier.border(
                            androidx.compose.foundation.BorderStroke(2.dp, MaterialTheme.colorScheme.primary),
                            androidx.compose.foundation.shape.RoundedCornerShape(12.dp)
                        ) else Modifier)
                        .padding(6.dp)
                        .semantics { contentDescription = optionLabel; this.selected = opt in selected },
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // prefix holds the image name from optionsOf, such as bodypart_all for the
                    // leading body option.
                    com.evnevia.gymtracker.ui.components.NamedImage(prefix, Modifier.size(56.dp))
                    Text(
                        optionLabel,
                        style = MaterialTheme.typography.labelSmall,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/**
 * An "all" chip, the label, then a yes chip and a no chip, each with its count.
 * The "all" chip is selected when neither yes nor no is.
 */
@Composable
private fun YesNoFilter(
    label: String,
    yes: Boolean, no: Boolean,
    nAll: Int, nYes: Int, nNo: Int,
    tag: String,
    onAll: () -> Unit, onYes: () -> Unit, onNo: () -> Unit
) {
    // The row scrolls horizontally, so long labels and large counts stay reachable on narrow
    // screens.
    Row(
        Modifier.padding(horizontal = 16.dp).horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The all chip is selected only when neither yes nor no is. It always calls onAll, which
        // the callers use to set ALL.
        FilterChip(
            selected = !yes && !no, onClick = onAll,
            label = { Text(stringResource(R.string.avail_all) + " ($nAll)", maxLines = 1) },
            modifier = Modifier.semantics { contentDescription = "$tag all" })
        Text(label, maxLines = 1, style = MaterialTheme.typography.labelLarge)
        // Selection state comes only from yes. The label is a bold check mark in a fixed color
        // followed by the count.
        FilterChip(
            selected = yes, onClick = onYes,
            label = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("✓", fontWeight = FontWeight.Bold, color = androidx.compose.ui.graphics.Color(0xFF2E7D32))
                    Text(" ($nYes)", maxLines = 1)
                }
            },
            modifier = Modifier.semantics { contentDescription = "$tag yes" })
        // Mirrors the yes chip with a bold cross, reading only no for its selected state.
        FilterChip(
            selected = no, onClick = onNo,
            label = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("✕", fontWeight = FontWeight.Bold, color = androidx.compose.ui.graphics.Color(0xFFC62828))
                    Text(" ($nNo)", maxLines = 1)
                }
            },
            modifier = Modifier.semantics { contentDescription = "$tag no" })
    }
}
