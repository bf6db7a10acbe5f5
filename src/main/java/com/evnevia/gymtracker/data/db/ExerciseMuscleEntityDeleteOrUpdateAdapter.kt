package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Update half of CatalogDao's upsert of `exercise_muscle`: rewrites every column of the row with the
 * entity's key. The key columns are written with their own values, so they never change.
 */
public class ExerciseMuscleEntityDeleteOrUpdateAdapter : EntityDeleteOrUpdateAdapter<ExerciseMuscleEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `exercise_muscle` SET `exercise_id` = ?,`muscle_id` = ?,`role` = ? WHERE `exercise_id` = ? AND `muscle_id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: ExerciseMuscleEntity) {
    statement.bindText(1, entity.exerciseId)
    statement.bindText(2, entity.muscleId)
    statement.bindText(3, entity.role)
    statement.bindText(4, entity.exerciseId)
    statement.bindText(5, entity.muscleId)
  }
}
