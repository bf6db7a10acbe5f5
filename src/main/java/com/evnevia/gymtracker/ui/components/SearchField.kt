/*
 * A single-line outlined search box that passes each edit to the caller through onQueryChange, so
 * the caller owns the query and must pass it back as query. The clear button shows only while
 * query is non-empty, and it sends an empty string through the same callback.
 */
package com.evnevia.gymtracker.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

@Composable
fun SearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied first, so the full-width sizing and the 16/8 dp padding sit
    // inside whatever the caller set.
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        label = { Text(label) },
        trailingIcon = if (query.isNotEmpty()) {
            { IconButton(onClick = { onQueryChange("") }, modifier = Modifier.semantics { contentDescription = "Clear search" }) { ClearSearchIcon() } }
        } else null,
        singleLine = true,
    )
}

/** The clear button's cross; the button carries the "Clear search" label. */
@Composable
fun ClearSearchIcon() {
    Icon(Icons.Filled.Clear, contentDescription = null)
}
