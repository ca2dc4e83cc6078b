/*
 * Singleton that registers a broadcast receiver for connectivity changes and listens to it. When
 * the network comes back on versions before Android O, it starts BasketService unless that service
 * is already running. init must run first, because networkAvailable uses the stored context. close
 * unregisters the receiver and clears the singleton, so the next getInstance builds a fresh
 * manager.
 */
package it.zenvetra.smartisutilities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import it.zenvetra.datamodel24h.form.basket.BasketService;

public class ConnectionManager implements ConnectionStateReceiver.NetworkStateReceiverListener{

    public static final String TAG = "CTXConnectionManager";

    private static ConnectionManager instance;

    private Context context;
    private ConnectionStateReceiver connectionStateReceiver;

    /**
     * Created lazily on the first call.
     */
    public static ConnectionManager getInstance(){
        if (instance == null){
            instance = new ConnectionManager();
        }
        return instance;
    }

    @Override
    public void networkAvailable() {
        LogUtils.log(TAG,"network available.");
        // Starts the service only below API 26 (O) and only when it is not already running.
        if (!BasketService.isServiceRunning() && Build.VERSION.SDK_INT <  Build.VERSION_CODES.O){
            Intent basketMembershipForms = new Intent(context, BasketService.class);
            context.startService(basketMembershipForms);
        }
    }

    @Override
    public void networkUnavailable() {
        LogUtils.log(TAG,"network unavailable.");
    }

    /**
     * A null ctx is ignored, and the manager then stays unregistered.
     */
    public void init(Context ctx){
        if (ctx != null){
            this.context = ctx;
            this.connectionStateReceiver = new ConnectionStateReceiver();
            this.connectionStateReceiver.addListener(this);
            this.context.registerReceiver(this.connectionStateReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Does nothing unless init has stored both a context and a receiver.
     */
    public void close(){
        if (this.connectionStateReceiver != null && context != null){
            this.connectionStateReceiver.removeListener(this);
            this.context.unregisterReceiver(this.connectionStateReceiver);
            this.connectionStateReceiver = null;
            this.context = null;
            instance = null;
        }
    }
}
