/*
 * Passes a workout's closing rating and reason to the repository unchanged.
 */
package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.repo.GymRepository

suspend fun submitClosingRating(repo: GymRepository, workoutId: String, rating: String, reason: String) {
    repo.rateClosing(workoutId, rating, reason)
}
