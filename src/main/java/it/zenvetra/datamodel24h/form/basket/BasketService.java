package it.zenvetra.datamodel24h.form.basket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by ConnectionManager when the network comes back, to deal with the forms kept in the
 * Basket. Nothing in the app queues a form for sending (the offline POSTFORM case of ActionManager
 * is empty), so there is nothing to send: the service stops itself at once.
 */
public class BasketService extends Service {

	/**
	 * This is true only while an instance of the service exists in this process.
	 */
	private static boolean serviceRunning = false;

	public static boolean isServiceRunning() {
		return serviceRunning;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		serviceRunning = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// stopSelf(startId) does not stop the service if a newer start has arrived. NOT_STICKY
		// means it is not recreated after the process is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		serviceRunning = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
