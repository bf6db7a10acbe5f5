/*
 * Maps each body part id of a type to a pick with prefixed names.
 */
package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.repo.GymRepository

suspend fun GymRepository.bodyPartPicks(type: String): List<PickItem> =
    bodyPartIds(type).map { PickItem(it, "bodypart_$it", "body_part_$it") }
