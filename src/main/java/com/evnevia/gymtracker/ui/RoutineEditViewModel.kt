/*
 * Edits a workout routine through a draft kept in the shared RoutineDraftHolder, so the draft
 * outlives this view model. At start it loads the type and body-part lists, then fills the draft
 * from the repository unless the holder already holds a draft with the same key. A second
 * coroutine watches the draft and fetches measurement types for exercise ids it has not seen. The
 * edit methods all rewrite the draft through update, and save writes it with create or edit.
 */
package com.evnevia.gymtracker.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnevia.gymtracker.data.db.RoutineEntity
import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.data.repo.PlannedExercise
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Редактирование тренировки; черновик хранится в RoutineDraftHolder. */
class RoutineEditViewModel(
    private val repo: GymRepository,
    private val userId: String,
    private val routineId: String?, // null - создание
) : ViewModel() {

    /**
     * This is the holder's own flow, so every instance of this view model reads and writes one
     * shared draft.
     */
    val draft: StateFlow<RoutineDraft> = RoutineDraftHolder.draft

    val allTypes = MutableStateFlow<List<String>>(emptyList())
    val allZones = MutableStateFlow<List<String>>(emptyList())
    // Для каждого упражнения черновика — список типов измерений.
    val measures = MutableStateFlow<Map<String, List<String>>>(emptyMap())

    init {
        viewModelScope.launch {
            allTypes.value = repo.routines.allTypeIds()
            allZones.value = repo.routines.allBodyPartIds()

            // The key "new" marks a draft for creation; reopening the same routine keeps its
            // unsaved draft instead of reloading it.
            val key = routineId ?: "new"
            // Черновик для этой тренировки уже загружен.
            if (RoutineDraftHolder.draft.value.key == key) return@launch
            val routine: RoutineEntity? = routineId?.let { id -> repo.routines.row(userId, id)?.routine }
            // A routine id that matches no row also gets an empty draft under that id's key.
            if (routine == null) {
                RoutineDraftHolder.draft.value = RoutineDraft(key)
                return@launch
            }
            RoutineDraftHolder.draft.value = RoutineDraft(
                key,
                routine.name,
                routine.description,
                repo.routines.content(routine.id),
                repo.routines.types(routine.id).toSet(),
                repo.routines.zones(routine.id).toSet(),
            )
        }
        // Подтягиваем измерения для упражнений черновика.
        viewModelScope.launch {
            // Each emission fetches only ids missing from measures, so each exercise id is queried
            // once per view model.
            draft.collect { d ->
                d.exercises.map { it.exerciseId }
                    .filterNot { measures.value.containsKey(it) }
                    .forEach { id ->
                        measures.update { it + (id to repo.measuresOf(id).map { m -> m.measureTypeId }) }
                    }
            }
        }
    }

    fun update(f: (RoutineDraft) -> RoutineDraft) = RoutineDraftHolder.draft.update(f)

    fun setExercise(i: Int, f: (PlannedExercise) -> PlannedExercise) = update { d ->
        d.copy(exercises = d.exercises.mapIndexed { j, p -> if (j == i) f(p) else p })
    }

    fun move(i: Int, delta: Int) = update { d ->
        val l = d.exercises.toMutableList()
        val j = i + delta
        // set returns the old element at j, which is written to i, swapping the two; for example,
        // i = 2 and delta = -1 swaps positions 1 and 2. A target outside the list leaves it
        // unchanged.
        if (j in l.indices) l[i] = l.set(j, l[i])
        d.copy(exercises = l)
    }

    /**
     * An index outside the list removes nothing.
     */
    fun remove(i: Int) = update { d ->
        d.copy(exercises = d.exercises.filterIndexed { j, _ -> j != i })
    }

    /** Сохраняет черновик и очищает слот при успехе. */
    fun save(onDone: (String?) -> Unit) {
        // The draft is read before the launch, so edits made after this call are not saved.
        val d = RoutineDraftHolder.draft.value
        viewModelScope.launch {
            val id = if (routineId == null) {
                repo.routines.create(
                    userId = userId,
                    name = d.name.trim(),
                    description = d.description.trim(),
                    visibility = "private",
                    exercises = d.exercises,
                    typeIds = d.types.toList(),
                    zoneIds = d.zones.toList(),
                )
            } else {
                // The boolean result becomes routineId on success or null on failure.
                repo.routines.edit(
                    userId = userId,
                    routineId = routineId,
                    name = d.name.trim(),
                    description = d.description.trim(),
                    exercises = d.exercises,
                    typeIds = d.types.toList(),
                    zoneIds = d.zones.toList(),
                ).let { ok -> if (ok) routineId else null }
            }
            // On a null id the draft stays in the holder, so the user can retry.
            if (id != null) RoutineDraftHolder.clear()
            onDone(id)
        }
    }
}
