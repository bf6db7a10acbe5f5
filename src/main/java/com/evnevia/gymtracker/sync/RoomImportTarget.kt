package com.evnevia.gymtracker.sync

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.evnevia.gymtracker.data.db.GymDatabase
import java.util.HashMap
import java.util.concurrent.Callable

/** Implementación de producción: SQLite writable de Room. */
class RoomImportTarget(private val db: GymDatabase) : ImportTarget {

    private val sdb get() = db.openHelper.writableDatabase
    private val columns = HashMap<String, Set<String>>()

    /**
     * Reads the table's column names once; later calls for the same table return the cached set.
     */
    private fun columnsOf(table: String): Set<String> = columns.getOrPut(table) {
        sdb.query("PRAGMA table_info($table)").use { c ->
            val idx = c.getColumnIndexOrThrow("name")
            buildSet { while (c.moveToNext()) add(c.getString(idx)) }
        }
    }

    override fun exists(table: String, key: Map<String, Any?>): Boolean {
        val cols = key.keys.toList()
        // Keys become equality tests in map iteration order, with the values bound in that same
        // order; for example, keys id and user_id give "id = ? AND user_id = ?".
        val where = cols.joinToString(" AND ") { "$it = ?" }
        val args = cols.map { key[it] }.toTypedArray()
        return sdb.query("SELECT 1 FROM $table WHERE $where LIMIT 1", args).use { it.moveToFirst() }
    }

    override fun insert(table: String, row: Map<String, Any?>) {
        val known = columnsOf(table)
        val cv = ContentValues()
        for ((col, v) in row) {
            if (col !in known) continue // columna que la tabla no tiene
            // Booleans are stored as 1 or 0, Float is widened to Double, and any other type is
            // stored as its toString text.
            when (v) {
                null -> cv.putNull(col)
                is Boolean -> cv.put(col, if (v) 1 else 0)
                is Int -> cv.put(col, v)
                is Long -> cv.put(col, v)
                is Double -> cv.put(col, v)
                is Float -> cv.put(col, v.toDouble())
                else -> cv.put(col, v.toString())
            }
        }
        // A row id of -1 is treated as failure and raised as an IllegalStateException.
        val id = sdb.insert(table, SQLiteDatabase.CONFLICT_NONE, cv)
        if (id == -1L) error("no se pudo insertar en $table")
    }

    override fun <T> transaction(block: () -> T): T = db.runInTransaction(Callable { block() })
}
