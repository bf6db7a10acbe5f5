/*
 * Turns pinch and pan gestures into updates of the scale and offset states held by the zoomable
 * photo. Each event scales the old offset by the zoom ratio, adds the pan and shifts toward the
 * pinch centroid. It then clamps the result for the new scale with clampZoomablePhotoOffset.
 */
package com.evnevia.gymtracker.ui.components

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer handler for the zoomable photo. Owns pinch-zoom +
 * single-finger pan.
 */
private class ZoomablePhotoTransformHandler(
    private val w: Float,
    private val h: Float,
    private val scale: MutableFloatState,
    private val offset: MutableState<Offset>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTransformGestures(panZoomLock = false) { centroid, pan, zoom, _ ->
            val old = scale.floatValue
            // Zoom is kept between 1x and 6x, so an old scale of 4 with a zoom of 2 gives 6, not
            // 8.
            val new = (old * zoom).coerceIn(1f, 6f)
            val newOff = if (new <= 1f) {
                Offset.Zero
            } else {
                // For example, offset (10, 0) at 2x pinched to 4x becomes (20, 0), plus the pan.
                val panned = offset.value * (new / old) + pan
                // Shift by (view_center - centroid) * (new/old - 1) so the zoom
                // follows the pinch centroid.
                val center = Offset(w / 2f, h / 2f)
                val anchoredOffset = panned + (center - centroid) * (new / old - 1f)
                clampZoomablePhotoOffset(w, h, anchoredOffset, new)
            }
            offset.value = newOff
            scale.floatValue = new
        }
    }
}
