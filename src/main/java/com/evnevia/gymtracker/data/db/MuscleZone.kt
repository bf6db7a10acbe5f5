/*
 * Plain pairing of a muscle id with its body part id.
 */
package com.evnevia.gymtracker.data.db

data class MuscleZone(val muscleId: String, val bodyPartId: String)
