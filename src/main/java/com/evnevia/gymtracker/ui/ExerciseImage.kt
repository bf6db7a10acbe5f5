package com.evnevia.gymtracker.ui

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evnevia.gymtracker.ui.components.NamedImage

/** An exercise's thumbnail by drawable name; the placeholder while the name is not known yet. */
@Composable
fun ExerciseImage(name: String?, modifier: Modifier = Modifier) {
    NamedImage(name ?: "img_placeholder", modifier.size(48.dp))
}
