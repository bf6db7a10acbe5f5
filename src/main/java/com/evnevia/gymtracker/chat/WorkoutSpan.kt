/*
 * Holds a workout's id and start time, with end null while open.
 */
package com.evnevia.gymtracker.chat

data class WorkoutSpan(val id: String, val start: Long, val end: Long?)
