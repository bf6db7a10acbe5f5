package com.evnevia.gymtracker.data.db

// "Pending-entry" predicate: a set with pending=1 exists AND no set with
// pending=0 exists on the same workout_exercise. A workout_exercise with some
// sets pending=0 and others pending=1 is not matched.
const val PENDING_ENTRY_SQL =
    "(EXISTS (SELECT 1 FROM exercise_set ps WHERE ps.workout_exercise_id = we.id AND ps.pending = 1) " +
    "AND NOT EXISTS (SELECT 1 FROM exercise_set ds WHERE ds.workout_exercise_id = we.id AND ds.pending = 0))"
