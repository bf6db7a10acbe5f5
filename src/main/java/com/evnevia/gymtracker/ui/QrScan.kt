package com.evnevia.gymtracker.ui

import android.content.Context
import android.widget.Toast
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.evnevia.gymtracker.R

fun qrAction(linkedMachine: String?, viewingMachine: String?): QrAction = when {
    // An already linked machine wins. The viewed machine is linked only when nothing is linked
    // yet.
    linkedMachine != null -> QrAction.Open(linkedMachine)
    viewingMachine != null -> QrAction.Link(viewingMachine)
    else -> QrAction.Unknown
}

// Scan a QR code and hand its raw string to [onValue]. Uses Google Code Scanner (Play Services): the system scans
// WITHOUT requesting CAMERA, so the app stays off that sensitive permission.
fun scanQr(context: Context, onValue: (String) -> Unit) {
    // Restricting the scanner to QR means other barcode formats are not reported.
    val scanner = GmsBarcodeScanning.getClient(
        context, GmsBarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build(),
    )
    // A null rawValue never calls onValue, and a cancelled scan reaches neither listener.
    scanner.startScan()
        .addOnSuccessListener { barcode -> barcode.rawValue?.let(onValue) }
        .addOnFailureListener { Toast.makeText(context, R.string.qr_failed, Toast.LENGTH_LONG).show() }
}
