/*
 * Runs app startup as a cold Flow of DataState that emits Loading, then at most one Success or
 * Error. It records the start locally, then refreshes structure, dashboard and ad overlays from
 * the remote source when the app version rose, the server cache timestamp is newer, or no cache
 * exists. It then reads the cached structure to set fonts, check the device class and pick the
 * first action. appNeedReset and versionCode decide the refresh, while mainDoAction and
 * asyncDownSocialBanner read data through MainApplication.getService() rather than the local
 * source.
 */
package it.app24h.startup.data

import android.os.Build

import com.evvevia.industries24h.AppFont
import com.evvevia.industries24h.MainApplication
import com.evvevia.industries24h.utils24h.Share24hUtils

import it.app24h.startup.data.source.local.StartupLocalDataSource
import it.app24h.startup.data.source.remote.StartupRemoteDataSource
import it.app24h.startup.domain.DataState
import it.app24h.startup.domain.StartupError
import it.app24h.startup.domain.StartupRepository
import it.zenvetra.datamodel24h.AdvOverlays
import it.zenvetra.datamodel24h.DoAction
import it.zenvetra.datamodel24h.Structure
import it.zenvetra.service24h.retrofit.service.ServiceException
import it.zenvetra.smartisutilities.DisplayUtils

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class StartupRepositoryImpl @Inject constructor(
    private val application: MainApplication,
    internal val localDataSource: StartupLocalDataSource,
    internal val remoteDataSource: StartupRemoteDataSource
) : StartupRepository {

    /**
     * flow{} is cold, so each collection runs the whole sequence again, including the start
     * counters below.
     */
    override suspend fun start(): Flow<DataState> = flow {
        emit(DataState.Loading)

        try {
            // These run outside the inner try, so a failure here skips everything and ends in the
            // generic error.
            localDataSource.updateLastUpdateCacheTime()
            localDataSource.incrementNumAppStarted()
            // update app cache data
            try {
                // Only remote and storage work moves to IO. The emits stay outside withContext
                // because flow{} does not allow emitting from another context.
                withContext(Dispatchers.IO) {
                    val serverLastUpdate = remoteDataSource.checkCache()
                    // Example: same version code, stored timestamp 100, server 100, cache built
                    // gives no refresh. A server value of 120 triggers one.
                    if (appNeedReset(serverLastUpdate) || !localDataSource.appCacheBuilt()) {
                        val structure = remoteDataSource.getStructure()
                        localDataSource.setStructure(structure)
                        val dashboard =
                            remoteDataSource.getDashboard(structure.urlDashboard)
                        localDataSource.setDashboard(dashboard)
                        val advOverlays =
                            remoteDataSource.getAdvOverlays(structure.urlAdv)
                        // A null overlay reply is stored as an empty AdvOverlays, so missing ads
                        // do not fail the refresh.
                        localDataSource.setAdvOverlays(advOverlays ?: AdvOverlays())
                        // The markers are saved only once the refresh went through, so a failed
                        // refresh is tried again on the next start.
                        localDataSource.setLastVersionCode(versionCode)
                        localDataSource.setCheckCache(serverLastUpdate)
                    }
                }
            } catch (ex: Exception) {
                // Any refresh failure, including checkCache, is only logged. Control falls through
                // to the cache check, so a previously built cache still lets the app start.
                ex.printStackTrace()
            }

            // check cache
            if (localDataSource.appCacheBuilt()) {
                // If the cache counts as built but getStructure returns null, nothing is emitted
                // after Loading.
                localDataSource.getStructure()?.let { structure ->
                    // set fonts
                    updateFonts(structure)

                    // check grant to open app with that device
                    val deviceSupportStartupError = isAllowDevice(structure)

                    // A device mismatch ends startup here, before the banner download and the
                    // choice of action.
                    if (deviceSupportStartupError != null) {
                        emit(DataState.Error(deviceSupportStartupError))
                    } else {

                        // async social banner
                        asyncDownSocialBanner()

                        // calculate entry activity
                        if (structure.onStart != null) {
                            val onStart = structure.onStart
                            // A configured onStart action goes out with endCurrent false. The
                            // dashboard fallback below uses true.
                            val isMainStartup = false
                            emit(
                                DataState.Success(
                                    doAction = onStart,
                                    endCurrent = isMainStartup,
                                    orientation = structure.orientation
                                )
                            )
                        } else {
                            // The dashboard comes through the service here, not from
                            // localDataSource.
                            val action = mainDoAction
                            if (action != null) {
                                val isMainStartup = true
                                emit(
                                    DataState.Success(
                                        doAction = action,
                                        endCurrent = isMainStartup,
                                        orientation = structure.orientation
                                    )
                                )
                            } else {
                                // An empty dashboard with no onStart gives the generic error.
                                emit(DataState.Error(StartupError.GENERIC))
                            }
                        }
                    }
                }

            } else {
                emit(DataState.Error(StartupError.GENERIC))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()

            // Any failure in the counters, cache check, fonts, device check or banner step ends up
            // as GENERIC.
            emit(DataState.Error(StartupError.GENERIC))
        }

    }

    private fun updateFonts(structure: Structure) {
        AppFont.setDefaultFont(
            MainApplication.getApplication(),
            structure.grafixProperties.fontNormalName,
            structure.grafixProperties.fontBoldName
        )
    }

    /**
     * Returns null when the device may open the app. Example: SMARTPHONE on a tablet gives
     * ONLY_FOR_SMARTPHONE. Any value other than SMARTPHONE and TABLET accepts every device.
     */
    private fun isAllowDevice(structure: Structure): StartupError? {
        val deviceSupport: Structure.DeviceSupport = structure.deviceSupport
        when (deviceSupport) {
            Structure.DeviceSupport.SMARTPHONE -> {
                if (DisplayUtils.isTablet(application)) {
                    return StartupError.ONLY_FOR_SMARTPHONE
                }
            }
            Structure.DeviceSupport.TABLET -> {
                if (!DisplayUtils.isTablet(application)) {
                    return StartupError.ONLY_FOR_TABLET
                }
            }
            else -> {}
        }

        return null
    }

    /**
     * Does nothing unless shareBanner24h is exactly 1, so null or any other value skips it.
     * Otherwise it checks and saves the Facebook banner image first, then the plain banner.
     */
    private fun asyncDownSocialBanner() {
        MainApplication.getService().data.structure.shareBanner24h?.let {
            if (it == 1) {
                Share24hUtils.checkAndSaveShareImage(
                    application,
                    Share24hUtils.getBannerPictureFacebook(application)
                )
                Share24hUtils.checkAndSaveShareImage(
                    application,
                    Share24hUtils.getBannerPicture(application)
                )
            }
        }
    }

    /**
     * Picks the entry action from the dashboard item count. More than one item opens the
     * dashboard, exactly one returns that item's own action with forceNoProgress set, and none
     * gives null.
     */
    private val mainDoAction: DoAction?
        private get() {
            val dashboard = MainApplication.getService().data.dashboard
            val items = dashboard.items
            if (items.size > 1) return DoAction(DoAction.ActionType.OPENDASHBOARD)
            else if (items.size == 1) {
                val doAction = items[0].doAction
                doAction.params.forceNoProgress = true
                return doAction
            }
            return null
        }

    // <editor-fold desc="cache management">
    internal fun appNeedReset(serverLastUpdate: Long): Boolean {
        // A missing stored version (first install) or a lower one (update) forces a reset. For
        // example, stored 41 with current 42 gives true.
        val lastVersionCode = localDataSource.getLastVersionCode()
        val currentVersionCode = versionCode

        // install or update app case
        if (lastVersionCode == null || lastVersionCode < currentVersionCode) {
            return true
        }

        // cache expired case
        val cacheCheck = localDataSource.getCheckCache()
        try {
            // The server timestamp is stored by start() once the refresh succeeded, so the next
            // start with the same server value does not reset again.
            val needReset = cacheCheck == null || cacheCheck < serverLastUpdate

            // Examples: stored 100 with server 120 gives true, stored 120 with server 120 gives
            // false, and nothing stored gives true.
            return needReset
        } catch (serviceEx: ServiceException) {
            serviceEx.printStackTrace()
            return true
        }
    }

    /**
     * Read from the package manager on each access. API 28 and later use longVersionCode, while
     * older releases widen the int versionCode.
     */
    private val versionCode: Long
        private get() {
            val pInfo =
                application.packageManager.getPackageInfo(application.packageName, 0)
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                pInfo.longVersionCode
            else pInfo.versionCode.toLong()
        }

    // </editor-fold>

}
