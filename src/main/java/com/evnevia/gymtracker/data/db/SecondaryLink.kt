/*
 * Pairs an exercise id with a muscle id as a secondary link.
 */
package com.evnevia.gymtracker.data.db

data class SecondaryLink(val exerciseId: String, val muscleId: String)
