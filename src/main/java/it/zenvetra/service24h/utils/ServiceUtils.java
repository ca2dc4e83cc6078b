/*
 * Loads optional JSON text from the app's assets into static fields, sends HTTP requests through
 * APIRestClient, builds query strings and JSON request bodies, and reads the "meta" object of a
 * response into a Meta. The has*Hc checks return true only after initHardCoded has read a
 * non-empty asset, so initHardCoded must run first. Each asset is read in its own try block, so
 * one missing file does not stop the others from loading. Most builders and parsers catch their
 * exceptions and return null, so callers must handle null results.
 */
package it.zenvetra.service24h.utils;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evvevia.industries24h.R;

import cz.msebera.android.httpclient.entity.StringEntity;

import it.zenvetra.datamodel24h.User;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.service24h.client.APIRestClient;
import it.zenvetra.service24h.response.Meta;
import it.zenvetra.smartisutilities.GsonUtils;
import it.zenvetra.smartisutilities.LogUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUtils {
	//Hard coded
	public static String HARD_CODED_APP_INFO = null;
	public static String HARD_CODED_APP_MENU = null;
	public static String HARD_CODED_APP_TABS = null;
	public static String HARD_CODED_APP_OVERLAYS = null;
	public static String HARD_CODED_APP_DASHBOARD = null;

	//LOG
	private static final String TAG = "24h.ServiceUtils";

	//Restituisce true se c'e' un hardcoded per la parte appInfo
	public static boolean hasAppInfoHc(){
		// A null field means the asset was missing, or initHardCoded has not run yet; an empty
		// file counts as absent too.
		return HARD_CODED_APP_INFO != null && !HARD_CODED_APP_INFO.equals("");
	}

	//Restituisce true se c'e' un hardcoded per la parte menu
	public static boolean hasAppMenuHc(){
		return HARD_CODED_APP_MENU != null && !HARD_CODED_APP_MENU.equals("");
	}

	//Restituisce true se c'e' un hardcoded per la parte tabs
	public static boolean hasAppTabsHc(){
		return HARD_CODED_APP_TABS != null && !HARD_CODED_APP_TABS.equals("");
	}

	//Restituisce true se c'e' un hardcoded per la parte app overlays
	public static boolean hasAppOverlaysHc(){
		return HARD_CODED_APP_OVERLAYS != null && !HARD_CODED_APP_OVERLAYS.equals("");
	}

	//Restituisce true se c'e' un hardcoded per la parte dasboard (grid v2)
	public static boolean hasAppDashboardHc(){
		return HARD_CODED_APP_DASHBOARD != null && !HARD_CODED_APP_DASHBOARD.equals("");
	}

	/**
	 * An IOException is swallowed and the field keeps its previous value, which is null on first
	 * use.
	 */
	public static void initHardCoded(Context context){
		try {
			HARD_CODED_APP_INFO = EvveviaUtils.getStringFromAssetsFile(context, "hardcodedjson/appInfo.json");
		} catch (IOException e) {
		}

		try {
			HARD_CODED_APP_MENU = EvveviaUtils.getStringFromAssetsFile(context, "hardcodedjson/menu.json");
		} catch (IOException e) {
		}

		try {
			HARD_CODED_APP_TABS = EvveviaUtils.getStringFromAssetsFile(context, "hardcodedjson/tabs.json");
		} catch (IOException e) {
		}

		try {
			HARD_CODED_APP_OVERLAYS = EvveviaUtils.getStringFromAssetsFile(context, "hardcodedjson/app_overlays.json");
		} catch (IOException e) {
		}

		try {
			HARD_CODED_APP_DASHBOARD = EvveviaUtils.getStringFromAssetsFile(context, "hardcodedjson/app_dashboard.json");
		} catch (IOException e) {
		}
	}



	//METODI


	public static void executeLogin(Context ctx,String url, StringEntity params, AsyncHttpResponseHandler responseHandler){
			APIRestClient.post(ctx,url, params, responseHandler);
	}
	
	/**
	 * When isUsePost is false, the request is a GET and both ctx and params are ignored.
	 */
	public static void executeMethod(Context ctx,boolean isUsePost, String url, StringEntity params, final AsyncHttpResponseHandler responseHandler){
		EvveviaUtils.log(TAG,url);
		if(isUsePost) {
			APIRestClient.post(ctx,url, params, responseHandler);
		}else {
			APIRestClient.get(url, responseHandler);
		}
	}

	/**
	 * myLooper returns null on threads without a looper, so those threads also yield false.
	 */
	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * This overload always POSTs, sending form-style RequestParams rather than a string body.
	 */
	public static void executeMethod(Context ctx,String url, RequestParams params, AsyncHttpResponseHandler responseHandler){
		APIRestClient.post(ctx,url, params, responseHandler);
	}

	/**
	 * The reset flag comes from CacheLongTerm's first-install state and is appended as
	 * "&reset=true" or "&reset=false".
	 */
	public static String getUrlStructure(Context ctx, String deviceToken){
		return	EvveviaUtils.getPkgLangGetParams(ctx, deviceToken) + EvveviaUtils.getVersionParams(ctx,ctx.getResources().getString(R.string.internal_version)) + "&reset=" + Boolean.toString(CacheLongTerm.get(ctx).isFirstInstallation());
	}
	
	public static String getUrlParse(Context ctx, String parseId){
		return ctx.getResources().getString(R.string.kAPIUrlParse) + EvveviaUtils.getPkgForInit(ctx) + "&deviceId=" + EvveviaUtils.getDeviceId(ctx) + "&parseObjectId=" + parseId;
	}

	/**
	 * Builds the body {"usr":..., "psw":...}. If JSON building or entity creation fails, the trace
	 * is printed and null is returned.
	 */
	public static StringEntity getLoginParamsAsEntity(User u){
		StringEntity entity = null;
		try {
			JSONObject js = new JSONObject();
			js.put("usr", u.getUserName());
			js.put("psw", u.getPassword());
			entity = new StringEntity(js.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return entity;
	}

	/**
	 * Same as the login body, plus "tkn" and "newpsw". A failure also returns null.
	 */
	public static StringEntity getChangePswParamsAsEntity(User u, String newPsw){
		StringEntity entity = null;
		try {
			JSONObject js = new JSONObject();
			js.put("tkn", u.getToken());
			js.put("usr", u.getUserName());
			js.put("psw", u.getPassword());
			js.put("newpsw", newPsw);
			entity = new StringEntity(js.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return entity;
	}
	
	/**
	 * Returns null when the text is not a JSON object, has no "meta" object, or Gson cannot map it
	 * to Meta.
	 */
	public static Meta checkStatus(String response){
		JSONObject jo;
		JSONObject childJo;
		Meta meta = null;
		try {
			jo = new JSONObject(response);
			childJo = jo.getJSONObject("meta");
			meta =  GsonUtils.getInstance().gson.fromJson (childJo.toString(), Meta.class);
			
		} catch (JsonSyntaxException e) {
			LogUtils.log(TAG, "checkStatus null");
		} catch (JSONException e) {
			LogUtils.log(TAG, "checkStatus null");
		}
		return meta;
	}

	/**
	 * Throws when the response is not JSON or has no "token" key; unlike checkStatus, nothing is
	 * caught here.
	 */
	public static String getTokenFromLoginResp(String response) throws Exception{
		JSONObject jo = new JSONObject(response);
		return jo.getString("token");
	}
}
