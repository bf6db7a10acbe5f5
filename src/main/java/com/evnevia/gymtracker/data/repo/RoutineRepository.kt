package com.evnevia.gymtracker.data.repo

import androidx.room.withTransaction
import com.evnevia.gymtracker.data.db.GymDatabase
import com.evnevia.gymtracker.data.db.RoutineEntity
import com.evnevia.gymtracker.data.db.RoutineExerciseEntity
import com.evnevia.gymtracker.data.db.RoutineFavoriteEntity
import com.evnevia.gymtracker.data.db.RoutineRatingEntity
import com.evnevia.gymtracker.data.db.RoutineSetEntity
import com.evnevia.gymtracker.data.db.RoutineSetMeasurementEntity
import com.evnevia.gymtracker.data.db.RoutineShareEntity
import com.evnevia.gymtracker.data.db.RoutineTypeEntity
import com.evnevia.gymtracker.data.db.RoutineZoneEntity
import com.evnevia.gymtracker.data.db.UserEntity
import com.evnevia.gymtracker.data.db.UserGroupEntity
import com.evnevia.gymtracker.util.ResourceNames
import java.util.UUID

/**
 * Rutinas: crear, copiar, editar, compartir, valoraciones, favoritos y qué sets mostrar al ejecutarlas.
 *
 * Visibilidad: "private", "public" o "shared". Compartir una rutina privada la pasa a "shared"; cuando ya no
 * queda ningún receptor vuelve a "private".
 */
class RoutineRepository(private val db: GymDatabase) {

    internal val routineDao = db.routineDao()
    private val workoutDao = db.workoutDao()

    internal fun newId(): String = UUID.randomUUID().toString()
    internal fun now(): Long = System.currentTimeMillis()

    // ------------------------------------------------------------------- crear / copiar

    /**
     * Crea una rutina. visibility: "private" por defecto.
     */
    suspend fun create(
        userId: String, name: String, description: String = "", visibility: String = "private",
        exercises: List<PlannedExercise>, typeIds: List<String> = emptyList(), zoneIds: List<String> = emptyList(),
    ): String = db.withTransaction {
        val rid = newId()
        val t = now()
        routineDao.insert(RoutineEntity(rid, userId, name, description, visibility, null, null, t, t))
        writeContent(rid, exercises, typeIds, zoneIds)
        rid
    }

    /**
     * Escribe el contenido de una rutina (ejercicios + sets con KPIs + tipos + zonas). Lo usan create, edit y
     * copy.
     */
    internal suspend fun writeContent(
        rid: String, exercises: List<PlannedExercise>, types: List<String>, zones: List<String>,
    ) {
        exercises.forEachIndexed { i, pe ->
            val reId = newId()
            // Positions are 1-based and follow list order. Sets use the same numbering.
            routineDao.insertExercise(RoutineExerciseEntity(reId, rid, pe.exerciseId, i + 1, pe.note))
            pe.sets.forEachIndexed { si, ps ->
                val rsId = newId()
                routineDao.insertSet(RoutineSetEntity(rsId, reId, si + 1, ps.mark))
                routineDao.upsertMeasurements(
                    ps.values.map { (m, v, u) -> RoutineSetMeasurementEntity(rsId, m, v, u) },
                )
            }
        }
        // distinct keeps a repeated type or zone from producing duplicate rows for the same
        // routine.
        routineDao.insertTypes(types.distinct().map { RoutineTypeEntity(rid, it) })
        routineDao.insertZones(zones.distinct().map { RoutineZoneEntity(rid, it) })
    }

    /** Devuelve el contenido de una rutina como PlannedExercise. */
    suspend fun content(routineId: String): List<PlannedExercise> =
        routineDao.exercisesOf(routineId).map { re ->
            val sets = routineDao.setsOf(re.id).map { rs ->
                val vals = routineDao.measurementsOf(rs.id).map { Triple(it.measureTypeId, it.value, it.unit) }
                PlannedSet(vals, rs.mark)
            }
            PlannedExercise(re.exerciseId, re.note, sets)
        }

    suspend fun types(routineId: String): List<String> = routineDao.typesOf(routineId)
    suspend fun zones(routineId: String): List<String> = routineDao.zonesOf(routineId)

    /**
     * Edita una rutina PROPIA (el dueño). Reemplaza su contenido (ejercicios + sets + tipos + zonas) y su
     * metadata. La cascada se hace en local.
     */
    suspend fun edit(
        userId: String, routineId: String, name: String, description: String,
        exercises: List<PlannedExercise>, typeIds: List<String>, zoneIds: List<String>,
    ): Boolean = db.withTransaction {
        val r = routineDao.byId(routineId) ?: return@withTransaction false
        // Only the owner can edit, and not after deletion.
        if (r.ownerId != userId || r.deletedAt != null) return@withTransaction false
        // borra el contenido anterior
        routineDao.exercisesOf(routineId).forEach { db.openHelper.writableDatabase.execSQL("DELETE FROM routine_exercise WHERE id = ?", arrayOf(it.id)) }
        db.openHelper.writableDatabase.execSQL("DELETE FROM routine_type WHERE routine_id = ?", arrayOf(routineId))
        db.openHelper.writableDatabase.execSQL("DELETE FROM routine_zone WHERE routine_id = ?", arrayOf(routineId))
        // Only name, description and updatedAt change, so the owner, visibility, copiedFrom and
        // createdAt are kept.
        routineDao.update(r.copy(name = name, description = description, updatedAt = now()))
        // writeContent creates new routine exercise ids, so past executions linked to the old ids
        // no longer match, and setsToShow shows template numbers until the new exercise is run.
        writeContent(routineId, exercises, typeIds, zoneIds)
        true
    }

    /**
     * This is a soft delete. Other methods reject routines whose deletedAt is set.
     */
    suspend fun delete(userId: String, routineId: String): Boolean {
        val r = routineDao.byId(routineId) ?: return false
        if (r.ownerId != userId || r.deletedAt != null) return false
        routineDao.softDelete(routineId, now())
        return true
    }

    suspend fun visibleTo(userId: String): List<RoutineEntity> = routineDao.visibleTo(userId)

    /**
     * Copia una rutina visible (propia o de otro). La copia es TUYA, privada y ENTERA (contenido, tipos y
     * zonas); copiedFrom la atribuye.
     */
    suspend fun copy(userId: String, routineId: String, newName: String? = null): String? = db.withTransaction {
        val src = routineDao.byId(routineId) ?: return@withTransaction null
        if (src.deletedAt != null) return@withTransaction null
        // This is repeated inside the transaction so a routine that has not been visible to the
        // user cannot be copied, even when its id is known.
        if (!routineDao.visibleTo(userId).contains(src)) return@withTransaction null   // no puedes copiar lo que no ves
        val rid = newId()
        val t = now()
        routineDao.insert(
            RoutineEntity(rid, userId, newName ?: src.name, src.description, "private", src.id, t, t, t),
        )
        // Content, types and zones are read from the source and written under new ids, so later
        // edits to either routine don't affect the other.
        val exercises = content(src.id)
        val types = routineDao.typesOf(src.id)
        val zones = routineDao.zonesOf(src.id)
        writeContent(rid, exercises, types, zones)
        rid
    }

    // ------------------------------------------------------------------- sharing (solo el dueño)

    suspend fun shareWithUser(ownerId: String, routineId: String, userId: String): Boolean =
        share(ownerId, routineId, userPk = userId, groupPk = null)

    suspend fun shareWithGroup(ownerId: String, routineId: String, groupId: String): Boolean =
        share(ownerId, routineId, userPk = null, groupPk = groupId)

    private suspend fun share(ownerId: String, routineId: String, userPk: String?, groupPk: String?): Boolean =
        db.withTransaction {
            val r = routineDao.byId(routineId) ?: return@withTransaction false
            if (r.ownerId != ownerId || r.deletedAt != null) return@withTransaction false
            routineDao.insertShare(RoutineShareEntity(newId(), routineId, userPk, groupPk, now()))
            // si era privada, compartir la MUEVE a compartida
            if (r.visibility == "private") routineDao.setVisibility(routineId, "shared", now())
            true
        }

    suspend fun unshareUser(ownerId: String, routineId: String, userId: String): Boolean =
        unshare(ownerId, routineId) { routineDao.unshareUser(routineId, userId) }

    suspend fun unshareGroup(ownerId: String, routineId: String, groupId: String): Boolean =
        unshare(ownerId, routineId) { routineDao.unshareGroup(routineId, groupId) }

    private suspend fun unshare(ownerId: String, routineId: String, op: suspend () -> Unit): Boolean = db.withTransaction {
        val r = routineDao.byId(routineId) ?: return@withTransaction false
        // Only the owner can remove receivers.
        if (r.ownerId != ownerId) return@withTransaction false
        op()
        // Si ya no queda ningún receptor, la compartida VUELVE a privada.
        if (r.visibility == "shared" && routineDao.shareCount(routineId) == 0) {
            routineDao.setVisibility(routineId, "private", now())
        }
        true
    }

    /**
     * Hacer pública / dejar de serlo. "compartido" NO es un estado que se elija: se entra compartiendo con
     * alguien. Al quitar público queda "shared" si aún hay receptores y "private" si no.
     */
    suspend fun setPublic(ownerId: String, routineId: String, public: Boolean): Boolean {
        val r = routineDao.byId(routineId) ?: return false
        if (r.ownerId != ownerId || r.deletedAt != null) return false
        // For example, a routine with two shares that is made non-public becomes "shared", and
        // with zero shares it becomes "private".
        val target = if (public) "public" else if (routineDao.shareCount(routineId) > 0) "shared" else "private"
        routineDao.setVisibility(routineId, target, now())
        return true
    }

    // ------------------------------------------------------------------- rating (medias + historial)

    /** Valora (0.5..5, paso 0.5). */
    suspend fun rate(userId: String, routineId: String, stars: Double, comment: String = ""): Boolean {
        // Accepts only half steps from 0.5 to 5.0. For example, 3.5 gives 7.0 % 1.0 = 0.0 and is
        // accepted, while 3.25 gives 6.5 % 1.0 = 0.5 and is rejected.
        if (stars < 0.5 || stars > 5.0 || (stars * 2) % 1.0 != 0.0) return false
        val r = routineDao.byId(routineId) ?: return false
        if (r.deletedAt != null) return false
        // Each call adds a new rating row instead of replacing the previous one, so a user's
        // earlier ratings stay in the history.
        routineDao.insertRating(RoutineRatingEntity(newId(), routineId, userId, stars, comment, now()))
        return true
    }

    suspend fun displayedRating(routineId: String): Double? = routineDao.displayedRating(routineId)
    suspend fun raters(routineId: String): Int = routineDao.raters(routineId)

    // ------------------------------------------------------------------- favoritos (propios)

    suspend fun setFavorite(userId: String, routineId: String, favorite: Boolean) {
        if (favorite) routineDao.addFavorite(RoutineFavoriteEntity(userId, routineId, now()))
        else routineDao.removeFavorite(userId, routineId)
    }

    suspend fun favorites(userId: String): List<String> = routineDao.favoritesOf(userId)

    // ------------------------------------------------------------------- "qué sets mostrar y con qué datos"
    /**
     * Regla:
     *  - Ejercicio de rutina SIN ejecución previa TUYA → sus números PLANTILLA.
     *  - Con ejecución TUYA → MIS sets de MI última ejecución de ese ejercicio, con la hora de inicio de
     *    esa jornada.
     */
    suspend fun setsToShow(userId: String, routineExerciseId: String): SetsToShow {
        // ¿hay una ejecución MÍA previa de este ejercicio asociado a esta rutina?
        val lastWe = routineDao.lastExecutionOf(userId, routineExerciseId)
        if (lastWe != null) {
            val mySets = workoutDao.setsOnce(lastWe).map { s ->
                PlannedSet(
                    values = workoutDao.measurementsOf(s.id).map { Triple(it.measureTypeId, it.value, it.unit) },
                    mark = s.mark,
                )
            }
            // If the last execution has no sets, the template is used instead of an empty list.
            if (mySets.isNotEmpty()) {
                // The start time is null if the workout exercise or its workout can't be found.
                // The sets are still shown as coming from my last session.
                val origin = lastWe.let { workoutDao.workoutExercise(it)?.workoutId }
                    ?.let { workoutDao.byId(it)?.startedAt }
                return SetsToShow(SetsSource.MY_LAST_SESSION, mySets, origin)
            }
        }
        // sin ejecución mía → números plantilla de la rutina
        val template = routineDao.setsOf(routineExerciseId).map { rs ->
            PlannedSet(
                values = routineDao.measurementsOf(rs.id).map { Triple(it.measureTypeId, it.value, it.unit) },
                mark = rs.mark,
            )
        }
        // Template numbers have no origin time.
        return SetsToShow(SetsSource.ROUTINE, template)
    }

    // ------------------------------------------------------------------- "guardar como rutina"

    /**
     * Crea una rutina (PRIVADA) a partir de una jornada del usuario: los ejercicios y sus sets (con KPIs)
     * salen de la jornada. null si la jornada no es suya o no tiene ejercicios.
     */
    suspend fun fromWorkout(userId: String, workoutId: String, name: String): String? = db.withTransaction {
        val w = workoutDao.byId(workoutId) ?: return@withTransaction null
        if (w.userId != userId) return@withTransaction null
        val exercises = workoutDao.exercisesOnce(workoutId).map { we ->
            val sets = workoutDao.setsOnce(we.id).map { s ->
                PlannedSet(
                    values = workoutDao.measurementsOf(s.id).map { Triple(it.measureTypeId, it.value, it.unit) },
                    mark = s.mark,
                )
            }
            // Workout exercises have no note, so the new routine starts with empty notes.
            PlannedExercise(we.exerciseId, "", sets)
        }
        // A workout with no exercises produces no routine, so empty routines are never created
        // from here.
        if (exercises.isEmpty()) return@withTransaction null
        // This runs inside the outer transaction, so a failure rolls back the whole save.
        create(userId, name, "", "private", exercises)
    }

    // ------------------------------------------------------------------- vista de la lista

    suspend fun rows(userId: String): List<RoutineRow> {
        val favs = routineDao.favoritesOf(userId).toSet()
        return routineDao.visibleTo(userId)
            // favoritas primero
            .sortedByDescending { it.id in favs }
            .map { r ->
                val owner = db.userDao().byId(r.ownerId)?.firstName.orEmpty()
                RoutineRow(
                    r,
                    owner,
                    routineDao.exercisesOf(r.id).size,
                    routineDao.displayedRating(r.id),
                    routineDao.raters(r.id),
                    r.id in favs,
                    r.ownerId == userId,
                    routineDao.zonesOf(r.id),
                )
            }
    }

    /** Fila de UNA rutina para la pantalla de detalle; null si no es visible para el usuario. */
    suspend fun row(userId: String, routineId: String): RoutineRow? =
        rows(userId).firstOrNull { it.routine.id == routineId }

    // ------------------------------------------------------------------- run de una rutina

    /**
     * Arranca la jornada de una rutina, con cada ejercicio enlazado a su origen y con los sets que indica
     * setsToShow. Devuelve el id del primer ejercicio de la jornada; null si la rutina no es visible o ya hay
     * jornada abierta.
     */
    suspend fun startRun(userId: String, routineId: String): String? = db.withTransaction {
        val r = routineDao.byId(routineId) ?: return@withTransaction null
        if (r.deletedAt != null) return@withTransaction null
        if (!routineDao.visibleTo(userId).contains(r)) return@withTransaction null
        // Only one open workout per user is allowed. A second start is refused rather than reusing
        // the open one.
        if (workoutDao.openWorkout(userId) != null) return@withTransaction null   // una jornada a la vez

        val routineExercises = routineDao.exercisesOf(routineId)
        if (routineExercises.isEmpty()) return@withTransaction null
        val t = now()
        val wid = newId()
        // The trailing routineId links the workout to the routine it was started from.
        workoutDao.insert(com.evnevia.gymtracker.data.db.WorkoutEntity(wid, userId, t, null, t, t, "", routineId))

        var firstWe: String? = null
        routineExercises.forEachIndexed { i, re ->
            val wexId = newId()
            // Only the first exercise sets firstWe. A routine with no exercises is refused before
            // the workout row is inserted.
            if (firstWe == null) firstWe = wexId
            // qué sets mostrar + de dónde (seguimiento de la fuente)
            val showed = setsToShow(userId, re.id)
            workoutDao.insertWorkoutExercise(
                com.evnevia.gymtracker.data.db.WorkoutExerciseEntity(
                    wexId, wid, re.exerciseId, i + 1, t, null, re.id,
                ),
            )
            showed.sets.forEachIndexed { si, ps ->
                val setId = newId()
                workoutDao.insertSet(
                    com.evnevia.gymtracker.data.db.ExerciseSetEntity(setId, wexId, si + 1, t, ps.mark, null, true, t),
                )
                workoutDao.upsertMeasurements(
                    ps.values.map { (m, v, u) ->
                        com.evnevia.gymtracker.data.db.SetMeasurementEntity(setId, m, v, u)
                    },
                )
            }
        }
        firstWe
    }

    /**
     * Nombre del recurso de imagen de un ejercicio; "img_placeholder" si el ejercicio no existe.
     */
    suspend fun exerciseImage(exerciseId: String): String {
        val ex = db.catalogDao().exercise(exerciseId) ?: return "img_placeholder"
        return ResourceNames.exerciseImageName(
            ex.machineId,
            routineDao.primaryMuscleOf(exerciseId),
            ex.code,
            true,
        )
    }

    // ------------------------------------------------------- catálogos, usuarios y grupos
    suspend fun allTypeIds(): List<String> = routineDao.allTypeIds()
    suspend fun allBodyPartIds(): List<String> = routineDao.allBodyPartIds()
    suspend fun users(): List<UserEntity> = db.userDao().allUsers()
    suspend fun groups(): List<UserGroupEntity> = db.userDao().allGroups()
    suspend fun shares(routineId: String): List<RoutineShareEntity> = routineDao.sharesOf(routineId)

    /**
     * Mi valoración más reciente de la rutina, o null si no la he valorado.
     */
    suspend fun myLastRating(userId: String, routineId: String): Double? =
        routineDao.ratingHistory(routineId, userId).firstOrNull()?.stars

    companion object {
        /**
         * These are the only values share, unshare and setPublic ever write.
         */
        val VISIBILITIES = setOf("private", "public", "shared")
    }
}
