/*
 * Draws workout data onto a 1080-pixel-wide white bitmap and hands it to other apps as a PNG. Each
 * render function first works out the full canvas height from its line, row, zone and muscle
 * counts. It then draws from top to bottom, moving a running baseline `y` down the image. Each
 * share function renders its image and writes it to the same cache subfolder under a fixed file
 * name, so every share replaces the last file of that kind. It then exposes the file through a
 * FileProvider URI in a chooser Intent.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.util.Formats
import com.evnevia.gymtracker.util.ResourceNames
import java.io.File
import java.io.FileOutputStream

/**
 * Renders a session as a shareable PNG: header with the session totals, then one row per exercise
 * (icon, title and summary). Drawn with plain Canvas.
 */
fun renderSessionImage(
    context: Context,
    startedAt: Long,
    endedAt: Long?,
    totals: SessionTotals,
    rows: List<DetailRow>,
): Bitmap {
    val w = 1080
    val pad = 48
    val img = 132
    // Each exercise row is 160 px tall: the 132 px icon plus 28 px of spacing.
    val rowH = img + 28

    val title = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 54f; typeface = Typeface.DEFAULT_BOLD; color = Color.rgb(20, 30, 50)
    }
    val big = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 44f; typeface = Typeface.DEFAULT_BOLD; color = Color.rgb(20, 30, 50)
    }
    val body = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 38f; color = Color.rgb(40, 50, 70) }
    val small = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 34f; color = Color.rgb(100, 110, 130) }

    val lines = buildList {
        // A null `endedAt` means the session is still running, so the duration is measured up to
        // now.
        add(context.getString(R.string.totals_duration, Formats.duration(startedAt, endedAt ?: System.currentTimeMillis())))
        if (totals.strengthSets > 0) add(
            context.getString(R.string.totals_strength, totals.strengthSets, Formats.grouped(totals.reps), Formats.grouped(totals.volumeKg)))
        if (totals.cardioSets > 0) add(
            context.getString(R.string.totals_cardio, totals.cardioSets,
                Formats.duration(0, totals.cardioSeconds * 1000L), Formats.kmFromMeters(totals.cardioMeters)))
    }
    // The height is reserved ahead of drawing, so it has to match what is drawn. For example, 3
    // header lines and 5 rows give 180+168+40 = 388 for the header, and 388+5*160+90 = 1278 in
    // all.
    val headerH = 180 + lines.size * 56 + 40
    val h = headerH + rows.size * rowH + 90
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val c = Canvas(bmp)
    c.drawColor(Color.WHITE)

    // The `y` value is a text baseline for `drawText`, not the top of a glyph.
    var y = 114f
    c.drawText("GymTracker", pad.toFloat(), y, title); y += 62f
    c.drawText(Formats.dateTime(startedAt), pad.toFloat(), y, small); y += 56f
    // Only the first line (the duration) uses the larger bold paint.
    lines.forEachIndexed { i, s -> c.drawText(s, pad.toFloat(), y, if (i == 0) big else body); y += 56f }
    y += 6f
    c.drawLine(pad.toFloat(), y, (w - pad).toFloat(), y,
        Paint().apply { color = Color.rgb(225, 228, 235); strokeWidth = 3f }); y += 28f

    rows.forEach { row ->
        val id = ResourceNames.drawable(context, row.imageName)
        // If the drawable cannot be decoded, `decodeResource` returns null, so the row is drawn
        // without an icon but keeps its text.
        BitmapFactory.decodeResource(context.resources, id)?.let { src ->
            c.drawBitmap(Bitmap.createScaledBitmap(src, img, img, true), pad.toFloat(), y, null)
        }
        val tx = (pad + img + 28).toFloat()
        // With the fixed sizes this is 1080-48-208 = 824 px of text width.
        val maxW = (w - pad - tx)
        val t = ResourceNames.string(context, row.titleKey)
        // The header `title` paint is reused for rows after being shrunk to 40 px, so the header
        // must be drawn before this point.
        title.textSize = 40f
        // The icon's top edge sits at `y`, while the title and summary baselines fall at y+56 and
        // y+108, inside the 160 px row.
        c.drawText(TextUtils.ellipsize(t, title, maxW, TextUtils.TruncateAt.END).toString(), tx, y + 56f, title)
        c.drawText(TextUtils.ellipsize(row.summary, body, maxW, TextUtils.TruncateAt.END).toString(), tx, y + 108f, body)
        y += rowH
    }
    return bmp
}

fun shareSession(
    context: Context, startedAt: Long, endedAt: Long?, totals: SessionTotals, rows: List<DetailRow>,
) {
    val bmp = renderSessionImage(context, startedAt, endedAt, totals, rows)
    // `mkdirs` does nothing harmful if the folder already exists.
    val dir = File(context.cacheDir, "share").apply { mkdirs() }
    val file = File(dir, "session.png")
    // The `use` block closes the stream even if `compress` throws. For PNG the quality argument is
    // ignored because the format is lossless.
    FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    // `getUriForFile` throws IllegalArgumentException if the provider's configured paths do not
    // cover this file.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "image/png"
        putExtra(Intent.EXTRA_STREAM, uri)
        // Without this read grant, the receiving app could not open the content URI.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    // NEW_TASK allows the chooser to start even when `context` is not an Activity.
    context.startActivity(
        Intent.createChooser(send, context.getString(R.string.share_session)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}

/**
 * Renders a finished workout as a PNG: total time + aggregate totals, then one block per body zone
 * (with its icon) listing the muscles trained in that zone with per-muscle set and volume counts.
 */
fun renderSummaryImage(context: Context, s: WorkoutSummary): Bitmap {
    val w = 1080
    val pad = 48

    val title = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 54f; typeface = Typeface.DEFAULT_BOLD; color = Color.rgb(20, 30, 50)
    }
    val big = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 44f; typeface = Typeface.DEFAULT_BOLD; color = Color.rgb(20, 30, 50)
    }
    val body = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 38f; color = Color.rgb(40, 50, 70) }
    val small = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 34f; color = Color.rgb(100, 110, 130) }

    val head = buildList {
        add(context.getString(R.string.summary_time, Formats.duration(s.startedAt, s.endedAt)))
        add(context.getString(R.string.summary_total_sets, s.totalSets))
        // Volume is rounded to a whole number of kilograms before it is grouped.
        add(context.getString(R.string.summary_total_volume, Formats.grouped(Math.round(s.totalVolumeKg))))
        if (s.cardioSeconds > 0 || s.cardioMeters > 0)
            add(context.getString(R.string.summary_cardio,
                Formats.duration(0, s.cardioSeconds * 1000L), Formats.kmFromMeters(s.cardioMeters)))
    }
    val itemH = 52
    // Each zone takes 124 px of heading, 52 px per muscle and 30 px of gap, so a zone with 3
    // muscles takes 124+156+30 = 310 px.
    val zoneH = s.zones.sumOf { 124 + it.muscles.size * itemH + 30 }
    // For example, 4 head lines and one 3-muscle zone give 178+224+60+310+90 = 862 px. An empty
    // list adds 60 px for the empty-state line instead.
    val h = 178 + head.size * 56 + 60 + zoneH + 90 + (if (s.zones.isEmpty()) 60 else 0)
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val c = Canvas(bmp)
    c.drawColor(Color.WHITE)

    var y = 114f
    c.drawText("GymTracker · ${context.getString(R.string.summary_title)}", pad.toFloat(), y,
        title.apply { textSize = 46f }); y += 62f
    c.drawText(Formats.dateTime(s.startedAt), pad.toFloat(), y, small); y += 56f
    head.forEachIndexed { i, t -> c.drawText(t, pad.toFloat(), y, if (i == 0) big else body); y += 56f }
    c.drawLine(pad.toFloat(), y, (w - pad).toFloat(), y,
        Paint().apply { color = Color.rgb(225, 228, 235); strokeWidth = 3f }); y += 60f

    // The empty-state text is drawn at the baseline the first zone would otherwise have used.
    if (s.zones.isEmpty()) c.drawText(context.getString(R.string.summary_empty), pad.toFloat(), y, body)
    s.zones.forEach { zone ->
        BitmapFactory.decodeResource(context.resources,
            ResourceNames.drawable(context, "bodypart_${zone.bodyPartId}"))
            ?.let { src ->
                c.drawBitmap(Bitmap.createScaledBitmap(src, 96, 96, true), pad.toFloat(), y - 44f, null)
            }
        val tx = (pad + 120).toFloat()
        c.drawText(ResourceNames.string(context, "body_part_${zone.bodyPartId}"), tx, y, big)
        c.drawText(context.getString(R.string.summary_sets_volume, zone.sets,
            Formats.grouped(Math.round(zone.volumeKg))), tx, y + 52f, small)
        var ry = y + 112f
        zone.muscles.forEach { m ->
            val name = m.muscleId?.let { ResourceNames.string(context, "muscle_$it") } ?: "-"
            val meta = context.getString(R.string.summary_sets_volume, m.sets, Formats.grouped(Math.round(m.volumeKg)))
            // The name is cut short so it leaves the right-aligned metadata plus a 20 px gap. The
            // space starts from 1080-48-168 = 864 px, less the width of the metadata.
            c.drawText(
                TextUtils.ellipsize(name, body, (w - pad - tx) - body.measureText(meta) - 20f,
                    TextUtils.TruncateAt.END).toString(), tx, ry, body)
            // The metadata is right-aligned by starting it at the right margin minus its measured
            // width.
            c.drawText(meta, (w - pad - body.measureText(meta)), ry, body)
            ry += itemH
        }
        // The next zone's baseline lands 112+52n+42 = 154+52n below this one, which equals the
        // 124+52n+30 reserved per zone in `zoneH`.
        y = ry + 42f
    }
    return bmp
}

fun shareSummary(context: Context, s: WorkoutSummary) {
    val bmp = renderSummaryImage(context, s)
    val dir = File(context.cacheDir, "share").apply { mkdirs() }
    // The name differs from the session image, so sharing a summary does not overwrite a shared
    // session file.
    val file = File(dir, "summary.png")
    FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "image/png"
        putExtra(Intent.EXTRA_STREAM, uri)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    context.startActivity(
        Intent.createChooser(send, context.getString(R.string.share_summary)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
    )
}
