package com.evnevia.gymtracker.data.db

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Insert half of CatalogDao's upsert of `qr_machine`. The plain INSERT fails on an existing key, and
 * EntityUpsertAdapter then runs the matching update instead.
 */
public class QrMachineEntityInsertAdapter : EntityInsertAdapter<QrMachineEntity>() {
  protected override fun createQuery(): String =
      "INSERT INTO `qr_machine` (`qr_value`,`machine_id`,`linked_at`) VALUES (?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: QrMachineEntity) {
    statement.bindText(1, entity.qrValue)
    statement.bindText(2, entity.machineId)
    statement.bindLong(3, entity.linkedAt)
  }
}
