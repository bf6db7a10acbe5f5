// Stand-in (stubs/README.md) for Google's code scanner (play-services-code-scanner), which needs Play services and a
// camera. It "scans" the text of the system property gymtracker.qr: with text, the scan succeeds with it; without, it
// is cancelled as when the user backs out. Its Task is the real one of play-services-tasks.
package com.google.mlkit.vision.codescanner

import android.content.Context
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.barcode.common.Barcode

class GmsBarcodeScannerOptions private constructor(val formats: List<Int>) {
    class Builder {
        private var formats = listOf<Int>()
        fun setBarcodeFormats(format: Int, vararg more: Int) = apply { formats = listOf(format) + more.toList() }
        fun build() = GmsBarcodeScannerOptions(formats)
    }
}

class GmsBarcodeScanner internal constructor() {
    fun startScan(): Task<Barcode> {
        val cancel = CancellationTokenSource()
        val source = TaskCompletionSource<Barcode>(cancel.token)
        val text = System.getProperty("gymtracker.qr")
        if (text.isNullOrEmpty()) cancel.cancel() else source.setResult(Barcode(text))
        return source.task
    }
}

object GmsBarcodeScanning {
    @JvmStatic
    fun getClient(context: Context, options: GmsBarcodeScannerOptions): GmsBarcodeScanner = GmsBarcodeScanner()
}
