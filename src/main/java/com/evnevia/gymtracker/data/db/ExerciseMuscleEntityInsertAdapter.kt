package com.evnevia.gymtracker.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Insert half of CatalogDao's upsert of `exercise_muscle`. The plain INSERT fails on an existing key, and
 * EntityUpsertAdapter then runs the matching update instead.
 */
public class ExerciseMuscleEntityInsertAdapter : EntityInsertAdapter<ExerciseMuscleEntity>() {
  protected override fun createQuery(): String =
      "INSERT INTO `exercise_muscle` (`exercise_id`,`muscle_id`,`role`) VALUES (?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ExerciseMuscleEntity) {
    statement.bindText(1, entity.exerciseId)
    statement.bindText(2, entity.muscleId)
    statement.bindText(3, entity.role)
  }
}
