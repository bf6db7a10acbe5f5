/*
 * Draws the backdrop behind a row while it is swiped for dismissal: a tinted box with a white
 * delete icon on the side the swipe uncovers. Everything it shows comes from the swipe state's
 * dismissDirection, read on each composition.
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

class SwipeBackground(private val state: SwipeToDismissBoxState) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Settled means no swipe is under way, so the colour and icon appear only while the row is
        // dragged in either direction.
        val active = state.dismissDirection != SwipeToDismissBoxValue.Settled
        // A start-to-end swipe uncovers the start edge, so the icon sits there; every other
        // direction, settled included, aligns it to the end.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(if (active) CrimsonSoft else Color.Transparent)
                .padding(horizontal = 24.dp),
            contentAlignment = if (state.dismissDirection == SwipeToDismissBoxValue.StartToEnd)
                Alignment.CenterStart
            else Alignment.CenterEnd,
        ) {
            // The delete string resource serves as the icon's content description for
            // accessibility services.
            if (active) Icon(Icons.Filled.Delete, stringResource(R.string.delete), tint = Color.White)
        }
    }
}
