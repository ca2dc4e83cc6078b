package it.zenvetra.smartisutilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Receives the connectivity broadcasts (ConnectivityManager.CONNECTIVITY_ACTION, registered by
 * ConnectionManager) and tells every listener whether a connected network is there.
 */
public class ConnectionStateReceiver extends BroadcastReceiver {

	public interface NetworkStateReceiverListener {
		void networkAvailable();
		void networkUnavailable();
	}

	private final ArrayList<NetworkStateReceiverListener> listeners = new ArrayList<>();

	public ConnectionStateReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Checked once per broadcast, so every listener gets the same answer even if the state
		// changes while they are notified.
		boolean connected = ConnectionUtils.haveConnection(context);
		// A copy, so a listener may remove itself while being notified.
		for (NetworkStateReceiverListener listener : new ArrayList<>(listeners)) {
			if (connected) {
				listener.networkAvailable();
			} else {
				listener.networkUnavailable();
			}
		}
	}

	public void addListener(NetworkStateReceiverListener listener) {
		// A null listener is ignored and one added twice is kept once, so a single removeListener
		// takes it out completely.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(NetworkStateReceiverListener listener) {
		listeners.remove(listener);
	}
}
