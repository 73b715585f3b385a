/*
 * Suspending source of raw JSON, filter entries and paged role lists.
 */
package app.wiki

import org.json.JSONObject

interface WikiApi {
    suspend fun fetchJson(): JSONObject
    suspend fun fetchFilters(): List<FilterInfo>
    suspend fun fetchRoles(page: Int, pageSize: Int): List<RoleInfo>
}
