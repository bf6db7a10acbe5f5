package com.evnevia.gymtracker.ui.components

import androidx.compose.ui.geometry.Offset

/**
 * Keeps a photo scaled by [scale] covering its [w]×[h] box: the offset may move at most half the
 * overflow each way, so at scale 1 it is forced to zero.
 */
fun clampZoomablePhotoOffset(w: Float, h: Float, offset: Offset, scale: Float): Offset {
    val maxX = (scale - 1) * w / 2f
    val maxY = (scale - 1) * h / 2f
    return Offset(offset.x.coerceIn(-maxX, maxX), offset.y.coerceIn(-maxY, maxY))
}
