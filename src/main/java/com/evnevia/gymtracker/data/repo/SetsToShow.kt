/*
 * Pairs a list of planned sets with the SetsSource they came from, and at stays null unless a
 * caller sets it.
 */
package com.evnevia.gymtracker.data.repo

data class SetsToShow(
  val source: SetsSource,
  val sets: List<PlannedSet>,
  val at: Long? = null,
)
