/*
 * Rewrites the workout_exercise row whose id matches the entity. All seven columns are bound as
 * SET placeholders 1 to 7, and the id is bound again as placeholder 8 for the WHERE clause.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

public class WorkoutExerciseEntityUpdateAdapter : EntityDeleteOrUpdateAdapter<WorkoutExerciseEntity>() {
  /**
   * The id is both set and matched with one value, so the row keeps its key; if no row matches,
   * nothing is updated.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `workout_exercise` SET `id` = ?,`workout_id` = ?,`exercise_id` = ?,`order_index` = ?,`started_at` = ?,`ended_at` = ?,`routine_exercise_id` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: WorkoutExerciseEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.workoutId)
    statement.bindText(3, entity.exerciseId)
    statement.bindLong(4, entity.orderIndex.toLong())
    statement.bindLong(5, entity.startedAt)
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
    // Placeholder 8 must stay last, because it is the WHERE clause's id.
    statement.bindText(8, entity.id)
  }
}
