/*
 * Acts on a scanned QR code: qrAction combines the code's linked machine with the viewed value to
 * choose opening, linking or an unknown-code toast. Linking stores the code against that machine
 * and confirms with a toast.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import android.widget.Toast

import androidx.navigation.NavHostController

import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.repo.GymRepository

suspend fun scanQrNow(
    repoQr: GymRepository, qr: String, viewing: String?,
    main: MainViewModel, nav: NavHostController, ctx: Context,
) {
    when (val action = qrAction(repoQr.machineOfQr(qr), viewing)) {
        is QrAction.Open -> {
            val exs = repoQr.exercisesOfMachine(action.machineId)
            val wid = main.openWorkout.value?.id
            when {
                // Two or more exercises navigate to the machine's list through startWorkout's
                // callback.
                exs.size >= 2 -> main.startWorkout { nav.navigate("exercises_machine/${action.machineId}") }
                // One exercise with no open workout falls through to the machine screen, as does
                // zero exercises.
                wid != null && exs.size == 1 -> main.openExerciseEntry(repoQr, wid, exs[0].id) { nav.navigate("exercise/$it") }
                else -> nav.navigate("machine/${action.machineId}")
            }
        }
        is QrAction.Link -> { repoQr.linkQr(qr, action.machineId); Toast.makeText(ctx, R.string.qr_linked, Toast.LENGTH_LONG).show() }
        QrAction.Unknown -> Toast.makeText(ctx, R.string.qr_unknown, Toast.LENGTH_LONG).show()
    }
}
