package com.evnevia.gymtracker.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Insert half of CatalogDao's upsert of `measure_type`. The plain INSERT fails on an existing key, and
 * EntityUpsertAdapter then runs the matching update instead.
 */
public class MeasureTypeEntityInsertAdapter : EntityInsertAdapter<MeasureTypeEntity>() {
  protected override fun createQuery(): String =
      "INSERT INTO `measure_type` (`id`,`dimension`,`default_unit`) VALUES (?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: MeasureTypeEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.dimension)
    statement.bindText(3, entity.defaultUnit)
  }
}
