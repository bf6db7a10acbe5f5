/*
 * Scales text in Compose by replacing the font scale of LocalDensity with a factor derived from a
 * step that is saved in SharedPreferences. WithDefaultTextSize applies the app-wide step that
 * TextSize holds in a StateFlow, so TextSize.load should run before composition. ResizableBlock
 * keeps its own step per key in composition state and multiplies it onto the density already in
 * effect. Each button press writes the new step straight back to preferences.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.MutableStateFlow

import com.evnevia.gymtracker.R

@Composable
fun WithDefaultTextSize(content: @Composable () -> Unit) {
    // collectAsState recomposes this wrapper whenever setDefault or load changes the flow.
    val step by TextSize.defaultStep.collectAsState()
    val d = LocalDensity.current
    // Only fontScale changes, so dp sizes stay fixed. With a system fontScale of 1.0 and step 2,
    // sp text renders at 1.2.
    CompositionLocalProvider(
        LocalDensity provides Density(d.density, d.fontScale * TextSize.factor(step)),
    ) { content() }
}

// A smaller/bigger button pair overlaid at the top-right corner of a block. Scales only the block it wraps.
@Composable
fun ResizableBlock(key: String, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val ctx = LocalContext.current
    // Keyed on key, so a new key reloads its saved step. Otherwise the state survives
    // recomposition.
    val step = remember(key) { mutableIntStateOf(TextSize.blockStep(ctx, key)) }
    val d = LocalDensity.current
    Box(modifier, contentAlignment = Alignment.TopStart) {
        // Inside WithDefaultTextSize at step 2, a block at step 1 compounds to 1.2 × 1.1 = 1.32.
        CompositionLocalProvider(
            LocalDensity provides Density(d.density, TextSize.factor(step.intValue) * d.fontScale),
        ) { content() }
        // The buttons are drawn after the content, so they sit on top of it. Being outside the
        // inner provider, they ignore the block's own step.
        Row(Modifier.align(Alignment.TopEnd), verticalAlignment = Alignment.CenterVertically) {
            // The enabled bounds match the -3..5 range of clampStep.
            TextSizeButton(false, step.intValue > -3) {
                // The state is updated first, then the same clamped value is persisted.
                step.intValue = TextSize.clampStep(step.intValue - 1); TextSize.setBlockStep(ctx, key, step.intValue)
            }
            TextSizeButton(true, step.intValue < 5) {
                step.intValue = TextSize.clampStep(step.intValue + 1); TextSize.setBlockStep(ctx, key, step.intValue)
            }
        }
    }
}

@Composable
private fun TextSizeButton(up: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // The button shows only text glyphs, so this label serves as its accessibility description.
    val label = stringResource(if (up) R.string.text_bigger else R.string.text_smaller)
    IconButton(onClick, Modifier.size(40.dp).semantics { contentDescription = label }, enabled = enabled) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("A", fontSize = (if (up) 20 else 13).sp, fontWeight = FontWeight.Bold)
            Text(if (up) "↑" else "↓", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Text size steps (-3..5, 0 = normal): the app-wide default and one step per [ResizableBlock]
 * key, kept in the "gymtracker_text_size" preferences file.
 */
object TextSize {
    private const val PREFS = "gymtracker_text_size"
    private const val KEY_DEFAULT = "default_step"
    private const val BLOCK_PREFIX = "block_"

    /** The app-wide step, seeded from [load]. */
    val defaultStep = MutableStateFlow(0)

    fun load(c: Context) {
        // A missing key gives 0, and stored values outside -3..5 are clamped.
        defaultStep.value = clampStep(c.prefs().getInt(KEY_DEFAULT, 0))
    }

    fun setDefault(c: Context, step: Int) {
        val v = clampStep(step)
        // apply() saves asynchronously, while the flow updates at once.
        c.prefs().edit().putInt(KEY_DEFAULT, v).apply()
        defaultStep.value = v
    }

    /** The saved step of the block [key]; 0 when none is saved. */
    fun blockStep(c: Context, key: String): Int = clampStep(c.prefs().getInt(BLOCK_PREFIX + key, 0))

    fun setBlockStep(c: Context, key: String, step: Int) {
        // Nothing observes this write; ResizableBlock already holds the new value.
        c.prefs().edit().putInt(BLOCK_PREFIX + key, clampStep(step)).apply()
    }

    fun clampStep(step: Int): Int = step.coerceIn(-3, 5)

    /** Font scale of a step: 10 % per step, so -3 gives 0.7 and 5 gives 1.5. */
    fun factor(step: Int): Float = 1f + 0.1f * clampStep(step)

    /**
     * Each call looks up the same private preferences file by name.
     */
    private fun Context.prefs(): SharedPreferences = getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
