/*
 * Shows a list of items that a view model loads through the supplied loader, with an optional
 * search box to filter it. Loaded items are keyed by id, turned into rows with localized titles
 * and subtitles, and filtered by the typed query. A tapped row is matched back to its item by key
 * before onPick is called. The query lives only in this composition.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.ui.components.AppScaffold
import com.evnevia.gymtracker.ui.components.ImageTextList
import com.evnevia.gymtracker.ui.components.RowItem
import com.evnevia.gymtracker.ui.components.SearchField
import com.evnevia.gymtracker.ui.components.UserMenuState
import com.evnevia.gymtracker.util.ResourceNames

/**
 * Generic picker: a title, an optional search box and a list of
 * image/text rows built from the items returned by [loader].
 */
@Composable
fun PickerScreen(
    screenKey: String,
    title: String,
    searchable: Boolean,
    userMenu: UserMenuState,
    onBack: () -> Unit,
    onHome: () -> Unit,
    onPick: (PickItem) -> Unit,
    loader: suspend (GymRepository) -> List<PickItem>,
) {
    val repo = rememberRepository()
    // The factory is built on every recomposition, but viewModel uses it only when no instance
    // exists yet for screenKey, so the loader from the first composition is the one kept.
    val factory = viewModelFactory { initializer { PickerViewModel(repo, loader) } }
    val vm: PickerViewModel = viewModel(key = screenKey, factory = factory)
    val items by vm.items.collectAsStateWithLifecycle()
    val context = LocalContext.current
    var query by remember { mutableStateOf("") }

    AppScaffold(title = title, onBack = onBack, onHome = onHome, userMenu = userMenu) {
        Column(modifier = Modifier.padding(it)) {
            if (searchable) {
                SearchField(query = query, onQueryChange = { query = it }, label = stringResource(R.string.search))
            }
            val list = items.orEmpty()
            // Items keyed by id; the tapped row's item is resolved by map lookup.
            val itemById = list.associateBy { item -> item.id }
            // associateBy keeps the last item for a duplicate id at the first one's position: ids
            // [a, b, a] give two rows, a then b, with a built from the third item.
            val rows = itemById.values.map { item ->
                RowItem(
                    item.id,
                    item.imageName,
                    ResourceNames.string(context, item.titleKey),
                    item.subtitleKey?.let { ResourceNames.string(context, it) }
                )
            }.filter { row ->
                query.isBlank() || row.title.plain().contains(query.plain().trim())
            }
            // Map keys compare by content, so the handler is rebuilt only when the items or onPick
            // change, not on each recomposition.
            val onRowPick = remember(itemById, onPick) {
                { row: RowItem ->
                    val item = itemById[row.key]
                    if (item != null) onPick(item)
                }
            }
            ImageTextList(
                items = rows,
                onClick = onRowPick,
                empty = if (items != null) stringResource(R.string.no_results) else null
            )
        }
    }
}
