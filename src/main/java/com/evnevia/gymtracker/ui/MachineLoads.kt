package com.evnevia.gymtracker.ui

/**
 * Tabla de libras a kg: de [fromLb] a [toLb] en pasos de [stepLb], cada
 * fila como (lb, kg).
 */
private fun formula(fromLb: Int, toLb: Int, stepLb: Int): List<Pair<Double, Double>> =
    (fromLb..toLb step stepLb).map { it.toDouble() to lbToKg(it.toDouble()) }

/** Especificaciones de carga por id de máquina. */
object MachineLoads {

    /**
     * Keyed by machine id. formula(40, 400, 20) yields 19 rows: 40, 60, …, 400 lb. The two hip
     * abductor lists must keep equal length, because zip silently drops unmatched entries. With
     * its null first row, that spec has 17 rows.
     */
    private val specs: Map<String, LoadSpec> = mapOf(
        "matrix_g7_s70_leg_press" to LoadSpec(
            formula(40, 400, 20),
            listOf(2.3, 4.5, 6.8), listOf(5.0, 10.0, 15.0), true,
            "lista del usuario 22/11 · extras: ficha Matrix"
        ),
        "matrix_g7_s71_leg_extension" to LoadSpec(
            formula(20, 240, 10),
            listOf(1.1, 2.3, 3.4), listOf(2.5, 5.0, 7.5), false,
            "lista del usuario 22/11 (81 y 104 kg estimados) · extras: ficha Matrix"
        ),
        "matrix_g7_s72_seated_leg_curl" to LoadSpec(
            formula(20, 200, 10),
            listOf(1.1, 2.3, 3.4), listOf(2.5, 5.0, 7.5), true,
            "lista del usuario 22/11 · extras: ficha de la serie Ultra"
        ),
        "matrix_g7_s73_prone_leg_curl" to LoadSpec(
            formula(20, 200, 10),
            listOf(1.1, 2.3, 3.4), listOf(2.5, 5.0, 7.5), true,
            "lista del usuario 22/11 · extras: ficha de la serie Ultra"
        ),
        // Primera fila sin libras (4 kg), luego pares fijos (lb, kg).
        "matrix_vs_s74_hip_abductor_adductor" to LoadSpec(
            listOf(null to 4.0) + listOf(20.0, 30.0, 40.0, 50.0, 65.0, 80.0, 95.0, 110.0, 125.0,
                140.0, 155.0, 170.0, 185.0, 200.0, 215.0, 230.0).zip(
                listOf(9.0, 14.0, 18.0, 23.0, 29.0, 36.0, 43.0, 50.0, 57.0,
                    63.0, 70.0, 77.0, 84.0, 90.0, 97.0, 104.0)
            ),
            listOf(2.3), listOf(5.0), false,
            "lista del usuario 22/11 (4 kg = primer plato) · extras: ficha Matrix Versa"
        )
    )

    /**
     * Returns null for a null id or for an id with no entry in specs.
     */
    fun spec(machineId: String?): LoadSpec? = machineId?.let { specs[it] }

    /** Ids de las specs con `confirmedByFormula`. */
    val confirmedIds: List<String>
        get() = specs.filterValues { it.confirmedByFormula }.keys.toList()
}
