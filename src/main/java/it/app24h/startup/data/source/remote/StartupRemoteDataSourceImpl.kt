/*
 * Fulfils the remote startup contract by forwarding each call to the retrofitService of the
 * injected MainApplication. Structure comes from appInit, Dashboard and AdvOverlays from calls
 * given the URL, and checkCache reads the lastUpdate property.
 */
package it.app24h.startup.data.source.remote

import com.evvevia.industries24h.MainApplication

import it.zenvetra.datamodel24h.AdvOverlays
import it.zenvetra.datamodel24h.Dashboard
import it.zenvetra.datamodel24h.Structure

import javax.inject.Inject

class StartupRemoteDataSourceImpl @Inject constructor(private val application: MainApplication) : StartupRemoteDataSource {

    override suspend fun getStructure(): Structure {
        return application.retrofitService.appInit()
    }

    override suspend fun getDashboard(url: String?): Dashboard {
        return application.retrofitService.getDashboard(url)
    }

    override suspend fun getAdvOverlays(url: String?): AdvOverlays? {
        return application.retrofitService.getAdvOverlays(url)
    }

    override suspend fun checkCache(): Long {
        return application.retrofitService.lastUpdate
    }
}
