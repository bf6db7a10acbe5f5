/*
 * Starts a routine run for the user and opens its first exercise, or shows a toast when startRun
 * returns no exercise id.
 */
package com.evnevia.gymtracker.ui

import android.content.Context
import android.widget.Toast

import androidx.navigation.NavHostController

import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.data.repo.GymRepository

suspend fun startRunAndOpen(
    repoForRun: GymRepository,
    uid: String,
    id: String,
    ctx: Context,
    nav: NavHostController,
) {
    val firstExerciseId = repoForRun.routines.startRun(uid, id)
    if (firstExerciseId == null) Toast.makeText(ctx, R.string.routine_open_workout, Toast.LENGTH_LONG).show()
    else nav.navigate("exercise/$firstExerciseId")
}
