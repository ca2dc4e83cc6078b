package com.evvevia.industries24h.utils24h;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.evvevia.industries24h.R;

import it.app24h.startup.ui.StartupActivity;
import it.zenvetra.datamodel24h.User;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.memory.CachePrimary;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.util.ArrayList;

/**
 * App-level helpers: restart, rate prompt, colour alpha and runtime permissions.
 */
public class App24hUtils {

	/**
	 * Restarts the app from StartupActivity with the built data dropped, so the structure is
	 * downloaded again (for example in a newly chosen language). The logged user is kept.
	 */
	public static void resetApp(Activity activity) {
		if (activity == null) {
			return;
		}
		CacheLongTerm cache = CacheLongTerm.get(activity);
		// The user is taken before the reset and written back after it, so the login survives the
		// rebuild.
		User user = cache.getCurrentUser();
		cache.resetAppBuild();
		if (user != null) {
			cache.setCurrentUser(user);
		}

		Intent intent = new Intent(activity, StartupActivity.class);
		// Clearing the task removes every screen built on the dropped data, so Back cannot return
		// to them.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Asks the user to rate the app. Accepting opens the store page and records the app as rated,
	 * so it is not asked again.
	 */
	public static void showDialogRateThisApp(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.rate_app_title))
				.setMessage(context.getString(R.string.rate_app_message))
				.setPositiveButton(context.getString(R.string.rate_app_now), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button records the app as rated; Later records
						// nothing, so the prompt can show again.
						CachePrimary.setAppRated(context, true);
						EvveviaUtils.launchAppMarket(context, context.getPackageName());
					}
				})
				.setNegativeButton(context.getString(R.string.rate_app_later), null)
				.show();
	}

	/**
	 * The colour with its alpha multiplied by factor, for example 0xFF336699 with 0.75 gives
	 * 0xBF336699.
	 */
	public static int adjustAlpha(int color, float factor) {
		// The result is rounded, not truncated: 255 × 0.75 = 191.25 becomes 191 (0xBF).
		int alpha = Math.round(Color.alpha(color) * factor);
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * The runtime (dangerous) permissions the manifest requests that are not granted yet.
	 */
	public static ArrayList<String> getMissingPermissions(Activity activity) {
		ArrayList<String> missing = new ArrayList<>();
		PackageManager pm = activity.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
			// This is null when the manifest requests no permissions.
			if (info.requestedPermissions != null) {
				for (String permission : info.requestedPermissions) {
					if (isDangerous(pm, permission)
							&& ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
						missing.add(permission);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the result is an empty list.
			e.printStackTrace();
		}
		return missing;
	}

	private static boolean isDangerous(PackageManager pm, String permission) {
		try {
			PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
			// protectionLevel also carries flag bits. The mask keeps only the base level, so a
			// dangerous permission with flags still matches.
			return (permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
		} catch (PackageManager.NameNotFoundException e) {
			// A permission the system does not know counts as not dangerous, so it is never
			// reported as missing.
			return false;
		}
	}
}
