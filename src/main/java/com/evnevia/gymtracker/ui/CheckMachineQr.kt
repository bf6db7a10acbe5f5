/*
 * Links a scanned QR to the machine, or asks to confirm replacing one.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.evnevia.gymtracker.R

internal suspend fun checkMachineQr(vm: MachineDetailViewModel, context: Context, askReplaceQr: MutableState<Boolean>) {
    // With a QR already linked, this only raises the replace prompt and does not scan.
    if (vm.hasQr()) askReplaceQr.value = true else scanQr(context) { qr ->
        vm.linkQr(qr); Toast.makeText(context, R.string.qr_linked, Toast.LENGTH_LONG).show()
    }
}
