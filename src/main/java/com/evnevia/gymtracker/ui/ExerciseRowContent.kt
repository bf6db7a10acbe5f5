/*
 * Draws one exercise row on the screen background: an image-and-text row whose title is looked up
 * from the row's titleKey through the given Context, with the summary as subtitle, and shown
 * dimmed while the row is pending.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.evnevia.gymtracker.ui.components.ImageTextRow
import com.evnevia.gymtracker.util.ResourceNames

@Suppress("FunctionName", "RedundantVisibilityModifier")
@Composable
public fun RowScope.ExerciseRowContent(
    row: DetailRow,
    context: Context,
    onOpen: (String) -> Unit,
) {
    Box(
        modifier = Modifier.background(MaterialTheme.colorScheme.background),
    ) {
        ImageTextRow(
            imageName = row.imageName,
            title = ResourceNames.string(context, row.titleKey),
            subtitle = row.summary,
            onClick = remember(onOpen, row) {
                // Remembered per onOpen and row, so recomposition reuses one action until either
                // changes; a tap hands the row's weId to onOpen.
                OpenExerciseAction(onOpen, row)
            },
            dimmed = row.pending,
        )
    }
}
