/*
 * Loads an icon from a URL in the background and puts it on a MenuItem or an ImageView, keeping a
 * copy on disk named by the MD5 of the URL. The static setImageIcon and setImageView build a task
 * holding one target and execute it at once. doInBackground tries the disk copy first and
 * downloads only on a miss, saving the new bitmap for later lookups. onPostExecute, on the main
 * thread, sets the drawable on the target or logs when none was obtained.
 */
package com.evvevia.industries24h.downloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.evvevia.industries24h.MainApplication;

import it.zenvetra.smartisutilities.LogUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.io.File;

public class DownloadImageTask extends AsyncTask<Void, Void, Drawable> {

    private static final String TAG = "DownloadImageTask";


    private String imageUrl;
    private View view;
    private MenuItem menuItem;
    /**
     * Shared by all tasks and set by the first one built: the app files folder, or the external
     * cache folder when that is null.
     */
    private static File ICON_CACHE_FOLDER;

    /**
     * Constructors are private, so a task is made only through the static helpers, which execute
     * it right away.
     */
    private DownloadImageTask(Context context, MenuItem menuItem, String imageUrl) {
        if (ICON_CACHE_FOLDER == null) {
            ICON_CACHE_FOLDER = MainApplication.getApplication().getFilesDir();
        }
        if (ICON_CACHE_FOLDER == null) {
            ICON_CACHE_FOLDER = MainApplication.getApplication().getExternalCacheDir();
        }
        this.menuItem = menuItem;
        this.imageUrl = imageUrl;
    }

    public static void setImageIcon(Context context, MenuItem menuItem, String imageUrl) {
        new DownloadImageTask(context, menuItem, imageUrl).execute();
    }

    private DownloadImageTask(Context context, View view, String imageUrl) {
        if (ICON_CACHE_FOLDER == null) {
            ICON_CACHE_FOLDER = MainApplication.getApplication().getFilesDir();
        }
        if (ICON_CACHE_FOLDER == null) {
            ICON_CACHE_FOLDER = MainApplication.getApplication().getExternalCacheDir();
        }
        this.view = view;
        this.imageUrl = imageUrl;
    }

    public static void setImageView(Context context, ImageView view, String imageUrl) {
        new DownloadImageTask(context, view, imageUrl).execute();
    }

    @Override
    protected Drawable doInBackground(Void... voids) {

        Drawable imageDrawable = null;

        // The disk copy is tried first; a network request is made only when it is absent or cannot
        // be read.
        imageDrawable = getImageFromCache(imageUrl);
        if (imageDrawable == null) {
            LogUtils.log(TAG, "Not cached: " + imageUrl);
            imageDrawable = getImageFromUrl(imageUrl);
            if (imageDrawable != null) {
                LogUtils.log(TAG, "Downloaded: " + imageUrl);
            }
        } else {
            LogUtils.log(TAG, "Already cached: " + imageUrl);
        }

        return imageDrawable;
    }

    @Override
    protected void onPostExecute(Drawable imageDrawable) {
        super.onPostExecute(imageDrawable);

        // On failure the target is left untouched and keeps whatever icon it already had.
        if (imageDrawable != null) {
            if (menuItem != null) {
                menuItem.setIcon(imageDrawable);
            }
            if (view != null) {
                ((ImageView) view).setImageDrawable(imageDrawable);
            }
        } else {
            LogUtils.log(TAG, "Error to download imageDrawable: " + imageUrl);
        }
        System.gc();
    }

    /**
     * Gets the image denoted by the input address in {@link DownloadImageTask} from the device's cache.
     *
     * @return a Drawable rapresenting the downloaded image if not null, else null.
     */
    private Drawable getImageFromCache(String link) {
        Drawable d = null;
        File file = null;
        try {
            // The path is the cache folder, a slash, then the MD5 of the link, so the same URL
            // maps to the same file each time. Any exception is caught and gives null, which sends
            // doInBackground to the network.
            file = new File(ICON_CACHE_FOLDER.getAbsolutePath() + "/" + getFileName(link));
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                // A file that does not decode is a miss, so the icon is downloaded again.
                if (bitmap != null) {
                    d = new BitmapDrawable(MainApplication.getApplication().getResources(), bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Gets the image denoted by the input address in {@link DownloadImageTask} from the net and save
     * it in the app cache folder.
     *
     * @return a Drawable rapresenting the downloaded image if not null, else null
     */
    private Drawable getImageFromUrl(String imageUrl) {
        // The file name matches the one getImageFromCache looks for, so a saved image is found by
        // the next task for this URL.
        File file = new File(ICON_CACHE_FOLDER.getAbsolutePath() + "/" + getFileName(imageUrl));
        Bitmap bitmap = null;
        Drawable drawable = null;
        bitmap = EvveviaUtils.getBitmapFromURL(imageUrl);

        // Only a non-null bitmap is saved and wrapped; otherwise null is returned and
        // onPostExecute logs the failure.
        if (bitmap != null) {
            EvveviaUtils.saveBitmap(bitmap, file);
            drawable = new BitmapDrawable(MainApplication.getApplication().getResources(), bitmap);
        }
        return drawable;
    }

    private String getFileName(String imageUrl) {
        // Hashing the URL turns any address, including slashes and query strings, into a single
        // file name.
        return EvveviaUtils.md5Java(imageUrl);
    }

}
