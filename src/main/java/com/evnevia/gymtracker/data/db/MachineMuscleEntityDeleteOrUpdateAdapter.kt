package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Update half of CatalogDao's upsert of `machine_muscle`: rewrites every column of the row with the
 * entity's key. The key columns are written with their own values, so they never change.
 */
public class MachineMuscleEntityDeleteOrUpdateAdapter : EntityDeleteOrUpdateAdapter<MachineMuscleEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `machine_muscle` SET `machine_id` = ?,`muscle_id` = ?,`role` = ? WHERE `machine_id` = ? AND `muscle_id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: MachineMuscleEntity) {
    statement.bindText(1, entity.machineId)
    statement.bindText(2, entity.muscleId)
    statement.bindText(3, entity.role)
    statement.bindText(4, entity.machineId)
    statement.bindText(5, entity.muscleId)
  }
}
