/*
 * Declares suspending network fetches for startup: the Structure, a Dashboard and nullable
 * AdvOverlays by optional URL, and a cache timestamp.
 */
package it.app24h.startup.data.source.remote

import it.zenvetra.datamodel24h.AdvOverlays
import it.zenvetra.datamodel24h.Dashboard
import it.zenvetra.datamodel24h.Structure

interface StartupRemoteDataSource {
    suspend fun getStructure() : Structure
    suspend fun getDashboard(url: String?) : Dashboard
    suspend fun getAdvOverlays(url: String?) : AdvOverlays?

    suspend fun checkCache() : Long
}
