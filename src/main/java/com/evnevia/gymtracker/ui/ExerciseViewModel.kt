package com.evnevia.gymtracker.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnevia.gymtracker.data.db.SetMeasurementEntity
import com.evnevia.gymtracker.data.repo.GymRepository
import com.evnevia.gymtracker.data.repo.SetsSource
import com.evnevia.gymtracker.util.ResourceNames
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * In-exercise screen state. Header fields load once for the workout-exercise;
 * sets and notes are observed live.
 */
class ExerciseViewModel(
    private val repo: GymRepository,
    private val weId: String,
    private val context: Context,
) : ViewModel() {

    private val _header = MutableStateFlow<ExerciseHeader?>(null)
    val header: StateFlow<ExerciseHeader?> = _header

    /**
     * Starts as an empty list. The upstream flows stay subscribed for 5 s after the last collector
     * leaves, so a quick re-subscribe does not reload.
     */
    val sets: StateFlow<List<SetUi>> = combine(
        repo.observeSets(weId),
        repo.observeMeasurements(weId),
    ) { sets, ms ->
        val byset = ms.groupBy { it.setId }
        // A set with no measurements gets an empty map. If a set has two measurements of the same
        // type, the later one wins.
        sets.map { s -> SetUi(s.id, s.orderIndex, (byset[s.id] ?: emptyList()).associateBy { it.measureTypeId }, s.mark, s.pending) }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    private val _notes = MutableStateFlow("")
    val notes: StateFlow<String> = _notes

    private val _steps = MutableStateFlow<WeightSteps?>(null)
    val weightSteps: StateFlow<WeightSteps?> = _steps

    // Body-weight exercises: the latest logged bodyweight combined with the
    // per-exercise ratio; _bodyLift holds both and what the exercise lifts.
    private val _liftKg = MutableStateFlow<Double?>(null)
    private val _bodyLift = MutableStateFlow<BodyLift?>(null)
    val bodyLift: StateFlow<BodyLift?> = _bodyLift

    private val _reference = MutableStateFlow<Map<String, SetUi>>(emptyMap())
    val reference: StateFlow<Map<String, SetUi>> = _reference

    /** Lifted weight when both bodyweight and ratio are known. */
    val liftKg: StateFlow<Double?> = _liftKg

    // Neighbouring exercises in the workout (null at the ends), position and count.
    private val _neighbors = MutableStateFlow(Neighbors(null, null, 1, 1))
    val neighbors: StateFlow<Neighbors> = _neighbors

    // Sets shown dimmed for comparison: the routine slot's sets, or the last
    // past session with this exercise. null = none yet.
    private val _previous = MutableStateFlow<PreviousSets?>(null)
    val previous: StateFlow<PreviousSets?> = _previous

    // Keys for the per-user rest override (prefs are keyed by user + exercise code).
    private var ownerId: String? = null
    private var exerciseCode: String? = null

    // Exercise id for the per-user body-ratio row.
    private var exerciseKey: String? = null

    // Rest seconds: the global default until the per-user value is resolved.
    private val _rest = MutableStateFlow(UserSettings.restDefault.value)
    val rest: StateFlow<Int> = _rest

    private val restSeconds: Int get() = _rest.value

    init {
        viewModelScope.launch {
            // If the workout-exercise or its exercise is missing, nothing loads and the header
            // stays null.
            val we = repo.workoutExercise(weId) ?: return@launch
            val ex = repo.exercise(we.exerciseId) ?: return@launch
            val owner = repo.ownerOfWorkoutExercise(weId)
            ownerId = owner
            exerciseKey = ex.exerciseId
            exerciseCode = ex.code
            // Without an owner, rest keeps the global default and only header and neighbors load.
            if (owner != null) {
                _rest.value = RestTimer.resolve(
                    UserSettings.userRest(context, owner, ex.code),
                    repo.restSeconds(owner, ex.code),
                    UserSettings.restDefault.value,
                )
            }

            // Neighbors come from the workout's exercise list, observed so
            // adding/removing an exercise updates the nav.
            launch {
                // Collected in a child coroutine because this collect never returns; run inline,
                // it would block the rest of the setup and the header would never load.
                repo.observeWorkoutExercises(we.workoutId).collect { order ->
                    val idx = order.indexOfFirst { it.id == weId }
                    // When this workout-exercise is not in the list, the last neighbors stay as
                    // they were.
                    if (idx < 0) return@collect
                    // Position is 1-based. With four exercises and this one at index 0, the result
                    // is (null, id of index 1, 1, 4).
                    _neighbors.value = Neighbors(
                        order.getOrNull(idx - 1)?.id,
                        order.getOrNull(idx + 1)?.id,
                        idx + 1,
                        order.size,
                    )
                }
            }

            if (owner != null) {
                // Body-weight machines: latest weight combined with the exercise's ratio.
                if (ex.machineId in ResourceNames.BODY_WEIGHT_MACHINES) {
                    // A child coroutine, so the endless combine does not hold up the reference and
                    // previous-set loads below.
                    launch {
                        combine(
                            repo.observeLatestWeight(owner),
                            repo.observeBodyRatio(owner, ex.exerciseId, ex.code),
                        ) { bw, ratio ->
                            val kg = bw?.weightKg
                            // Both values are needed. A missing weight or ratio gives null, which
                            // clears any lift shown before.
                            if (kg != null && ratio != null) BodyLift(ratio, kg, BodyLift.liftOf(kg, ratio)) else null
                        }.collect { lift ->
                            _bodyLift.value = lift
                            // liftKg carries the lifted weight, not the raw bodyweight, and
                            // goes back to null whenever the weight or the ratio is missing.
                            _liftKg.value = lift?.liftKg
                        }
                    }
                }

                // Reference sets, fetched once per screen.
                _reference.value = repo.referenceSets(owner, ex.exerciseId, weId)
                // Pick a "Last time" source:
                // - Planned slot: the sets the routine shows for it, if any.
                // - Free workout: last *past* session's recordings.
                val slot = we.routineExerciseId
                // With no earlier session, previous stays null.
                if (slot == null) {
                    repo.previousEntry(owner, ex.exerciseId, weId)?.let { entry ->
                        val rows = repo.observeSets(entry.weId).first()
                        val m = repo.observeMeasurements(entry.weId).first()
                        val byset = m.groupBy { it.setId }
                        _previous.value = PreviousSets(entry.workoutStartedAt,
                            rows.map { s -> SetUi(s.id, s.orderIndex, (byset[s.id] ?: emptyList()).associateBy { it.measureTypeId }, s.mark) })
                    }
                } else {
                    val shown = repo.routines.setsToShow(owner, slot)
                    if (shown.sets.isNotEmpty()) {
                        // A missing date becomes 0. Plan rows get synthetic ids "plan-0",
                        // "plan-1"… and 1-based order indexes.
                        _previous.value = PreviousSets(
                            shown.at ?: 0L,
                            shown.sets.mapIndexed { i, s ->
                                SetUi(
                                    "plan-$i", i + 1,
                                    s.values.associate { (typeId, value, unit) ->
                                        typeId to SetMeasurementEntity("plan-$i", typeId, value, unit)
                                    },
                                    s.mark,
                                )
                            },
                            shown.source == SetsSource.ROUTINE,
                        )
                    }
                }

                ex.machineId?.let { mid ->
                    launch {
                        // Also a child coroutine: the preference flow is endless, and the header
                        // assignment further down must still run.
                        repo.observeMachinePref(owner, mid).collect { p ->
                            _notes.value = p?.notes ?: ""
                            val spec = MachineLoads.spec(mid)
                            _steps.value = if (isStackMachine(mid)) {
                                // A step of zero or below falls back to 10.0. Weights count as
                                // pounds unless the saved unit is exactly "kg".
                                WeightSteps(
                                    p?.weightStep?.takeIf { it > 0 } ?: DEFAULT_PLATE_LB,
                                    p?.weightStepLimit ?: 0.0,
                                    p?.weightStep2 ?: 0.0,
                                    (p?.weightUnit ?: "lb") != "kg",
                                    spec?.plates?.map { it.second },
                                    spec?.extrasKg ?: emptyList(),
                                )
                            } else {
                                // Other machines: only the saved steps.
                                p?.let { WeightSteps(it.weightStep, it.weightStepLimit, it.weightStep2) }
                            }
                        }
                    }
                }
            }

            // Header: title, image, measures and the variant switcher.
            val name = ResourceNames.exerciseTitleKey(context, ex.machineId, ex.code)
            val imageName = ResourceNames.exerciseImageName(
                ex.machineId, ex.primaryMuscleId, ex.code,
            )
            val measures = repo.measuresOf(ex.exerciseId).map { it.measureTypeId }
            // Variant switcher only for machines holding more than one exercise.
            val variants = ex.machineId != null &&
                repo.exercisesOfMachine(ex.machineId).size >= 2
            // Set last, so the header appears only after the reference and previous-set loads have
            // finished.
            _header.value = ExerciseHeader(name, imageName, measures, ex.machineId, variants)
        }
    }

    fun setRest(seconds: Int) {
        // The clamped value, not the raw input, is both shown and stored.
        val clamped = seconds.coerceIn(RestTimer.VALID_RANGE)
        _rest.value = clamped
        // Store it as the per-user override for this exercise.
        ownerId?.let { o -> exerciseCode?.let { c -> UserSettings.setUserRest(context, o, c, clamped) } }
        // A running countdown restarts with the new value.
        if (RestAlarm.endAtMs.value != null) RestAlarm.start(context, clamped)
    }

    fun save(setId: String?, values: List<Triple<String, Double, String>>, mark: String = "") {
        viewModelScope.launch {
            repo.saveSet(weId, setId, values, mark)
            // Only a new set (null id) starts the rest timer. Editing an existing set does not.
            if (setId == null) setDone()
        }
    }

    /** Start (or restart) the rest timer after a logged set, when enabled. */
    private fun setDone() { if (RestAlarm.enabled.value) RestAlarm.start(context, restSeconds) }

    /** Copy a source workout's sets, in order, as new sets on this one. */
    fun copySets(list: List<SetUi>) {
        viewModelScope.launch {
            // Saved one at a time in list order. If one save fails, the sets after it are not
            // copied.
            for (s in list) repo.saveSet(
                weId, null,
                s.values.values.map { Triple(it.measureTypeId, it.value, it.unit) },
                s.mark, true,
            )
        }
    }

    /** Confirm a pending set, then start the rest timer. */
    fun confirm(setId: String) {
        // The timer starts only after the confirm has finished.
        viewModelScope.launch { repo.confirmSet(setId); setDone() }
    }

    /** Save the bodyweight ratio for this exercise. */
    fun setBodyRatio(ratio: Double) {
        // Calls made before init has resolved the owner and exercise are dropped silently.
        val owner = ownerId ?: return
        val ex = exerciseKey ?: return
        viewModelScope.launch { repo.setBodyRatio(owner, ex, ratio) }
    }

    /** Toggle a mark on a set. */
    fun toggleMark(setId: String, mark: String) {
        viewModelScope.launch { repo.toggleMark(setId, mark) }
    }

    fun duplicate(setId: String) {
        viewModelScope.launch { repo.duplicateSet(setId); setDone() }
    }

    /** Quick-copy with "edit on arrival": duplicate, then report the new set's id so
     *  the UI can open the editor on it. */
    fun duplicateAndEdit(setId: String, onCreated: (String) -> Unit) {
        viewModelScope.launch {
            val newId = repo.duplicateSet(setId)
            // If the duplicate yields no id, there is no callback and no timer.
            if (newId != null) {
                onCreated(newId)
                setDone()
            }
        }
    }

    fun delete(setId: String) {
        viewModelScope.launch {
            repo.deleteSet(setId)
        }
    }

}
