package com.evnevia.gymtracker.data.repo

import com.evnevia.gymtracker.data.db.CatalogDao
import com.evnevia.gymtracker.data.db.GymOptionEntity
import com.evnevia.gymtracker.data.db.UserDao
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

// Suspending updates for a user's name, sex and gym, and the saving and loading of text overrides.
class GymRepository(
    private val ready: Deferred<Unit>,
    private val users: UserDao,
    val catalog: CatalogDao,
) {

    fun observeLatestHeight(userId: String): Flow<com.evnevia.gymtracker.data.db.BodyMetricEntity?> =
        users.observeLatestHeight(userId)

    suspend fun updateName(userId: String, first: String, last: String) {
        // An unknown userId makes this a silent no-op.
        val u = users.byId(userId) ?: return
        users.update(u.copy(firstName = first.trim(), lastName = last.trim(), updatedAt = now()))
    }

    /** Loads text overrides from the DB into the in-memory cache. */
    suspend fun loadTextOverrides() {
        // Suspends until ready completes, so the catalog is not read before then.
        ready.await()
        com.evnevia.gymtracker.util.TextOverrides.replaceAll(
            catalog.textOverrides().map { Triple(it.key, it.lang, it.value) },
        )
    }

    /** Save (or, if blank, delete) one text override; refreshes the cache live. */
    suspend fun setTextOverride(key: String, lang: String, value: String) {
        ready.await()
        if (value.isBlank()) {
            catalog.deleteTextOverride(key, lang)
        } else {
            catalog.upsertTextOverride(
                com.evnevia.gymtracker.data.db.TextOverrideEntity(key, lang, value.trim()),
            )
        }
        com.evnevia.gymtracker.util.TextOverrides.put(key, lang, value)
    }

    suspend fun updateSex(userId: String, sex: String) {
        val u = users.byId(userId) ?: return
        users.update(u.copy(sex = sex, updatedAt = now()))
    }

    suspend fun updateGym(userId: String, chain: String, center: String) {
        val u = users.byId(userId) ?: return
        users.update(u.copy(gymChain = chain.trim(), gymCenter = center.trim(), updatedAt = now()))
        // A chain from outside the preset GYM_CHAINS list is stored as a "chain" option; blank or
        // preset chains add nothing.
        if (chain.isNotBlank() && chain.trim() !in com.evnevia.gymtracker.ui.ProfileOptions.GYM_CHAINS) {
            users.insertGymOption(GymOptionEntity("chain", chain.trim()))
        }
        // Centers are grouped per chain: chain " FitHub " gives kind "center:fithub". A center
        // with a blank chain is saved on the user but not kept as an option.
        if (center.isNotBlank() && chain.isNotBlank()) {
            val kind = "center:" + chain.trim().lowercase()
            users.insertGymOption(GymOptionEntity(kind, center.trim()))
        }
    }
}
