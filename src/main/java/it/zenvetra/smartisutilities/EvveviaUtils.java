package it.zenvetra.smartisutilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;

import it.zenvetra.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;
import java.util.UUID;

/**
 * General helpers shared by the service layer and the UI: device data, request query fragments,
 * text and date conversions, connectivity, dialogs, intents and bitmaps.
 */
public class EvveviaUtils {

	private final static String TAG = "24h." + EvveviaUtils.class.getSimpleName();

	/**
	 * Preference key of the generated id used when the platform gives no ANDROID_ID.
	 */
	private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

	/**
	 * Longest side, in pixels, of the bitmaps returned by getScaledBitmap.
	 */
	private static final int MAX_SCALED_SIZE = 1024;

	public static void log(String tag, String msg) {
		LogUtils.log(tag, msg);
	}

	//region device

	/**
	 * Stable id of this installation, sent as deviceId and mixed into the request hashes. The
	 * platform ANDROID_ID when there is one, otherwise a random id kept in the app preferences.
	 */
	public static String getDeviceId(Context context) {
		// ANDROID_ID can be null or empty; the fallback id is stored, so later calls return the
		// same value until app preferences are cleared.
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (deviceId == null || deviceId.equals("")) {
			deviceId = StorageUtils.getFromAppPreferences(context, String.class, KEY_DEVICE_ID);
			if (deviceId == null || deviceId.equals("")) {
				// A random UUID, 36 characters with hyphens.
				deviceId = UUID.randomUUID().toString();
				StorageUtils.saveInAppPreferences(context, String.class, deviceId, KEY_DEVICE_ID);
			}
		}
		return deviceId;
	}

	/**
	 * Manufacturer and model, for example "Google Pixel 4"; the model alone when it already starts
	 * with the manufacturer.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Lowercased with the English locale so the default locale's case rules cannot change the
		// match; manufacturer "abc" and model "ABC 12" give "ABC 12".
		if (model != null && manufacturer != null && model.toLowerCase(Locale.ENGLISH).startsWith(manufacturer.toLowerCase(Locale.ENGLISH))) {
			return model;
		}
		return manufacturer + " " + model;
	}

	public static boolean isMoreThan600dpSize(Context context) {
		// The smallest width does not change with rotation, so the answer is the same in portrait
		// and landscape.
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	//endregion

	//region request parameters

	/**
	 * Lower-case hexadecimal MD5 of the UTF-8 bytes of the text (32 characters); null for null.
	 */
	public static String md5Java(String message) {
		if (message == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(message.getBytes(StandardCharsets.UTF_8));
			// 16 digest bytes give 32 hex characters.
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// b & 0xff turns a negative byte into 0..255, so -1 prints "ff" and not
				// "ffffffff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to run; it returns ""
			// rather than null.
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The package name the app identifies itself with (the appPackage value).
	 */
	public static String getPkgForInit(Context context) {
		return context.getPackageName();
	}

	/**
	 * Query fragment "appPackage=<package>&language=<language>", appended to URLs ending in "?".
	 */
	public static String getPkgLangGetParams(Context context, String language) {
		// Nothing is URL-encoded: a package name needs none, and the language is sent exactly as
		// given.
		return "appPackage=" + getPkgForInit(context) + "&language=" + language;
	}

	/**
	 * Query fragment "&v24h=<version>&vOS=<OS release>", appended after getPkgLangGetParams.
	 */
	public static String getVersionParams(Context context, String version) {
		// Starts with "&", so it must come after another fragment, never right after "?".
		return "&v24h=" + version + "&vOS=" + Build.VERSION.RELEASE;
	}

	/**
	 * Scheme, host and port of the url followed by "/", for example "http://site.com/" for
	 * "http://site.com/news/1.html"; the url itself when it cannot be parsed.
	 */
	public static String getUrlBase(String url) {
		try {
			URL u = new URL(url);
			return u.getProtocol() + "://" + u.getAuthority() + "/";
		} catch (MalformedURLException e) {
			// A url without a scheme, such as "site.com/news", comes back unchanged.
			return url;
		}
	}

	//endregion

	//region text and dates

	/**
	 * Decodes a response body as UTF-8 text; a null body gives "".
	 */
	public static String getString(byte[] bytes) throws UnsupportedEncodingException {
		if (bytes == null) {
			return "";
		}
		// Every Java platform supports UTF-8, so the declared UnsupportedEncodingException is not
		// expected.
		return new String(bytes, "UTF-8");
	}

	/**
	 * Reads an asset file as UTF-8 text; a missing file throws.
	 */
	public static String getStringFromAssetsFile(Context context, String assetPath) throws IOException {
		InputStream is = context.getAssets().open(assetPath);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// All bytes are collected before decoding, so a multi-byte character split across two
			// 4096-byte reads still decodes; the whole file is held in memory.
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				bos.write(buffer, 0, read);
			}
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			// Closed even when a read throws.
			is.close();
		}
	}

	/**
	 * Parses a date with a SimpleDateFormat pattern; month and day names are English, as in the
	 * feeds ("Wed, 05 Oct 2011, 13:42", "May 11, 2012 01:42:20 PM").
	 */
	public static Date getAsDate(String value, String pattern) throws ParseException {
		// A new formatter on every call, because SimpleDateFormat is not thread-safe. Text after
		// the matched part is ignored; text that does not match from the start throws
		// ParseException.
		return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value);
	}

	/**
	 * Display text of a news date, in AppConfig.DEFAULT_DATE_FORMAT.
	 */
	public static String getStringFromDateFormatted(Date date) {
		// Uses the default locale and time zone, unlike getAsDate, which parses English names.
		return new SimpleDateFormat(AppConfig.DEFAULT_DATE_FORMAT, Locale.getDefault()).format(date);
	}

	public static boolean isValidEmail(CharSequence email) {
		// Null and "" are rejected before the pattern is tried.
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Reverses the stack in place.
	 */
	public static <T> void reverseStack(Stack<T> stack) {
		// Stack is a Vector, so this swaps top and bottom: the element pop() would return first
		// now comes out last.
		Collections.reverse(stack);
	}

	//endregion

	//region connectivity

	/**
	 * True when a network is connected. When it is not and showMessage is true, the user is told
	 * there is no connection.
	 */
	public static boolean isConnected(Context context, boolean showMessage) {
		boolean connected = Connectivity.isConnected(context.getApplicationContext());
		if (!connected && showMessage) {
			// The toast is only a notice; the result is the same with or without it.
			Toast.makeText(context, context.getString(R.string.dialog_error_no_connection), Toast.LENGTH_SHORT).show();
		}
		return connected;
	}

	//endregion

	//region UI

	public static void showMessageDialog(Context context, String title, String message) {
		showMessageDialog(context, title, message, null);
	}

	/**
	 * Shows an alert with an OK button. With a listener the dialog cannot be cancelled, so the
	 * listener always runs; without one OK only closes it.
	 */
	public static void showMessageDialog(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
		// A finishing activity cannot show a dialog, so the call is dropped silently and onOk is
		// never called.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(onOk == null)
				.setPositiveButton(android.R.string.ok, onOk)
				.show();
	}

	/**
	 * Hides the soft keyboard from the given view, or else from the focused view of the activity.
	 */
	public static void hideSoftKeyboard(Activity activity, View view) {
		if (activity == null) {
			return;
		}
		// Any view of the window will do, since only its window token is used; the decor view is
		// the last fallback.
		View target = view != null ? view : activity.getCurrentFocus();
		if (target == null) {
			target = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
		}
	}

	public static void colorProgress(ProgressBar progressBar, int color) {
		if (progressBar == null) {
			return;
		}
		if (progressBar.getIndeterminateDrawable() != null) {
			// SRC_IN keeps the drawable's own shape and alpha and replaces only its color.
			progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
		if (progressBar.getProgressDrawable() != null) {
			progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	//endregion

	//region intents

	public static void launchActionView(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(context, intent);
	}

	/**
	 * Starts the installed app; when it has no launcher entry its store page is opened instead.
	 */
	public static void launchApp(Context context, String packageName) {
		// Null both for a package that is not installed and for one with no launcher activity;
		// both open the store page.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			startActivity(context, intent);
		} else {
			launchAppMarket(context, packageName);
		}
	}

	/**
	 * Opens the store page of the package: the market app when there is one, otherwise the web
	 * store.
	 */
	public static void launchAppMarket(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The web fallback goes through startActivity, where a missing browser is only logged.
			launchActionView(context, "https://play.google.com/store/apps/details?id=" + packageName);
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		if (packageName == null || packageName.equals("")) {
			return false;
		}
		try {
			// Flags 0 ask only whether the package exists. A package hidden by the platform's
			// package visibility rules also counts as not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the video of a VIDEO item. The item's html holds either the video's URL or a YouTube
	 * video id; an id opens the YouTube app, or the YouTube web page when the app is missing.
	 */
	public static void playYoutubeVideoActivity(Activity activity, String html) {
		if (html == null || html.trim().equals("")) {
			return;
		}
		String video = html.trim();
		// Only http and https count as URLs; anything else is taken as a video id, so "abc123"
		// opens "vnd.youtube:abc123".
		if (video.startsWith("http://") || video.startsWith("https://")) {
			launchActionView(activity, video);
			return;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + video)));
		} catch (ActivityNotFoundException e) {
			launchActionView(activity, "https://www.youtube.com/watch?v=" + video);
		}
	}

	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	//endregion

	//region bitmaps and files

	/**
	 * Decodes the image at uri, subsampled so that its longest side is at most 1024 px. Null when
	 * the image cannot be read.
	 */
	public static Bitmap getScaledBitmap(Context context, Uri uri) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = openStream(context, uri);
			// This pass reads only the header. An undecodable image leaves the bounds at -1, so
			// the sample size stays 1 and the second decode returns null.
			BitmapFactory.decodeStream(in, null, bounds);
			// The first stream has been read past the header, so a new stream is opened for the
			// real decode.
			in.close();

			int sampleSize = 1;
			// Doubles until both sides fit: 3000x2000 goes 1, 2 (1500x1000, still too wide), 4
			// (750x500). Powers of two match how decoders round inSampleSize.
			while (bounds.outWidth / sampleSize > MAX_SCALED_SIZE || bounds.outHeight / sampleSize > MAX_SCALED_SIZE) {
				sampleSize *= 2;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = openStream(context, uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static InputStream openStream(Context context, Uri uri) throws IOException {
		// file: URIs are read from the path; everything else goes through the content resolver,
		// which may give null.
		if ("file".equals(uri.getScheme())) {
			return new FileInputStream(uri.getPath());
		}
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("Cannot open " + uri);
		}
		return in;
	}

	/**
	 * Downloads and decodes an image; null on any failure.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Both timeouts are set so a stalled server ends in an exception and a null result,
			// not a hang. On the main thread the platform refuses network access, so this also
			// returns null there.
			connection.setConnectTimeout(AppConfig.SOCKET_TIMEOUT);
			connection.setReadTimeout(AppConfig.SOCKET_TIMEOUT);
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			// An error status makes getInputStream throw, and a body that is not an image decodes
			// to null; both return null.
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the bitmap to the file as PNG, which keeps transparency; failures are only logged.
	 */
	public static void saveBitmap(Bitmap bitmap, File file) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Folder for temporary files that other apps may read (shared banners): "temp" under the
	 * external cache dir, or under the internal cache dir when there is no external storage. The
	 * folder itself may not exist yet.
	 */
	public static File getTempFolder(Context context) {
		// The external cache dir is null when external storage is not available.
		File base = context.getExternalCacheDir();
		if (base == null) {
			base = context.getCacheDir();
		}
		if (base == null) {
			// Null only when neither cache dir exists; callers must check.
			return null;
		}
		// Not created here; callers create it with mkdirs before writing.
		return new File(base, "temp");
	}

	//endregion

	//region languages

	public static Locale24h getLocale24h(String languageCode, String icoUrl) {
		String desc = "";
		if (languageCode != null && !languageCode.equals("")) {
			Locale locale = new Locale(languageCode);
			// The name is in its own language and capitalized with that locale's rules: "it" gives
			// "italiano", which becomes "Italiano".
			desc = locale.getDisplayLanguage(locale);
			if (desc.length() > 0) {
				desc = desc.substring(0, 1).toUpperCase(locale) + desc.substring(1);
			}
		}
		return new Locale24h(languageCode, desc, icoUrl);
	}

	/**
	 * A language offered in the language picker: its code, its name in that language and the URL
	 * of its icon.
	 */
	public static class Locale24h {
		private final String code;
		private final String desc;
		private final String icoUrl;

		public Locale24h(String code, String desc, String icoUrl) {
			this.code = code;
			this.desc = desc;
			this.icoUrl = icoUrl;
		}

		public String getCode() {
			return code;
		}

		public String getDesc() {
			return desc;
		}

		public String getIcoUrl() {
			return icoUrl;
		}
	}

	//endregion

	//region session

	/**
	 * Ends the local session: the current user is cleared.
	 */
	public static void appLogout(Context context) {
		MainApplication.getService().logout();
	}

	//endregion
}
