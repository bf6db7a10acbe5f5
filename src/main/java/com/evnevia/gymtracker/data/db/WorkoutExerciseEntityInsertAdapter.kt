/*
 * Inserts a WorkoutExerciseEntity into workout_exercise by binding its seven fields to
 * placeholders 1 to 7, in the same order as the column list in createQuery.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class WorkoutExerciseEntityInsertAdapter : EntityInsertAdapter<WorkoutExerciseEntity>() {
  /**
   * OR ABORT reports a repeated id or any other constraint failure as an error instead of
   * overwriting the row.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `workout_exercise` (`id`,`workout_id`,`exercise_id`,`order_index`,`started_at`,`ended_at`,`routine_exercise_id`) VALUES (?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: WorkoutExerciseEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.workoutId)
    statement.bindText(3, entity.exerciseId)
    statement.bindLong(4, entity.orderIndex.toLong())
    statement.bindLong(5, entity.startedAt)
    // endedAt and routineExerciseId may be null, and then they store SQL NULL.
    val _tmpEndedAt: Long? = entity.endedAt
    if (_tmpEndedAt == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpEndedAt)
    }
    val _tmpRoutineExerciseId: String? = entity.routineExerciseId
    if (_tmpRoutineExerciseId == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpRoutineExerciseId)
    }
  }
}
