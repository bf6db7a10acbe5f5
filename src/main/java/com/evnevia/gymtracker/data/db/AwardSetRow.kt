/*
 * Flat query row holding one set's nullable reps, weight and unit, keyed by workout and exercise.
 */
package com.evnevia.gymtracker.data.db

data class AwardSetRow(val workoutId: String, val exerciseId: String, val reps: Double?, val weight: Double?, val weightUnit: String?)
