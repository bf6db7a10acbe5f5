package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Update half of CatalogDao's upsert of `exercise_measure`: rewrites every column of the row with the
 * entity's key. The key columns are written with their own values, so they never change.
 */
public class ExerciseMeasureEntityDeleteOrUpdateAdapter : EntityDeleteOrUpdateAdapter<ExerciseMeasureEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `exercise_measure` SET `exercise_id` = ?,`measure_type_id` = ?,`display_order` = ?,`is_required` = ? WHERE `exercise_id` = ? AND `measure_type_id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: ExerciseMeasureEntity) {
    statement.bindText(1, entity.exerciseId)
    statement.bindText(2, entity.measureTypeId)
    statement.bindLong(3, entity.displayOrder.toLong())
    val _tmp: Int = if (entity.isRequired) 1 else 0
    statement.bindLong(4, _tmp.toLong())
    statement.bindText(5, entity.exerciseId)
    statement.bindText(6, entity.measureTypeId)
  }
}
