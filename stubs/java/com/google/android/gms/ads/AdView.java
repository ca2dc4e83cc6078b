// Stand-in for Google Mobile Ads' AdView (no registry serves the SDK): a plain visible placeholder, no ad network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(255, 213, 79));
	}

	/**
	 * Later calls overwrite here; the SDK throws IllegalStateException instead.
	 */
	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	/** Shows the placeholder at the requested size; nothing is fetched. */
	public void loadAd(AdRequest request) {
		if (adSize != null && adSize.getHeight() > 0) {
			setMinimumHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
		}
	}

	public void destroy() {
	}
}
