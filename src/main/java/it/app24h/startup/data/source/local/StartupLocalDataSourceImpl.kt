/*
 * Implements the startup storage contract by delegating to several stores. CachePrimary holds the
 * launch counter and CacheLongTerm the cached Structure, Dashboard and AdvOverlays. StorageUtils
 * holds the cache-check time and last version code, and a private SharedPreferences file named
 * after the app holds the last-open time.
 */
package it.app24h.startup.data.source.local

import android.content.Context

import com.evvevia.industries24h.R

import it.zenvetra.datamodel24h.AdvOverlays
import it.zenvetra.datamodel24h.Dashboard
import it.zenvetra.datamodel24h.Structure
import it.zenvetra.datamodel24h.memory.CacheLongTerm
import it.zenvetra.memory.CachePrimary
import it.zenvetra.smartisutilities.StorageUtils
import it.zenvetra.startup.StartupBroadcastReceiver

import javax.inject.Inject

class StartupLocalDataSourceImpl @Inject constructor(
    private val context: Context
) : StartupLocalDataSource {

    companion object {
        /**
         * KEY_LAST_UPDATE holds the value exposed through getCheckCache, not the one read by
         * getLastUpdateCacheTime.
         */
        private const val KEY_LAST_UPDATE = "KEY_LAST_UPDATE"
        private const val KEY_LAST_VERSION_CODE = "KEY_LAST_VERSION_CODE"
    }

    override fun getNumAppStarted() : Int =
        CachePrimary.getNumAppStarted(context)
    override fun incrementNumAppStarted() {
        // Reads the count and writes it back one higher, so a stored 3 becomes 4.
        val num = getNumAppStarted()
        CachePrimary.setNumAppStarted(context, num + 1)
    }

    override fun getLastUpdateCacheTime() : Long {
        // Reads LAST_OPEN_APP from the preferences file named by R.string.app_name, giving -1 when
        // the key is absent.
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getLong("LAST_OPEN_APP", -1)
    }

    override fun updateLastUpdateCacheTime() {
        StartupBroadcastReceiver.updateLastOpenApp(context)
    }

    override fun getStructure(): Structure? {
        return CacheLongTerm.get(context).getStructure()
    }

    override fun setStructure(structure: Structure) {
        CacheLongTerm.get(context).setStructure(structure)
    }

    override fun getDashboard(): Dashboard? {
        return CacheLongTerm.get(context).getDashboard()
    }

    override fun setDashboard(dashboard: Dashboard) {
        CacheLongTerm.get(context).setDashboard(dashboard)
    }

    override fun getAdvOverlays(): AdvOverlays? {
        return CacheLongTerm.get(context).getAdvOverlays()
    }

    override fun setAdvOverlays(adsOverlays: AdvOverlays) {
        CacheLongTerm.get(context).setAdvOverlays(adsOverlays)
    }

    override fun appCacheBuilt() : Boolean {
        // True only when a Structure is cached and the cached Dashboard has a non-empty items
        // list; a Dashboard with zero items gives false. CacheLongTerm is queried again for each
        // dashboard check.
        return getStructure() != null && getDashboard() != null && getDashboard()?.items != null && getDashboard()?.items?.size!! > 0
    }

    override fun getCheckCache() : Long? {
        // Passes 0L as the fallback for a missing entry.
        return StorageUtils.getLong(context, KEY_LAST_UPDATE, 0L)
    }

    override fun setCheckCache(time: Long) {
        StorageUtils.saveLong(context, KEY_LAST_UPDATE, time)
    }

    override fun getLastVersionCode() : Long? {
        return StorageUtils.getLong(context, KEY_LAST_VERSION_CODE, 0L)
    }

    override fun setLastVersionCode(versionCode: Long) {
        return StorageUtils.saveLong(context, KEY_LAST_VERSION_CODE, versionCode)
    }
}
