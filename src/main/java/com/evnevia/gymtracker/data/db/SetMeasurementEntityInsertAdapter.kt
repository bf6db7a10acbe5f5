/*
 * Writes a SetMeasurementEntity into set_measurement by binding setId, measureTypeId, value and
 * unit to placeholders 1 to 4.
 */
package com.evnevia.gymtracker.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class SetMeasurementEntityInsertAdapter : EntityInsertAdapter<SetMeasurementEntity>() {
  /**
   * OR REPLACE deletes a row that clashes on a key or unique constraint before inserting, so
   * saving the same measurement again overwrites it.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `set_measurement` (`set_id`,`measure_type_id`,`value`,`unit`) VALUES (?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: SetMeasurementEntity) {
    statement.bindText(1, entity.setId)
    statement.bindText(2, entity.measureTypeId)
    statement.bindDouble(3, entity.value)
    statement.bindText(4, entity.unit)
  }
}
