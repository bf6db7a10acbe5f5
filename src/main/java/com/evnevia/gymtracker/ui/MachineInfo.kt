package com.evnevia.gymtracker.ui

import com.evnevia.gymtracker.data.db.MachineEntity
import com.evnevia.gymtracker.data.db.MachineMuscleEntity

/** Datos del detalle: máquina + músculos + listado de variantes. */
data class MachineInfo(val machine: MachineEntity, val muscles: List<MachineMuscleEntity>,
    val variants: List<VariantInfo> = emptyList())
