package com.evnevia.gymtracker.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Insert half of CatalogDao's upsert of `exercise_measure`. The plain INSERT fails on an existing key, and
 * EntityUpsertAdapter then runs the matching update instead.
 */
public class ExerciseMeasureEntityInsertAdapter : EntityInsertAdapter<ExerciseMeasureEntity>() {
  protected override fun createQuery(): String =
      "INSERT INTO `exercise_measure` (`exercise_id`,`measure_type_id`,`display_order`,`is_required`) VALUES (?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ExerciseMeasureEntity) {
    statement.bindText(1, entity.exerciseId)
    statement.bindText(2, entity.measureTypeId)
    statement.bindLong(3, entity.displayOrder.toLong())
    val _tmp: Int = if (entity.isRequired) 1 else 0
    statement.bindLong(4, _tmp.toLong())
  }
}
