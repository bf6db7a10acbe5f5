package com.evnevia.gymtracker.data.repo

import com.evnevia.gymtracker.data.db.RoutineEntity

// Favourite routines first; the sort is stable, so the others keep their order.
internal fun List<RoutineEntity>.favoritesFirst(favs: Set<String>): List<RoutineEntity> =
    sortedByDescending { it.id in favs }
