/*
 * Retrofit declarations of the backend calls; each returns a Call that ApiWrapper runs
 * synchronously with execute(). appInit and checkCache use fixed paths resolved against the
 * Retrofit base URL, while the other calls take the full address through @Url. Responses are
 * parsed into the datamodel types, and the JSON array calls give lists.
 */
package it.zenvetra.service24h.retrofit.service;

import com.evvevia.industries24h.pager.CommentItem;
import com.evvevia.industries24h.pager.PagerTabsFragment;

import it.zenvetra.datamodel24h.AdvOverlays;
import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.Dashboard;
import it.zenvetra.datamodel24h.DoActionResponse;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.SideMenuItem;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.datamodel24h.form.FieldSet;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit interface defining all the API calls.<br>
 * It is wrapped by the {@link ApiWrapper} class.
 */
public interface ApiServiceInterface {

    /**
     * All values are sent as query strings; reset carries "true" or "false" from the first-install
     * flag, and deviceType is "T" or "S".
     */
    @GET("apps/appInit.php")
    Call<Structure> appInit(@Query("appPackage") String appPackage,
                            @Query("language") String language,
                            @Query("v24h") String appVersion,
                            @Query("deviceId") String deviceId,
                            @Query("vOS") String osVersion,
                            @Query("deviceType") String deviceType,
                            @Query("reset") String firstInstall);

    /**
     * The body maps onto LastUpdate, whose text time ApiWrapper turns into a Long.
     */
    @GET("apps/checkCache.php")
    Call<LastUpdate> checkCache(@Query("appPackage") String appPackage,
                                @Query("deviceId") String deviceId);

    @GET
    Call<Dashboard> getDashboard(@Url String url);

    @GET
    Call<AdvOverlays> getAdvOverlays(@Url String url);

    @GET
    Call<ArrayList<SideMenuItem>> getSideMenu(@Url String url);

    @GET
    Call<ArrayList<AppTab>> getAppTabs(@Url String url);

    @GET
    Call<ArrayList<ListItem>> getUrlNewsRss(@Url String url);

    @GET
    Call<FieldSet> getForm(@Url String url);

    /**
     * Sent as a form-encoded body; Retrofit leaves out any field whose value is null.
     */
    @FormUrlEncoded
    @POST
    Call<DoActionResponse> postComment(@Url String url, @Field("nickname") String nickname,
                                @Field("message") String message, @Field("deviceId") String deviceId,
                                @Field("facebookId") String facebookId, @Field("updateTime") String updateTime,
                                @Field("hash") String hash);

    /**
     * Asks the server for JSON explicitly, unlike the plain GET calls above.
     */
    @GET
    @Headers("Accept: application/json")
    Call<ArrayList<CommentItem>> getComments(@Url String url);

    @GET
    @Headers("Accept: application/json")
    Call<PagerTabsFragment.CommentsNums> getCommentsNum(@Url String url);

    /**
     * ApiWrapper sends the current time in milliseconds as updateTime and hashes it, with the
     * device id, into hash.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST
    Call<DoActionResponse> reportAbuse(@Url String url,
                                           @Field("commentId") String commentId,
                                           @Field("deviceId") String deviceId,
                                           @Field("updateTime") String updateTime,
                                           @Field("hash") String hash);
}
