package com.evnevia.gymtracker.ui

import android.content.Context
import com.evnevia.gymtracker.sync.ApiResult
import com.evnevia.gymtracker.sync.CentersClient
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

/**
 * App-wide role flags, cached locally so admin affordances show without a
 * per-screen round trip. Center managers get the maintenance UI too.
 */
object Roles {
    private const val PREFS = "gymtracker_role"

    /** Global admin — unscoped, can maintain EVERY center. */
    val admin = MutableStateFlow(false)

    /** Manager of the chosen center — maintains THAT center only. */
    val centerManager = MutableStateFlow(false)

    /** Seeded from the cache so the admin UI shows instantly on restart. */
    fun load(c: Context) {
        val p = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        admin.value = p.getBoolean("admin", false)
        centerManager.value = p.getBoolean("center_manager", false)
    }

    /** Parse the roles JSON into (admin, center_manager), or null if it is
     *  not a roles payload. */
    fun parse(raw: String): Pair<Boolean, Boolean>? = runCatching {
        val o = JSONObject(raw)
        o.getBoolean("admin") to o.getBoolean("center_manager")
    }.getOrNull()

    /** May maintain the CURRENT center: global admin, a manager of it, or the
     *  legacyAdminId. Single source of truth for every screen's maintenance gate. */
    fun canMaintain(userId: String, legacyAdminId: String = "legacy_admin"): Boolean =
        admin.value || centerManager.value || userId == legacyAdminId

    /** Refresh the roles from the server and cache them. A failed request or
     *  an unparseable payload leaves the last-known values untouched. */
    suspend fun refresh(c: Context, centerId: Long) {
        val r = CentersClient.rolesRaw(centerId)
        if (r is ApiResult.Ok) {
            val (isAdmin, isCenterManager) = parse(r.value) ?: return
            c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("admin", isAdmin)
                .putBoolean("center_manager", isCenterManager)
                .apply()
            admin.value = isAdmin
            centerManager.value = isCenterManager
        }
    }
}
