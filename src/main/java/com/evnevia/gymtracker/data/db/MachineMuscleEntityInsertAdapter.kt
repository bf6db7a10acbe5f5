package com.evnevia.gymtracker.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Insert half of CatalogDao's upsert of `machine_muscle`. The plain INSERT fails on an existing key, and
 * EntityUpsertAdapter then runs the matching update instead.
 */
public class MachineMuscleEntityInsertAdapter : EntityInsertAdapter<MachineMuscleEntity>() {
  protected override fun createQuery(): String =
      "INSERT INTO `machine_muscle` (`machine_id`,`muscle_id`,`role`) VALUES (?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: MachineMuscleEntity) {
    statement.bindText(1, entity.machineId)
    statement.bindText(2, entity.muscleId)
    statement.bindText(3, entity.role)
  }
}
