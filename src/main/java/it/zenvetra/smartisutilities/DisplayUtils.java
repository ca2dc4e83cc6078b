/*
 * Helpers for screen layout. They pick grid column counts from the screen width in dp, and lock or
 * unlock rotation. They also classify the device as tablet or phone in each orientation, bucket
 * the screen size, and read the display size. Others give views a rounded solid background,
 * estimate a view's height by measuring it, and convert between dp and pixels. Most methods read
 * the Resources or WindowManager of the given context or activity each time, so results follow the
 * current configuration.
 */
package it.zenvetra.smartisutilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.evvevia.industries24h.R;

public class DisplayUtils {

	public enum CurrentConfig{
		TABLET_LANDSCAPE,
		TABLET_PORTRAIT,
		SMARTPHONE_LANDSCAPE,
		SMARTPHONE_PORTRAIT
	}

	public enum ScreenSize{
		SMALL,
		MEDIUM,
		LARGE
	}

	/**
	 * The test dpWidth / 2.2 > 280 means a width above 616dp. Example: 1080px at density 2.625 is
	 * about 411dp, and 411 / 2.2 ≈ 187 gives 1 column. An 800dp tablet gives 800 / 2.2 ≈ 364, so 2
	 * columns.
	 */
	public static int getColumnNumber(Activity activity){
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density  = activity.getResources().getDisplayMetrics().density;
		float dpWidth  = outMetrics.widthPixels / density;
		if (dpWidth / 2.2 > 280)
			return 2;
		else
			return 1;
	}

    /**
     * Uses the same 616dp threshold but returns one more column: 3 on wide screens, otherwise 2.
     */
    public static int getAlwaysGridColumnCount(Activity activity){
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = activity.getResources().getDisplayMetrics().density;
        float dpWidth  = outMetrics.widthPixels / density;
        if (dpWidth / 2.2 > 280)
            return 3;
        else
            return 2;
    }

	/**
	 * Landscape is mapped to SCREEN_ORIENTATION_LANDSCAPE. Any other value passes through
	 * unchanged, and the portrait value 1 equals SCREEN_ORIENTATION_PORTRAIT.
	 */
	public static void lockOrientation(Activity activity){
		// Configuration orientations and requested screen orientations use different constants
		int orientation = activity.getResources().getConfiguration().orientation;
		activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : orientation);
	}

	/**
	 * SCREEN_ORIENTATION_USER hands rotation back to the user's system preference.
	 */
	public static void unLockOrientation(Activity activity){
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}

	/**
	 * Any orientation that is not landscape, including undefined, is reported as portrait.
	 */
	public static CurrentConfig getConfiguration(Context ctx){
		int orientation;
		boolean isTablet = isTablet(ctx);
		orientation = ctx.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE){
			if (isTablet)
				return CurrentConfig.TABLET_LANDSCAPE;
			else
				return CurrentConfig.SMARTPHONE_LANDSCAPE;
		}else{
			if (isTablet)
				return CurrentConfig.TABLET_PORTRAIT;
			else
				return CurrentConfig.SMARTPHONE_PORTRAIT;
		}
	}

	public static Display getDisplay(Context ctx){
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay();
	}
	
	/**
	 * Display.getSize reports the area available to the app, which can exclude system decorations.
	 */
	private static Point getPoint(Context ctx){
		Display display = getDisplay(ctx);
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	public static int getDisplayWidth(Context ctx){
		return getPoint(ctx).x;
	}

	public static int getDisplayHeight(Context ctx){
		return getPoint(ctx).y;
	}
	
	public static boolean isTablet(Context ctx) {
		return EvveviaUtils.isMoreThan600dpSize(ctx);
	}

	/**
	 * Masks screenLayout to its size bits. LARGE and XLARGE both give LARGE, SMALL gives SMALL,
	 * and NORMAL or undefined give MEDIUM.
	 */
	public static ScreenSize getScreenSize(Context ctx){
		Configuration config = ctx.getResources().getConfiguration();
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
				(config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			return ScreenSize.LARGE;
		} else if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
			return ScreenSize.SMALL;
		} else {
			return ScreenSize.MEDIUM;
		}
	}
	
	public static int getColor(ColorDrawable cd){
		return cd.getColor();
	}

	/**
	 * Tablets, as decided by isTablet, get the larger launcher image.
	 */
	public static int defaultImage(Context ctx){
		if (DisplayUtils.isTablet(ctx)){
			return R.drawable.icona_512;
		}
		else {
			return R.drawable.ic_launcher;
		}
	}

	//TODO: to move in utils
	public static void setViewLayout(View view, float radius, int color){
		// The single radius is repeated eight times, as an x and y radius for each of the four
		// corners.
		setViewLayout(view, new float[]{radius,radius,radius,radius,radius,radius,radius,radius}, color);
	}

	//TODO: to move in utils
	public static void setViewLayout(View view, float[] radiusArray, int color){
		// Passing the same color twice makes the gradient a solid fill.
		int[] colorInt = new int[]{color,color};
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorInt);

		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadii(radiusArray);

		view.setBackground(gd);
	}

	public static void setButtonEnable(ImageButton ib, boolean enabled){
		ib.setEnabled(enabled);
		ib.setClickable(enabled);
		ib.setFocusable(enabled);
	}

	/**
	 * Returns 150 when v is null. Example: with a 1920px screen height, 1920/11 = 174 using
	 * integer division. A measured height of 100 gives (int)(100 + 34.8) = 134, so the result is
	 * 174 + 134 = 308.
	 */
	public static int getCorrectHeight(View v){
		int height = 150;
		if (v != null){
			Context c = v.getContext();
			final DisplayMetrics dm = c.getResources().getDisplayMetrics();
			final int screenHeight = dm.heightPixels;
			final int screenWidth = dm.widthPixels;
			height = screenHeight/11 + (int) (getHeight(v, screenWidth) + screenHeight/11 * 0.2);
		}
			return height;
	}

	/**
	 * AT_MOST caps the width while UNSPECIFIED lets the view report its natural height. measure
	 * overwrites the view's stored measured size.
	 */
	public static int getHeight(View view, int width) {
		int wMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		int hMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(wMeasureSpec, hMeasureSpec);

		return view.getMeasuredHeight();
	}

	/**
	 * Example: 16dp at density 2.0 gives 32px; convertPixelsToDp reverses this by dividing.
	 */
	public static float convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * metrics.density;
		return px;
	}

	public static float convertPixelsToDp(float px, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / metrics.density;
		return dp;
	}
}
