package com.evnevia.gymtracker.sync

/**
 * Destino de importación sobre SQLite.
 */
interface ImportTarget {
    /** Indica si hay una fila en [table] con los valores de [key]. */
    fun exists(table: String, key: Map<String, Any?>): Boolean
    /** Inserta en [table] las columnas presentes en [row]. */
    fun insert(table: String, row: Map<String, Any?>)
    /** Ejecuta [block] de forma atómica. */
    fun <T> transaction(block: () -> T): T
}
