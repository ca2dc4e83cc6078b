/*
 * Shares a list item through an Android chooser, attaching an image when one is available.
 * shareWithIntent picks the image source. One source is the item's own share image URL: it is
 * downloaded on a background thread and written to a per-package share file, and the share starts
 * from the callback. The other is the app banner that checkAndSaveShareImage saved earlier into a
 * fixed temp file. shareFiltered then builds an email intent as the chooser target and adds one
 * labeled intent, built by getShareIntent, for each app that accepts plain-text sends. The banner
 * must be downloaded before a share that uses it; otherwise getImageBanner throws and the share
 * goes out as text only.
 */
package com.evvevia.industries24h.utils24h;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.evvevia.industries24h.R;

import it.app24h.analytics.AnalyticsTracker;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.service24h.ServiceInterface;
import it.zenvetra.service24h.memory.CacheService;
import it.zenvetra.smartisutilities.LogUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Share24hUtils {
    /**
     * Log tag used when the temp folder cannot be found or created.
     */
    private static final String TAG = "24h.ShareUtils";

    /**
     * Banner URL: the configured base URL followed by the package and current-language query
     * parameters from EvveviaUtils. shareWithIntent passes it as the share image URL when the
     * structure asks for the app banner.
     */
    public static String getBannerPicture(Context context) {
        return context.getString(R.string.kAPIUrlBanner) + EvveviaUtils.getPkgLangGetParams(context, CacheService.getCurrentLanguage(context));
    }

    /**
     * Same construction as getBannerPicture, but starting from the kAPIUrlBannerFacebook base URL
     * resource.
     */
    public static String getBannerPictureFacebook(Context context) {
        return context.getString(R.string.kAPIUrlBannerFacebook) + EvveviaUtils.getPkgLangGetParams(context, CacheService.getCurrentLanguage(context));
    }

    /**
     * Starts a share of the item and returns at once when the activity or the item is null. With
     * an image URL the share happens later, from the download callback; otherwise it happens right
     * away.
     */
    public static void shareWithIntent(final Activity activity, final ListItem currentListItem, ServiceInterface service24h) {
        if (activity == null || currentListItem == null)
            return;

        try {
            // A null or empty share image uses the app banner when the structure's share-banner
            // flag is 1; any other value shares the link alone.
            if (currentListItem.getUrlShareImage() == null || currentListItem.getUrlShareImage().equals("")) {
                // Aggiunto controllo sulla struttura per banner app oppure banner item
                if (service24h.getData().getStructure().getShareBanner24h() == 1) {
                    // getImageBanner throws NullPointerException when the banner file is missing,
                    // and the catch below turns that into a text-only share.
                    Uri uri = Uri.fromFile(getImageBanner(activity));
                    shareFiltered(activity, currentListItem.getLink(), currentListItem.getTitle(), uri, getBannerPicture(activity), null);
                } else {
                    shareFiltered(activity, currentListItem.getLink(), currentListItem.getTitle(), null, null, null);
                }
            } else {
                // The download runs off the main thread, so this method returns before the share
                // happens. The error path only shows a toast and does not share.
                getFileFromUrl(activity, currentListItem, currentListItem.getUrlShareImage(), new FileCallbackInterface() {
                    @Override
                    public void onFileDownloadError() {
                        // invoked from the download thread
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, activity.getString(R.string.post_error), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onFileDownloaded(ListItem listItem, File bannerImageFile) {
                        // Passing the item's share image URL and its target makes shareFiltered
                        // give the email intent the HTML body and the attachment.
                        final Uri uri = Uri.fromFile(bannerImageFile);
                        shareFiltered(activity, currentListItem.getLink(), currentListItem.getTitle(), uri, currentListItem.getUrlShareImage(),
                            currentListItem.getUrlShareImageTarget());
                    }
                });
            }

        } catch (NullPointerException e) {
            // Any NullPointerException in the branches above falls back to sharing the title and
            // link without an image. Examples are a missing banner file or a null service, data or
            // structure.
            shareFiltered(activity, currentListItem.getLink(), currentListItem.getTitle(), null, null, null);
        }
    }


    /**
     * Downloads the share image into the temp folder when a connection is available
     */
    public static void checkAndSaveShareImage(final Context context, final String urlShareImage) {
        // Checks run in order: the temp folder is known, the folder exists or is created, and the
        // device is connected. Any failure returns without downloading.
        final File newfolder = EvveviaUtils.getTempFolder(context);
        if (newfolder == null) {
            LogUtils.log(TAG, "directory not created");
            return;
        }

        if (!newfolder.exists()) {
            // mkdir creates only the last path element, so it returns false when a parent
            // directory is missing.
            final boolean result = newfolder.mkdir();
            if (!result) {
                LogUtils.log(TAG, "directory not created");
                return;
            }
        }

        if (!EvveviaUtils.isConnected(context, false)) {
            return;
        }
        // Saves into the banner file that getImageBanner reads. The download is asynchronous, so
        // the file may not exist yet when this returns.
        getFileFromUrl(context, urlShareImage);
    }

    /**
     * Returns the saved banner file and signals its absence by throwing NullPointerException,
     * which shareWithIntent catches to share without an image.
     */
    public static File getImageBanner(final Context context) throws NullPointerException {
        final File file = new File(getTempBannerFileName(context));
        if (!file.exists()) throw new NullPointerException();
        return file;
    }

    /**
     * Builds a plain-text send for one app, whose package name arrives as type. Example: title T
     * and link L give the lines "- <app name>", "- T" and "- L". For a package name containing
     * "twitter", and one specific app name, the text becomes a fixed prefix followed by L.
     */
    private static Intent getShareIntent(final Context context, final String type, final String subject, final String message) {

        Uri.parse("market://details?id=" + context.getPackageName());

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        String newMessage = "- " + context.getString(R.string.app_name) + "\n- " + subject + "\n- " + message;

        // testo dedicato per twitter in un'app specifica
        if (type.contains("twitter")) {
            if (context.getString(R.string.app_name).equals("Acme")) {
                newMessage = "@AcmeOfficial #AcmeShare - " + message;
            }
        }

        intent.putExtra(Intent.EXTRA_TEXT, newMessage);

        return intent;
    }

    private static Intent getShareIntent(final Context context, final String type, final String subject, final String message, Uri uri) {
        Uri.parse("market://details?id=" + context.getPackageName());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        String newMessage = "- " + context.getString(R.string.app_name) + "\n- " + subject + "\n- " + message;

        // testo dedicato per twitter in un'app specifica
        if (type.contains("twitter")) {
            if (context.getString(R.string.app_name).equals("Acme")) {
                newMessage = "@AcmeOfficial #AcmeShare - " + message;
            }
        }

        intent.putExtra(Intent.EXTRA_TEXT, newMessage);
        return intent;
    }

    /**
     * Builds the HTML email body: the title as a link to link, then, only when urlShareImageTarget
     * is non-null, an anchor to that target that the following closing tag ends with no content.
     * Html.fromHtml turns the markup into a Spanned for EXTRA_TEXT.
     */
    private static Spanned getHtmlForShare(final String link, final String title, final String urlShareImage, final String urlShareImageTarget) {
        String message = "<html><body><a href=\"" + link + "\">" + title + "</a><br><br><div>";

        if (urlShareImageTarget != null) {
            message += "<a href=\"" + urlShareImageTarget + "\">";
        }
        message += "</a></div></body></html>";

        return Html.fromHtml(message);
    }

    /**
     * Shows a chooser whose main target is an email intent and whose extra entries are per-app
     * text or image sends. The email gets the HTML from getHtmlForShare and the file attachment
     * only when both uri and urlShareImage are non-null; otherwise its text is the app name, a
     * dash and the link.
     */
    private static void shareFiltered(final Context context, final String link, final String title, final Uri uri, final String urlShareImage, final String urlShareImageTarget) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        if (uri != null && urlShareImage != null) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, getHtmlForShare(link, title, urlShareImage, urlShareImageTarget));
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            emailIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " - " + link);
        }
        final PackageManager pm = context.getPackageManager();
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        Intent openInChooser = Intent.createChooser(emailIntent, context.getString(R.string.share_message));

        // Apps are found by querying for plain-text sends, even when uri is set and the per-app
        // intent sends an image.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label, append it, and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;

            // For email packages (names containing "android.email" or "android.gm") no extra entry
            // is added. The email intent is pinned to that package instead, and when several
            // match, the last one in the list wins.
            if (packageName.contains("android.email") || packageName.contains("android.gm")) {
                emailIntent.setPackage(packageName);

            } else if (packageName.contains("facebook")) {
                // facebook is left out of the chooser

            } else {

                // Each remaining app gets its own intent, pinned to its exact activity so the
                // chooser entry opens it directly, and labeled with that app's label and icon.
                Intent intent;

                if (uri != null) {
                    intent = getShareIntent(context, packageName, title, link, uri);
                } else {
                    intent = getShareIntent(context, packageName, title, link);
                }

                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

        // EXTRA_INITIAL_INTENTS makes the chooser list these per-app entries before the targets
        // that match the email intent.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        context.startActivity(openInChooser);
    }

    /**
     * Writes the item's picture to a file of its own, so the app banner that the other overload
     * saves stays in place.
     */
    private static void getFileFromUrl(final Context context, final ListItem listItem, final String urlImage, final FileCallbackInterface cb) {
        // Runs on a new thread. On success the callback fires on that thread and the share is then
        // tracked as "ok". Any exception, including one thrown by the callback itself, triggers
        // onFileDownloadError and a "canceled" track.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    URL url = new URL(urlImage);
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream returns null on undecodable data; compress then throws before the
                    // file is opened and the catch reports an error.
                    bmp = BitmapFactory.decodeStream(input);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                    // The file name is fixed per package, so each item download replaces the
                    // previous share image.
                    File file = new File(EvveviaUtils.getTempFolder(context), context.getPackageName() + "_share.jpg");
                    FileOutputStream fos = new FileOutputStream(file);

                    fos.write(stream.toByteArray());
                    fos.close();

                    cb.onFileDownloaded(listItem, file);
                    AnalyticsTracker.trackAction("share", "ok", "share");

                } catch (Exception e) {
                    e.printStackTrace();
                    cb.onFileDownloadError();
                    AnalyticsTracker.trackAction("share", "canceled", "share");

                }
            }
        }).start();
    }

    /**
     * Fire-and-forget banner download: there is no callback, and failures are only printed.
     */
    private static void getFileFromUrl(final Context context, final String urlImage) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    URL url = new URL(urlImage);
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    bmp = BitmapFactory.decodeStream(input);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 40 here versus 85 for item images, so the app banner is smaller.
                    // Undecodable data throws here, before the file is opened, so an older banner
                    // stays.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                    FileOutputStream fos = new FileOutputStream(getTempBannerFileName(context));

                    fos.write(stream.toByteArray());
                    fos.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static String getTempBannerFileName(final Context context) {
        // One fixed file per package in the temp folder, e.g. "com.example_banner.jpg"; every
        // banner download replaces it.
        return EvveviaUtils.getTempFolder(context).getAbsolutePath() + "/" + context.getPackageName() + "_banner.jpg";
    }

}
