package it.zenvetra.service24h.retrofit.service;

import android.os.Build;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.pager.CommentItem;
import com.evvevia.industries24h.pager.PagerTabsFragment;

import it.zenvetra.datamodel24h.AdvOverlays;
import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.AppTabs;
import it.zenvetra.datamodel24h.Dashboard;
import it.zenvetra.datamodel24h.DoActionResponse;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.SideMenu;
import it.zenvetra.datamodel24h.SideMenuItem;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.datamodel24h.form.FieldSet;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.service24h.memory.CacheService;
import it.zenvetra.service24h.utils.ServiceUtils;
import it.zenvetra.smartisutilities.DisplayUtils;
import it.zenvetra.smartisutilities.GsonUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Url;

/**
 * Class wrapping the {@link ApiServiceInterface} interface, implementing the {@link ApiClientInterface} one.
 */
public class ApiWrapper implements ApiClientInterface {

    /**
     * Base API call interface.
     */
    private final ApiServiceInterface baseApi;

    public ApiWrapper(ApiServiceInterface baseApi) {
        this.baseApi = baseApi;
    }

    /**
     * Gets the general structure.
     *
     * @return an instance of {@link Structure}
     * @throws ServiceException if any exception occurs while retrieving the app's general structure
     */
    public Structure appInit() throws ServiceException {
        // Every failure, including I/O and parsing errors, is wrapped into ServiceException with
        // code 0 and an empty message.
        try {
            // When the hard-coded app-info flag is set, no network call is made and the embedded
            // JSON is parsed instead.
            if (!ServiceUtils.hasAppInfoHc()) {
                MainApplication app = MainApplication.getApplication();
                String pkgForInit = EvveviaUtils.getPkgForInit(app);
                String language = CacheService.getCurrentLanguage(app);
                String version = app.getResources().getString(R.string.internal_version);
                String deviceId = EvveviaUtils.getDeviceId(app);
                String osVersion = Build.VERSION.RELEASE;
                // "T" is sent for tablets and "S" for other devices.
                String deviceType = DisplayUtils.isTablet(app) ? "T" : "S";
                String firstInstall = Boolean.toString(CacheLongTerm.get(app).isFirstInstallation());
                return baseApi.appInit(pkgForInit, language, version, deviceId, osVersion, deviceType,
                        firstInstall).execute().body();
            } else {
                return GsonUtils.getInstance().gson.fromJson(ServiceUtils.HARD_CODED_APP_INFO, Structure.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e, 0, "");
        }
    }

    /**
     * Gets the dashboard data.
     *
     * @return an instance of {@link Dashboard}
     * @param url the API address, retrieved from the last {@link Structure}, from which
     *            the {@link Dashboard} elements has to be downloaded
     * @throws ServiceException if any exception occurs while retrieving the app's dashboard data
     */
    public Dashboard getDashboard(String url) throws ServiceException {
        try {
            if (!ServiceUtils.hasAppDashboardHc()) {
                Call<Dashboard> dashboardCall = baseApi.getDashboard(url);
                return dashboardCall.execute().body();
            } else {
                return GsonUtils.getInstance().gson.fromJson(ServiceUtils.HARD_CODED_APP_DASHBOARD, Dashboard.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e, 0, "");
        }
    }

    /**
     * Gets the app overlays elements data.
     *
     * @param url the url from which to download the app overlays elements
     * @return an instance of {@link AdvOverlays}
     */
    @Override
    public AdvOverlays getAdvOverlays(@Url String url) throws ServiceException {
        try {
            // A null or empty URL means there is nothing to fetch, and null is returned without a
            // request.
            if ((url != null) && (!url.equals(""))) {
                // Uses the overlay flag, not the dashboard flag, to choose the hard-coded JSON.
                if (!ServiceUtils.hasAppOverlaysHc()) {
                    Call<AdvOverlays> appOverlays = baseApi.getAdvOverlays(url);
                    return appOverlays.execute().body();
                } else {
                    return GsonUtils.getInstance().gson.fromJson(ServiceUtils.HARD_CODED_APP_OVERLAYS, AdvOverlays.class);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e, 0, "");
        }
    }

    /**
     * Gets all the specified side menu elements.
     *
     * @param url the url from which to get the side menu elements
     * @return an instance of {@link SideMenu}
     */
    @Override
    public SideMenu getSideMenu(String url) throws ServiceException {
        try {
            if((url != null) && (!url.equals(""))) {
                Call<ArrayList<SideMenuItem>> sideMenuItems = baseApi.getSideMenu(url);
                // A non-2xx response gives a null body, which is passed into SideMenu as is.
                return new SideMenu(sideMenuItems.execute().body());
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e, 0, "");
        }
    }

    /**
     * Gets all the specified tabs.
     *
     * @param url the url from which to get all the app tabs.
     * @return an instance of {@link AppTabs}
     */
    @Override
    public AppTabs getAppTabs(String url) throws ServiceException {
        try {
            if((url != null) && (!url.equals(""))) {
                Call<ArrayList<AppTab>> appTabs = baseApi.getAppTabs(url);
                return new AppTabs(appTabs.execute().body());
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e, 0, "");
        }
    }

    @Override
    public Long getLastUpdate() throws ServiceException {
        try {
            MainApplication app = MainApplication.getApplication();
            String pkgForInit = EvveviaUtils.getPkgForInit(app);
            String deviceId = EvveviaUtils.getDeviceId(app);
            // A null body makes the next line throw, and that error surfaces as ServiceException.
            LastUpdate lastUpdate = baseApi.checkCache(pkgForInit, deviceId).execute().body();

            // lastUpdateTime arrives as a string. Long.valueOf throws on non-numeric text, which
            // also ends up as ServiceException.
            return Long.valueOf(lastUpdate.lastUpdateTime);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e, 0, "");
        }
    }

    /**
     * Gets an {@link ArrayList} of {@link ListItem}s from the passed url.
     *
     * @param url the url from which to retrieve the list of items
     * @return an {@link ArrayList} of {@link ListItem}s
     * @throws ServiceException if any exception occurs while retrieving the items
     */
    @Override
    public ArrayList<ListItem> getUrlNewsRss(String url) throws ServiceException {
        try {
            Call<ArrayList<ListItem>> urlNewsRss = baseApi.getUrlNewsRss(url);
            return urlNewsRss.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e, 0, "");
        }
    }

    @Override
    public FieldSet getForm(String url) throws ServiceException {
        try {
            Call<FieldSet> formCall = baseApi.getForm(url);
            return formCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e, 0, "");
        }
    }

    @Override
    public DoActionResponse postComment(String url, HashMap<String, String> params) throws ServiceException {
        try {
            // Keys that are absent from params are sent as null, and Retrofit omits null @Field
            // values.
            Call<DoActionResponse> doActionCall = baseApi.postComment(url, params.get("nickname"),
                    params.get("message"), params.get("deviceId"), params.get("facebookId"),
                    params.get("updateTime"), params.get("hash"));
            return doActionCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e, 0, "");
        }
    }

    @Override
    public ArrayList<CommentItem> getComments(String url) throws ServiceException {
        try {
            return baseApi.getComments(url).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e, 0, "");
        }
    }


    @Override
    public PagerTabsFragment.CommentsNums getCommentsNums(String url) throws ServiceException {
        try {
            return baseApi.getCommentsNum(url).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e, 0, "");
        }
    }

    @Override
    public DoActionResponse reportAbuse(String url, String commentId) throws ServiceException {
        try {
            // The same millisecond timestamp is both sent as updateTime and mixed into the hash.
            // The two must match, so it is read once.
            long updateTime = System.currentTimeMillis();
            MainApplication app = MainApplication.getApplication();
            String deviceId = EvveviaUtils.getDeviceId(app);
            Call<DoActionResponse> doActionCall =
                    baseApi.reportAbuse(url, commentId, deviceId,
                    String.valueOf(updateTime), EvveviaUtils.md5Java("HASH_SALT_PLACEHOLDER"+deviceId+updateTime));
            return doActionCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException(e, 0, "");
        }
    }
}
