// Stand-in (stubs/README.md) for ML Kit's Barcode: the result the stand-in code scanner hands back, its raw text only.
package com.google.mlkit.vision.barcode.common

class Barcode(val rawValue: String?) {
    companion object {
        const val FORMAT_QR_CODE = 256
    }
}
