/*
 * Records one user's star rating of a routine, with a comment that defaults to empty.
 */
package com.evnevia.gymtracker.data.db

data class RoutineRatingEntity(
    val id:        String,
    val routineId: String,
    val userId:    String,
    val stars:   Double,
    val comment: String = "",
    val ratedAt: Long,
)
