/*
 * Shows photos named by strings, first in an inline carousel and then in a full-screen viewer
 * dialog. PhotoCarousel holds the current index and a zoom flag, and a tap on the photo opens
 * PhotoViewerDialog. Both screens step through photos with PhotoArrows, using wrap-around index
 * arithmetic. Inside the viewer, ZoomablePhoto adds pinch zoom, panning, double-tap and swipe, and
 * its swipes call the same prev/next lambdas as the arrows. Each name is turned into a drawable id
 * through ResourceNames.drawable, remembered per name.
 */
package com.evnevia.gymtracker.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.evnevia.gymtracker.util.ResourceNames

/**
 * Photo carousel with prev/next arrows and an "i/N" counter; tapping the photo opens the full-screen zoom viewer.
 */
@Composable
fun PhotoCarousel(names: List<String>, modifier: Modifier = Modifier, height: Int = 260, description: String = "", fillHeight: Boolean = false) {
    // An empty list draws nothing; any other path would read names[0] and throw.
    if (names.isEmpty()) return
    // Keyed on names, so a new list starts again at 0, and the index cannot point past the end of
    // a shorter list.
    var index by remember(names) { mutableIntStateOf(0) }
    var zoom by remember { mutableStateOf(false) }
    val n = names.size
    Box(modifier.fillMaxWidth().height(height.dp), contentAlignment = Alignment.TopStart) {
        val current = names[index]
        PhotoImage(current, Modifier.fillMaxSize().clickable { zoom = true }.semantics { contentDescription = "Photo $description" }, fillHeight = fillHeight)
        if (n > 1) {
            // Adding n keeps the dividend non-negative, because Kotlin's % keeps the sign of the
            // left operand. For example, with n=4, prev from 0 gives (0-1+4)%4=3, and next from 3
            // gives 0.
            PhotoArrows(index, n, onPrev = { index = (index - 1 + n) % n }, onNext = { index = (index + 1) % n }, modifier = Modifier.align(Alignment.Center).fillMaxWidth())
            // The counter is 1-based, so index 2 of 5 shows "3/5".
            Text("${index + 1}/$n", style = MaterialTheme.typography.labelMedium, color = Color.White, modifier = Modifier.align(Alignment.BottomCenter).background(Color(0x99000000), RoundedCornerShape(10.dp)).padding(horizontal = 8.dp, vertical = 2.dp))
        }
    }
    // The list is rotated so the viewer opens on the photo shown here, keeping the same wrap order.
    if (zoom) PhotoViewerDialog(names.drop(index) + names.take(index), onDismiss = { zoom = false })
}

/**
 * Full-screen black viewer with a close button and an optional action button. The action button
 * appears only when both actionLabel and onAction are given. names must be non-empty, since
 * names[index] is read at once.
 */
@Composable
fun PhotoViewerDialog(names: List<String>, actionLabel: String? = null, onAction: (() -> Unit)? = null, onDismiss: () -> Unit) {
    var index by remember(names) { mutableIntStateOf(0) }
    val n = names.size
    // usePlatformDefaultWidth=false lets the dialog span the full screen width instead of the
    // platform's default dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            ZoomablePhoto(
                names[index], modifier = Modifier.fillMaxSize(),
                onPrev = if (n > 1) { { index = (index - 1 + n) % n } } else null,
                onNext = if (n > 1) { { index = (index + 1) % n } } else null,
            )
            if (n > 1) PhotoArrows(index, n, onPrev = { index = (index - 1 + n) % n }, onNext = { index = (index + 1) % n }, modifier = Modifier.align(Alignment.Center).fillMaxWidth())
            IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd).padding(8.dp).semantics { contentDescription = "Close photo" }) { Icon(Icons.Default.Close, null, tint = Color.White) }
            if (actionLabel != null && onAction != null) {
                Button(onClick = onAction, modifier = Modifier.align(Alignment.BottomCenter).padding(24.dp).semantics { contentDescription = "Add from photo" }) { Text(actionLabel) }
            }
        }
    }
}

/** Pinch zoom 1…3 with pan kept inside the photo; a horizontal swipe at scale 1 goes to the previous/next photo. */
@Composable
private fun ZoomablePhoto(name: String, modifier: Modifier, onPrev: (() -> Unit)? = null, onNext: (() -> Unit)? = null) {
    val context = LocalContext.current
    val res = remember(name) { ResourceNames.drawable(context, name) }
    // Scale and offset are keyed on name, so moving to another photo resets it to scale 1 with no
    // offset.
    var scale by remember(name) { mutableFloatStateOf(1f) }
    var offset by remember(name) { mutableStateOf(Offset.Zero) }
    BoxWithConstraints(modifier.clipToBounds()) {
        val w = constraints.maxWidth.toFloat(); val h = constraints.maxHeight.toFloat()
        // Keeps the scaled photo covering the box: the offset may move at most half the overflow each way.
        fun clamp(o: Offset, s: Float): Offset {
            // The limit is half the overflow of the scaled box. For example, w=1000 at s=2 gives
            // maxX=500, and at s=1 both limits are 0, so no pan is possible.
            val maxX = (s - 1) * w / 2f; val maxY = (s - 1) * h / 2f
            return Offset(o.x.coerceIn(-maxX, maxX), o.y.coerceIn(-maxY, maxY))
        }
        Image(
            painterResource(res), null, Modifier.fillMaxSize().padding(8.dp)
                .pointerInput(name) {
                    awaitEachGesture {
                        // requireUnconsumed=false starts the gesture even if another handler has
                        // already consumed the down event.
                        awaitFirstDown(requireUnconsumed = false)
                        var swipe = 0f
                        do {
                            val event = awaitPointerEvent()
                            val zoom = event.calculateZoom()
                            val pan = event.calculatePan()
                            // A pinch, or any movement while zoomed, is handled as zoom/pan and
                            // consumed. At scale 1 without a pinch the changes are left
                            // unconsumed, so the double-tap detector below still receives them.
                            if (zoom != 1f || scale > 1f) {
                                // Scale stays within 1 to 3.
                                val newScale = (scale * zoom).coerceIn(1f, 3f)
                                // The offset is rescaled by the zoom ratio before pan is added and
                                // the result clamped. For example, offset.x=100 at scale 2 with
                                // zoom 1.5 becomes 150 at scale 3, where the limit for w=1000 is
                                // 1000.
                                offset = clamp(offset * (newScale / scale) + pan, newScale)
                                scale = newScale
                                event.changes.forEach { it.consume() }
                            } else {
                                // Only horizontal movement is summed; the direction is judged once
                                // all fingers lift.
                                swipe += pan.x
                            }
                        } while (event.changes.any { it.pressed })
                        // A zoomed photo never changes page; only at scale 1 can a swipe navigate.
                        if (scale <= 1f) {
                            // The threshold is a quarter of the width. For w=1000, a swipe of -300
                            // (leftward) goes to the next photo and +300 to the previous one,
                            // while 200 either way does nothing.
                            if (swipe < -w / 4f) onNext?.invoke() else if (swipe > w / 4f) onPrev?.invoke()
                        }
                    }
                }
                .pointerInput(name) {
                    // Double-tap toggles the zoom: from any zoom back to 1 with no offset, or from
                    // 1 to 2.
                    detectTapGestures(onDoubleTap = {
                        if (scale > 1f) {
                            scale = 1f; offset = Offset.Zero
                        } else {
                            // At scale 1 the offset has been clamped to zero, so clamping it for
                            // scale 2 keeps the zoom centered.
                            scale = 2f; offset = clamp(offset, 2f)
                        }
                    })
                }
                .graphicsLayer { scaleX = scale; scaleY = scale; translationX = offset.x; translationY = offset.y }
                .semantics { contentDescription = "Zoomable photo" },
            contentScale = ContentScale.Fit,
        )
    }
}

/** Wide photos (intrinsic aspect ratio above 1.15) are always fitted; others fill the height when asked to. */
@Composable private fun PhotoImage(name: String, modifier: Modifier, sitsOnWhite: Boolean = true, fillHeight: Boolean = false) {
    val context = LocalContext.current
    val res = remember(name) { ResourceNames.drawable(context, name) }
    val painter = painterResource(res)
    val size = painter.intrinsicSize
    // Unspecified intrinsic size and zero height both count as not wide, which also avoids
    // dividing by zero. For example, 1600×1000 gives 1.6 > 1.15, so the photo is wide.
    val wide = size != Size.Unspecified && size.height > 0f && (size.width / size.height) > 1.15f
    val base = modifier.clip(RoundedCornerShape(12.dp))
    // FillHeight applies only when fillHeight is set and the photo is not wide; otherwise the
    // whole photo is fitted inside the box.
    Image(painter, null, base, contentScale = if (fillHeight && !wide) ContentScale.FillHeight else ContentScale.Fit)
}

/**
 * Draws translucent round previous/next buttons pinned to the left and right edges of the given
 * modifier's box. Wrap-around is left to the onPrev and onNext lambdas supplied by the callers.
 */
@Composable private fun PhotoArrows(index: Int, n: Int, onPrev: () -> Unit, onNext: () -> Unit, modifier: Modifier) {
    Box(modifier) {
        IconButton(onClick = onPrev, modifier = Modifier.align(Alignment.CenterStart).background(Color(0x66000000), RoundedCornerShape(50)).semantics { contentDescription = "Previous photo" }) { Icon(Icons.Default.ChevronLeft, null, tint = Color.White) }
        IconButton(onClick = onNext, modifier = Modifier.align(Alignment.CenterEnd).background(Color(0x66000000), RoundedCornerShape(50)).semantics { contentDescription = "Next photo" }) { Icon(Icons.Default.ChevronRight, null, tint = Color.White) }
    }
}
