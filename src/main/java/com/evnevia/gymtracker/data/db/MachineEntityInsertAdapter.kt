package com.evnevia.gymtracker.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Insert half of CatalogDao's upsert of `machine`. The plain INSERT fails on an existing key, and
 * EntityUpsertAdapter then runs the matching update instead.
 */
public class MachineEntityInsertAdapter : EntityInsertAdapter<MachineEntity>() {
  protected override fun createQuery(): String =
      "INSERT INTO `machine` (`id`,`exercise_type_id`,`primary_muscle_id`,`brand`,`series`,`is_active`) VALUES (?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: MachineEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.exerciseTypeId)
    statement.bindText(3, entity.primaryMuscleId)
    val _tmpBrand: String? = entity.brand
    if (_tmpBrand == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpBrand)
    }
    val _tmpSeries: String? = entity.series
    if (_tmpSeries == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpSeries)
    }
    val _tmp: Int = if (entity.isActive) 1 else 0
    statement.bindLong(6, _tmp.toLong())
  }
}
