/*
 * One planned set: a list of triples and a mark, blank by default.
 */
package com.evnevia.gymtracker.data.repo

data class PlannedSet(val values: List<Triple<String, Double, String>>, val mark: String = "")
