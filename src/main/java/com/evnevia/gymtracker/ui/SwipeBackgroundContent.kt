/*
 * Paints what shows behind a swipe-to-dismiss row. While a swipe is under way, it fills the area
 * with CrimsonSoft and shows a white delete icon whose description comes from string resources.
 * When the row is at rest, the fill is transparent and nothing is drawn. The icon sits at the
 * start edge for a start-to-end swipe and at the end edge otherwise.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.evnevia.gymtracker.R

@Suppress("FunctionName", "RedundantVisibilityModifier")
@Composable
public fun RowScope.SwipeBackgroundContent(
    state: SwipeToDismissBoxState,
) {
    // dismissDirection stays Settled while no drag is in progress, so both the fill and the icon
    // depend on this flag.
    val isActive = state.dismissDirection != SwipeToDismissBoxValue.Settled
    val bg = if (isActive) CrimsonSoft else Color.Transparent
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bg)
            .padding(horizontal = 24.dp),
        contentAlignment = if (state.dismissDirection == SwipeToDismissBoxValue.StartToEnd) {
            Alignment.CenterStart
        } else {
            // Both EndToStart and Settled land here; when Settled the box is empty and
            // transparent, so the alignment shows nothing.
            Alignment.CenterEnd
        },
    ) {
        if (isActive) {
            Icon(
                imageVector = Icons.Filled.Delete,
                contentDescription = stringResource(R.string.delete),
                tint = Color.White,
            )
        }
    }
}
