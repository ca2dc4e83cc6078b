package it.zenvetra.smartisutilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class Connectivity {

	/**
	 * Milliseconds, applied separately to connect and to read, so a ping can take about 6 s before
	 * failing.
	 */
	public static final int SOCKET_TIMEOUT = 3000;
	private static final String TAG = "Connectivity";
	private static ConnectivityManager cm;
	/**
	 * Null until hasActiveInternetConnection() first sets it. A failed ping leaves the previous
	 * value.
	 */
	private static Connectivity.ConnectionQuality connectionQuality;

	public static Connectivity.ConnectionQuality getConnectionQuality() {
		return connectionQuality;
	}

	public Connectivity() {
	}

	public static NetworkInfo getNetworkInfo(Context context) {
		// Cached from the first context passed, in a field separate from ConnectionUtils.conMgr.
		if (cm == null)
			cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		return cm.getActiveNetworkInfo();
	}

	/**
	 * Check if there is any connectivity
	 *
	 * @param context
	 * @return
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = Connectivity.getNetworkInfo(context);
		return (info != null && info.isConnected());
	}

	/**
	 * Check if there is any connectivity to a Wifi network
	 *
	 * @param context
	 * @return
	 */
	public static boolean isConnectedWifi(Context context) {
		NetworkInfo info = Connectivity.getNetworkInfo(context);
		return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * Check if there is any connectivity to a mobile network
	 *
	 * @param context
	 * @return
	 */
	public static boolean isConnectedMobile(Context context) {
		NetworkInfo info = Connectivity.getNetworkInfo(context);
		return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * Check if there is fast connectivity
	 *
	 * @param context
	 * @return
	 */
	public static boolean isConnectedFast(Context context) {
		NetworkInfo info = Connectivity.getNetworkInfo(context);
		return (info != null && info.isConnected() && Connectivity.isConnectionFast(info.getType(), info.getSubtype()));
	}

	/**
	 * Check if the connection is fast
	 *
	 * @param type
	 * @param subType
	 * @return
	 */
	public static boolean isConnectionFast(int type, int subType) {
		// Wifi and ethernet always count as fast. Any type other than wifi, ethernet or mobile counts as slow.
		if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
			return true;
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			switch (subType) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					return false; // ~ 50-100 kbps
				case TelephonyManager.NETWORK_TYPE_CDMA:
					return false; // ~ 14-64 kbps
				case TelephonyManager.NETWORK_TYPE_EDGE:
					return false; // ~ 50-100 kbps
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					return true; // ~ 400-1000 kbps
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					return true; // ~ 600-1400 kbps
				case TelephonyManager.NETWORK_TYPE_GPRS:
					return false; // ~ 100 kbps
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					return true; // ~ 2-14 Mbps
				case TelephonyManager.NETWORK_TYPE_HSPA:
					return true; // ~ 700-1700 kbps
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					return true; // ~ 1-23 Mbps
				case TelephonyManager.NETWORK_TYPE_UMTS:
					return true; // ~ 400-7000 kbps
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					return true; // ~ 1-2 Mbps
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					return true; // ~ 5 Mbps
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return true; // ~ 10-20 Mbps
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return false; // ~25 kbps
				case TelephonyManager.NETWORK_TYPE_LTE:
					return true; // ~ 10+ Mbps
				case TelephonyManager.NETWORK_TYPE_NR:
					return true; // ~ 100+ Mbps
				// Unknown
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				default:
					return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Pings customUrl when it is non-null and non-empty, otherwise the default endpoint. The ping
	 * is only attempted on a fast connection; otherwise this returns false and sets quality to
	 * BAD.
	 */
	public static boolean hasActiveInternetConnection(Context context, String customUrl) {
		String urlString = "http://clients3.google.com/generate_204";

		if (customUrl != null && !customUrl.equals("")){
			urlString = customUrl;
		}

		if (isConnectedFast(context)) {
			try {
				// Allows network I/O on whatever thread calls this, including the main thread. The
				// policy stays in place for that thread after returning.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				final URL url = new URL(urlString);

				long start = System.currentTimeMillis();

				final HttpURLConnection urlc = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				urlc.setConnectTimeout(Connectivity.SOCKET_TIMEOUT);
				urlc.setReadTimeout(Connectivity.SOCKET_TIMEOUT);
				// Only the default ping URL gets these headers
				if(customUrl == null || customUrl.equals("")) {
					urlc.setRequestProperty("User-Agent", "Android");
					urlc.setRequestProperty("Connection", "close");
				}
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlc.getInputStream()))) {
					reader.readLine();
				}
				// The default endpoint answers 204; any other answer (such as a captive portal's
				// login page) means there is no real internet.
				if ((customUrl == null || customUrl.equals("")) && urlc.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT) {
					return false;
				}

				long end = System.currentTimeMillis();
				// Elapsed time covers connecting and reading the first line. For example, 700 ms
				// gives MEDIUM, exactly 500 ms gives MEDIUM, and 1000 ms or more gives BAD.
				long resp = end - start;
				if (resp < 500) {
					Connectivity.connectionQuality = Connectivity.ConnectionQuality.GOOD;
				} else if (resp < 1000) {
					Connectivity.connectionQuality = Connectivity.ConnectionQuality.MEDIUM;
				} else {
					Connectivity.connectionQuality = Connectivity.ConnectionQuality.BAD;
				}
				return true;
			} catch (SocketTimeoutException e) {
				// This catch stays ahead of the IOException one because SocketTimeoutException
				// extends it; the order is required to compile.
				Log.e(Connectivity.TAG, "Socket timeout", e);
				return false;
			} catch (IOException e) {
				Log.e(Connectivity.TAG, "Error checking internet connection", e);
				return false;
			}
		} else {
			Log.d(Connectivity.TAG, "No network available!");
			Connectivity.connectionQuality = Connectivity.ConnectionQuality.BAD;
			return false;
		}
	}

	public enum ConnectionQuality {
		GOOD,
		MEDIUM,
		BAD
	}

	private interface CallbackTimer {
		void onTimeout();
	}

	/**
	 * The tick interval equals the total, so this acts as a single timeout whose onFinish()
	 * disconnects the connection. CountDownTimer relies on a Handler, so create it on a thread
	 * with a Looper.
	 */
	public static class CountDownTimerConn extends CountDownTimer {

		private HttpURLConnection urlc;

		/**
		 * @param millisInFuture    The number of millis in the future from the call
		 *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
		 *                          is called.
		 */
		public CountDownTimerConn(long millisInFuture, HttpURLConnection url) {
			super(millisInFuture, millisInFuture);
			this.urlc = url;
		}

		@Override
		public void onFinish() {
			try {
				urlc.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onTick(long l) {
		}
	}
}
