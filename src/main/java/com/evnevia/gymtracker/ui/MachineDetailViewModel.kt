package com.evnevia.gymtracker.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnevia.gymtracker.data.db.UserMachineEntity
import com.evnevia.gymtracker.data.repo.GymRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * VM de detalle de máquina: datos de la máquina, sus músculos, las variantes por
 * ejercicio y las preferencias del usuario sobre ella.
 */
class MachineDetailViewModel(
    private val repo: GymRepository,
    private val userId: String,
    private val machineId: String,
) : ViewModel() {

    private val _info = MutableStateFlow<MachineInfo?>(null)
    val info: StateFlow<MachineInfo?> = _info

    /**
     * Preferencia del usuario para esta máquina (disponibilidad/favorito/notas);
     * si aún no hay fila, se emite una por defecto.
     */
    val pref = kotlinx.coroutines.flow.flow<UserMachineEntity> {
        // A missing row becomes a default entity, so pref never emits null. The same default is
        // shown before the first emission.
        repo.observeMachinePref(userId, machineId).collect { emit(it ?: UserMachineEntity(userId, machineId)) }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), UserMachineEntity(userId, machineId))

    fun linkQr(qr: String) = viewModelScope.launch { repo.linkQr(qr, machineId) }

    /** Vincula [qr] a esta máquina en lugar del QR que tuviera. */
    fun replaceQr(qr: String) = viewModelScope.launch { repo.replaceQr(qr, machineId) }

    /** ¿Esta máquina ya tiene un QR vinculado? */
    suspend fun hasQr(): Boolean = repo.hasQr(machineId)

    /**
     * Each write runs in viewModelScope and may be cancelled if the ViewModel is cleared first.
     */
    fun setFavorite(v: Boolean) = viewModelScope.launch { repo.setMachineFavorite(userId, machineId, v) }
    fun setAvailable(v: Boolean) = viewModelScope.launch { repo.setMachineAvailable(userId, machineId, v) }

    /** Notas vigentes (one-shot); vacío si no hay. */
    suspend fun loadNotes(): String = repo.observeMachinePref(userId, machineId).first()?.notes ?: ""

    /** Pasos de peso vigentes (one-shot); 0.0 si no hay preferencia. */
    suspend fun loadSteps(): Triple<Double, Double, Double> {
        // Reads only the current value. With no stored preference, all three steps are 0.0.
        val p = repo.observeMachinePref(userId, machineId).first()
        return Triple(p?.weightStep ?: 0.0, p?.weightStepLimit ?: 0.0, p?.weightStep2 ?: 0.0)
    }

    /** Unidad de peso de la máquina. */
    fun setUnit(unit: String) = viewModelScope.launch { repo.setMachineWeightUnit(userId, machineId, unit) }

    /** Confirma que los pesos están bien (o retira la confirmación). */
    fun setConfirmed(v: Boolean) = viewModelScope.launch { repo.setMachineWeightsConfirmed(userId, machineId, v) }

    /** Incremento, límite y segundo incremento de peso para esta máquina. */
    fun setSteps(step: Double, limit: Double, step2: Double) =
        viewModelScope.launch { repo.setMachineWeightSteps(userId, machineId, step, limit, step2) }

    /** Guarda los textos editados. */
    fun saveTexts(rows: List<EditRow>) = viewModelScope.launch {
        // Rows are written one at a time in list order, so a later row or mirrored write for the
        // same key and language replaces an earlier one.
        for (r in rows) {
            repo.setTextOverride(r.key, r.lang, r.value)
            // El nombre del producto se guarda con el mismo valor en ES y EN.
            if (r.key.startsWith("machine_product_")) {
                // Any language other than "es" is mirrored into "es", and "es" is mirrored into
                // "en".
                val otro = if (r.lang == "es") "en" else "es"
                repo.setTextOverride(r.key, otro, r.value)
            }
        }
    }

    fun setNotes(v: String) = viewModelScope.launch { repo.setMachineNotes(userId, machineId, v) }

    init {
        viewModelScope.launch {
            // If the machine is not found, info stays null for the life of this ViewModel.
            val machine = repo.machine(machineId) ?: return@launch
            // Una variante por ejercicio de la máquina, con sus músculos primarios y el resto por
            // separado. Con menos de dos ejercicios no hay variantes.
            val qs = repo.exercisesOfMachine(machineId)
            // One exercise, or none, gives an empty variant list rather than a single variant.
            val info = if (qs.size < 2) emptyList<VariantInfo>() else qs.map { ejer ->
                val pm = repo.musclesOfExercise(ejer.id)
                // Only the exact role "PRIMARY" counts as primary. Every other role goes into the
                // second list.
                VariantInfo("exercise_${ejer.code}", pm.filter { it.role == "PRIMARY" }.map { "muscle_${it.muscleId}" },
                    pm.filter { it.role != "PRIMARY" }.map { "muscle_${it.muscleId}" })
            }
            _info.value = MachineInfo(machine, repo.musclesOfMachine(machineId), info)
        }
    }

}
