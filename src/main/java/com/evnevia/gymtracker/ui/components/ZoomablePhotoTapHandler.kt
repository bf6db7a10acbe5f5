package com.evnevia.gymtracker.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer handler for the zoomable photo's tap gestures. Owns
 * two concerns:
 *
 *  1. Double-tap to toggle zoom (fit ↔ 3x anchored under the tap). The
 *     offset from the center to the tap is multiplied by S − 1 = 2 on
 *     both axes.
 *
 *  2. Single tap to navigate pages in edge zones (right quarter → next,
 *     left quarter → prev). Center taps do nothing.
 */
private class ZoomablePhotoTapHandler(
    private val w: Float,
    private val h: Float,
    private val scale: MutableFloatState,
    private val offset: MutableState<Offset>,
    private val onNext: (() -> Unit)?,
    private val onPrev: (() -> Unit)?,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onDoubleTap = { tap ->
                if (scale.floatValue > 1f) {
                    // Any scale above 1, including one reached by pinching, drops back to fit. The
                    // offset resets with it so the photo re-centres.
                    scale.floatValue = 1f
                    offset.value = Offset.Zero
                } else {
                    val s = 3f
                    scale.floatValue = s
                    // At 3x the offset keeps the tapped point under the finger. With w = 400 and
                    // tap.x = 300, x = (200 − 300) × 2 = −200, and 200 + 100 × 3 − 200 = 300.
                    val centered = Offset(
                        x = (w / 2f - tap.x) * (s - 1f),
                        y = (h / 2f - tap.y) * (s - 1f),
                    )
                    offset.value = clampZoomablePhotoOffset(w, h, centered, s)
                }
            },
            onTap = { tap ->
                when {
                    // Zones come from the pointer scope's size, not w. Between 25% and 75% nothing
                    // happens, and a null callback ignores the tap.
                    tap.x > size.width * 0.75f -> onNext?.invoke()
                    tap.x < size.width * 0.25f -> onPrev?.invoke()
                    else -> Unit
                }
            },
        )
    }
}
