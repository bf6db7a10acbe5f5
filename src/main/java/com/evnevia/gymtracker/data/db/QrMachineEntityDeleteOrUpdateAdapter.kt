package com.evnevia.gymtracker.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Update half of CatalogDao's upsert of `qr_machine`: rewrites every column of the row with the
 * entity's key. The key columns are written with their own values, so they never change.
 */
public class QrMachineEntityDeleteOrUpdateAdapter : EntityDeleteOrUpdateAdapter<QrMachineEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `qr_machine` SET `qr_value` = ?,`machine_id` = ?,`linked_at` = ? WHERE `qr_value` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: QrMachineEntity) {
    statement.bindText(1, entity.qrValue)
    statement.bindText(2, entity.machineId)
    statement.bindLong(3, entity.linkedAt)
    statement.bindText(4, entity.qrValue)
  }
}
