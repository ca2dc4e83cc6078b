/*
 * When it receives a broadcast, compares the current time with the LAST_OPEN_APP timestamp in the
 * app_name preferences. If more than ten days have passed, it posts a notification that opens
 * StartupActivity and resets the timestamp. The reminder therefore fires at most once per ten-day
 * window, counted from the last reminder or the last updateLastOpenApp call. If no timestamp was
 * ever written, nothing happens.
 */
package it.zenvetra.startup;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evvevia.industries24h.R;

import it.app24h.startup.ui.StartupActivity;

public class StartupBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "StartupBroadcastReceiver";
    public static final String LAST_OPEN_APP = "LAST_OPEN_APP";

    @Override
    // Called when the BroadcastReceiver is receiving an Intent broadcast.
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        long currentTimeMillis = System.currentTimeMillis();
        // -1 means no timestamp is recorded. The receiver then stays silent until
        // updateLastOpenApp has run at least once.
        long lastOpenAppMillis = preferences.getLong(LAST_OPEN_APP, -1);

        if(lastOpenAppMillis != -1){
            // 10*24*60*60*1000 is 864,000,000 ms, which fits in an int, so the constant is
            // computed without overflow before it is compared with the long difference.
            if(currentTimeMillis - lastOpenAppMillis > 10*24*60*60*1000){
                notifyUser(context);
                // Resetting the timestamp restarts the ten-day count, so a broadcast within the
                // next ten days does not notify again.
                updateLastOpenApp(context);
            }
        }
    }

    public void notifyUser(Context context){
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, StartupActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Since Android 8 a notification shows only on a channel the app has created.
        String channelId = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        // The second setDefaults call further down replaces DEFAULT_ALL, so only the sound and
        // lights defaults take effect.
        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                // small icon
                .setSmallIcon(R.drawable.ic_mini_notification)
                // large icon
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                // title
                .setContentTitle(context.getString(R.string.app_name))
                // content
                .setContentText(context.getString(R.string.unread_news))
                /* Sound and Light */
                .setDefaults(
                        Notification.DEFAULT_SOUND |
                                Notification.DEFAULT_LIGHTS )
                /* Opens the app when tapped */
                .setContentIntent(pendingIntent);

        // Because the id is fixed at 1, a new reminder replaces one that has not been dismissed
        // instead of stacking beside it.
        notificationManager.notify(1, builder.build());
    }

    /**
     * Stores the current time as the last-open mark; being static, it can be called without a
     * receiver instance.
     */
    public static void updateLastOpenApp(Context context){
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(LAST_OPEN_APP, System.currentTimeMillis());
        editor.apply();
    }
}
