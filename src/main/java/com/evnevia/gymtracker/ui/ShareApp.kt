/*
 * Shows a dialog that offers to share the app, with a QR code drawn from a fixed matrix of row
 * strings. The caller supplies both actions, and the dialog keeps no state of its own. The confirm
 * button calls onShareLink, while a tap outside, the back gesture and the cancel button all call
 * onDismiss. The code is painted on a Canvas as black squares over a white background, inset by a
 * blank border four modules wide.
 */
package com.evnevia.gymtracker.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.evnevia.gymtracker.R

/** Download page of the app. */
internal const val DOWNLOAD_PAGE_URL = "https://downloads.example/app/descargar"

/**
 * Pre-encoded QR code matrix, one string per row ('1' = dark module), so the app needs no
 * QR library. Drawn on a canvas, with a content description for TalkBack.
 */
private val QR_ROWS = listOf(
    "111111100010000000111101001111111",
    "100000100101100111101110101000001",
    "101110101110001100101101101011101",
    "101110101111000000101010101011101",
    "101110101101111111111101001011101",
    "100000101011111000001100001000001",
    "111111101010101010101010101111111",
    "000000001100100010100111000000000",
    "101111100110111001000011001111100",
    "000010011001111011111101001101111",
    "111110111101011111000110100010110",
    "010001001000110101110110011011100",
    "100001111001101110000010100011011",
    "110110010011100101111111101001111",
    "001010111111010110101000111111110",
    "110011000010000100011110111011100",
    "011011101000001101001010010111001",
    "010111000011110010111101001101101",
    "001101101010110110100000011110110",
    "110001011000001110011110011111111",
    "010011110001010100110011010111011",
    "101011000001010110011001001001101",
    "100000110100011000100000110010110",
    "101010001000100010010110111011110",
    "101101111111001001000010111110010",
    "000000001111001011110100100010101",
    "111111100010111101000001101010110",
    "100000101010000111110111100011111",
    "101110101100000010001010111111000",
    "101110101010000100111101110010011",
    "101110101110011111101110011101100",
    "100000100110010100100111000011100",
    "111111101100011101001011110100010"
)

/**
 * Whether the dialog closes after sharing is up to the caller, since the confirm button only calls
 * onShareLink and never onDismiss.
 */
@Composable
fun ShareAppDialog(onShareLink: () -> Unit, onDismiss: () -> Unit) {
    // The string is read here because stringResource is composable and cannot be called inside the
    // non-composable semantics block below.
    val desc = stringResource(R.string.share_app_qr_desc)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onShareLink) { Text(stringResource(R.string.share_app_link)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
        title = { Text(stringResource(R.string.share_app)) },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The hint sits above the code, and both are centred by the Column's horizontal
                // alignment.
                Text(stringResource(R.string.share_app_hint), style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(12.dp))
                // With 33 rows, this gives 33 + 8 = 41 cells across, and the same count is used
                // for both axes.
                val cellsCount = QR_ROWS.size + 4 * 2 // matrix + 4-module quiet zone per side
                // The white background fills both the light modules and the quiet zone, so only
                // the dark modules need to be drawn.
                Canvas(
                    modifier = Modifier
                        .size(240.dp)
                        .background(Color.White)
                        .semantics { contentDescription = desc }
                ) {
                    // The cell size is taken from the width alone, which assumes a square canvas
                    // and rows as long as the list. At 240 dp on a 3x display the canvas is 720
                    // px, so 720 / 41 gives a cell of about 17.56 px.
                    val cell = size.width / cellsCount
                    // The row index gives y and the character index gives x, and '0' cells are
                    // skipped.
                    QR_ROWS.forEachIndexed { y, row ->
                        row.forEachIndexed { x, c ->
                            if (c == '1') {
                                // Each module is shifted by four cells for the quiet zone. The
                                // extra half pixel on the last row and column spills only into
                                // that border.
                                drawRect(
                                    color = Color.Black,
                                    topLeft = Offset((x + 4) * cell, (y + 4) * cell),
                                    // slight overlap so adjacent modules leave no hairline gaps
                                    size = Size(cell + 0.5f, cell + 0.5f)
                                )
                            }
                        }
                    }
                }
            }
        }
    )
}
