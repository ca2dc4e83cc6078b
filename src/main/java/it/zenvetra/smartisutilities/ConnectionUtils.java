/*
 * Checks connectivity off the main thread and reports the result on the main thread. isOnline
 * first calls haveConnection, then pings a URL through Connectivity.hasActiveInternetConnection.
 * It posts isConnected or isOffline to the CallbackConnection through a Handler on the main
 * looper.
 */
package it.zenvetra.smartisutilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class ConnectionUtils {

    private static ConnectivityManager conMgr;

    // Metodo asincrono che chiama il ping
    public static void isOnline(Context context, CallbackConnection callbackConnection, String pingUrl) {
        // A new thread is used because the ping does blocking network I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                if (haveConnection(context)) {
                    callback(Connectivity.hasActiveInternetConnection(context, pingUrl));
                } else {
                    // If there's no network connection.
                    callback(false);
                }
            }

            // Posting to the main looper means both callbacks run on the UI thread, whichever
            // thread did the check.
            private void callback(Boolean online) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (online) {
                            callbackConnection.isConnected();
                        } else {
                            callbackConnection.isOffline();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Caches the ConnectivityManager in a static on the first call. Returns false when there is no
     * active network or it is not connected; otherwise returns whether it is available.
     */
    public static boolean haveConnection(Context ctx){
        if (conMgr == null){
            conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork == null) // connesso ad una rete
            return false;
        else
        if (!activeNetwork.isConnected()) // Device connesso alla rete
            return  false;

        return activeNetwork.isAvailable();
    }

    // Interfaccia per la response
    public interface CallbackConnection {
        /**
         * Called on the main thread when the ping succeeded.
         */
        void isConnected();
        void isOffline();
    }
}
