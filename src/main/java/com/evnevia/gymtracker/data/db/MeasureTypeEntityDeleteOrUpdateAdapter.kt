package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Update half of CatalogDao's upsert of `measure_type`: rewrites every column of the row with the
 * entity's key. The key columns are written with their own values, so they never change.
 */
public class MeasureTypeEntityDeleteOrUpdateAdapter : EntityDeleteOrUpdateAdapter<MeasureTypeEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `measure_type` SET `id` = ?,`dimension` = ?,`default_unit` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: MeasureTypeEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.dimension)
    statement.bindText(3, entity.defaultUnit)
    statement.bindText(4, entity.id)
  }
}
