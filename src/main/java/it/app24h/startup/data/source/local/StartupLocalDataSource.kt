/*
 * Declares the device-side storage that startup reads and writes: a launch counter, two cache
 * timestamps, the last version code, and the cached Structure, Dashboard and AdvOverlays, whose
 * getters may return null.
 */
package it.app24h.startup.data.source.local

import it.zenvetra.datamodel24h.AdvOverlays
import it.zenvetra.datamodel24h.Dashboard
import it.zenvetra.datamodel24h.Structure

interface StartupLocalDataSource {

    fun getNumAppStarted(): Int
    fun incrementNumAppStarted()

    fun getLastUpdateCacheTime() : Long
    fun updateLastUpdateCacheTime()

    fun getStructure() : Structure?
    fun setStructure(structure : Structure)

    fun getDashboard() : Dashboard?
    fun setDashboard(dashboard : Dashboard)

    fun getAdvOverlays() : AdvOverlays?
    fun setAdvOverlays(adsOverlays : AdvOverlays)

    fun appCacheBuilt() : Boolean

    fun getCheckCache() : Long?

    fun setCheckCache(time: Long)

    fun getLastVersionCode() : Long?

    fun setLastVersionCode(versionCode: Long)
}
