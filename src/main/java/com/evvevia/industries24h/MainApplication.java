package com.evvevia.industries24h;

import android.app.Application;
import android.os.StrictMode;

import com.facebook.FacebookSdk;

import it.app24h.analytics.AnalyticsTracker;
import it.zenvetra.config.AppConfig;
import it.zenvetra.memory.CachePrimary;
import it.zenvetra.service24h.ServiceImpl;
import it.zenvetra.service24h.ServiceInterface;
import it.zenvetra.service24h.retrofit.service.ApiClientInterface;
import it.zenvetra.service24h.retrofit.service.ApiServiceInterface;
import it.zenvetra.service24h.retrofit.service.ApiWrapper;
import it.zenvetra.service24h.utils.ServiceUtils;
import it.zenvetra.smartisutilities.ConnectionManager;
import it.zenvetra.smartisutilities.GsonUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: owns the single service (loopj stack) and the Retrofit wrapper, and runs the
 * one-time set-up before any activity is created.
 */
public class MainApplication extends Application {

	private static MainApplication application;
	private static ServiceInterface service;

	private ApiClientInterface retrofitService;

	public static MainApplication getApplication() {
		return application;
	}

	public static ServiceInterface getService() {
		return service;
	}

	public ApiClientInterface getRetrofitService() {
		return retrofitService;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;

		// A plain VM policy lets file:// Uris go to other apps (camera output, shared banners).
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		// The app id is read from the manifest meta-data.
		FacebookSdk.sdkInitialize(getApplicationContext());

		ServiceUtils.initHardCoded(this);
		CachePrimary.getInstance().init(this);
		// Enabling must come first: activate only fetches the Firebase instance when enabled.
		AnalyticsTracker.setEnabled(AppConfig.IS_ANALYTICS_ENABLED);
		AnalyticsTracker.activate(this);
		ConnectionManager.getInstance().init(this);

		// The base URL ends in "/": the fixed paths (apps/appInit.php, apps/checkCache.php) are
		// relative to it, every other call passes a full URL. The app's Gson reads the dates.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(getString(R.string.kAPIUrlBase))
				.addConverterFactory(GsonConverterFactory.create(GsonUtils.getInstance().gson))
				.build();
		retrofitService = new ApiWrapper(retrofit.create(ApiServiceInterface.class));

		service = new ServiceImpl(getApplicationContext());
	}
}
