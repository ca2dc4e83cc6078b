/*
 * Turns a list of feed items into RecyclerView rows for one tab, with two row kinds: content rows
 * and native banner rows that hold a sized ad view. getItemViewType sorts each item into a kind,
 * onCreateViewHolder inflates a layout chosen from that kind and the tab's type and list layout,
 * and onBindViewHolder fills the row. Colours come from the shared GrafixProperties. The tap and
 * read-state backgrounds come from the two static selector builders, which other code can also
 * call. The tab can be swapped with setAppTab, but holders that already exist keep the layout they
 * were inflated with.
 */
package com.evvevia.industries24h.pager.rss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.utils24h.App24hUtils;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.memory.CachePrimary;
import it.zenvetra.smartisgrafix.GrafixProperties;
import it.zenvetra.smartisutilities.DisplayUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.util.Date;
import java.util.List;

/**
 * The list and the tab are held by reference, and header and footer spacer views are toggled from
 * the column count so the first and last rows get extra space.
 */
public class ListItemAdapter extends RecyclerView.Adapter<ListItemAdapter.ViewHolder> {
	/**
	 * Decides which layout is inflated and how images are drawn, and is passed back to the
	 * listener on each click.
	 */
	private AppTab mAppTab;
	/**
	 * Picks the black or white comments icon; only set to false in the constructor.
	 */
	private boolean isLightTheme = true;
	/**
	 * The caller's list is stored as given, not copied, so any change to it must be followed by a
	 * RecyclerView notify call.
	 */
	private final List<ListItem> mValues;
	private final PagerListItemsFragment.OnListFragmentInteractionListener mListener;
	/**
	 * Only 1 and 2 get header and footer handling; any other count hides both spacers on every
	 * row.
	 */
	private int mColumn;
	private GrafixProperties gProperties;
	/**
	 * Application context rather than the fragment's, used for Glide, resources and new ad views.
	 */
	private Context context;
	private Fragment fragment;

	public ListItemAdapter(Fragment fragment, AppTab appTab, List<ListItem> listItems, PagerListItemsFragment.OnListFragmentInteractionListener listener, int columnCount) {
		this.fragment = fragment;
		mValues = listItems;
		mColumn = columnCount;
		mAppTab = appTab;
		mListener = listener;
		context = MainApplication.getApplication();
		gProperties = MainApplication.getService().getData().getStructure().getGrafixProperties();
		// A null flag keeps the light default; only an explicit 0 switches to the dark theme, and
		// any other number stays light.
		if (MainApplication.getService().getData().getStructure().getGrafixProperties().getStatusBarWhite() != null) {
			if (MainApplication.getService().getData().getStructure().getGrafixProperties().getStatusBarWhite() == 0) {
				isLightTheme = false;
			}
		}
	}

	/**
	 * Affects binding at once, but rows already inflated keep their old layout until they are
	 * recreated.
	 */
	public void setAppTab(AppTab appTab) {
		this.mAppTab = appTab;
	}

	/**
	 * Returns 1 only for NATIVE_BANNER items and 0 for everything else; onCreateViewHolder and
	 * onBindViewHolder both branch on these two values.
	 */
	@Override
	public int getItemViewType(int position) {
		switch (mValues.get(position).getType()) {
			case NATIVE_BANNER:
				return 1;
			default:
				return 0;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v;
		if (viewType == 0) {
			int layout;
			// A gallery tab ignores the list layout setting; for other tabs only BIGIMAGE gets the
			// preview layout, and every other value falls back to the plain list layout.
			if (mAppTab.getType() == AppTab.TabType.GALLERY) {
				layout = R.layout.pager_item_list_gallery;
			} else {
				switch (mAppTab.getListLayout()) {
					case BIGIMAGE:
						layout = R.layout.pager_item_list_preview;
						break;
					default:
						layout = R.layout.pager_item_list;
						break;
				}
			}
			v = LayoutInflater.from(parent.getContext())
					.inflate(layout, parent, false);
		} else {
			v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.pager_item_list_ads, parent, false);
		}
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// Stored on the holder so the click listener and the ad callback read whatever item the
		// row shows when they run.
		holder.mItem = mValues.get(position);

		// Even check (number of elements)
		boolean even = mValues.size() % 2 == 0;

		// Management of the first element (header) and last element (footer) visibility
		if (mColumn == 1) { //One column
			// INVISIBLE keeps the spacer's height as top padding, while GONE removes it for rows
			// that are not first.
			if (position == 0) { // Header
				holder.header.setVisibility(View.INVISIBLE);
			} else {
				holder.header.setVisibility(View.GONE);
			}
			if (position == (mValues.size() - 1)) { // Footer
				holder.footer.setVisibility(View.INVISIBLE);
			} else {
				holder.footer.setVisibility(View.GONE);
			}
		} else if (mColumn == 2) { //Two columns
			if (position == 0 || position == 1) { // Header
				holder.header.setVisibility(View.INVISIBLE);
			} else {
				holder.header.setVisibility(View.GONE);
			}
			//Footer
			if ((even && (position == (mValues.size() - 1) || position == (mValues.size() - 2)))
					|| (!even && (position == (mValues.size() - 1)))) {
				holder.footer.setVisibility(View.INVISIBLE);
			} else {
				holder.footer.setVisibility(View.GONE);
			}
		} else {
			//Header
			holder.header.setVisibility(View.GONE);
			//Footer
			holder.footer.setVisibility(View.GONE);
		}
		// Content rows only; banner rows go to the else branch at the end.
		if (getItemViewType(position) == 0) {
			holder.cardView.setCardBackgroundColor(gProperties.getContentBackgroundColor());

			//Retrieve the image containing location
			String imageUrl;
			// When the app name resource matches one fixed value on a non-tablet device, a
			// "medium" image URL is swapped for its "small" variant; every other case keeps the
			// URL as given.
			if (context.getString(R.string.app_name).equals("MTV") && !CachePrimary.getInstance().isTablet
					&& holder.mItem.getUrlImage().contains("medium")) {
				imageUrl = holder.mItem.getUrlImage().replace("medium", "small");
			} else {
				imageUrl = holder.mItem.getUrlImage();
			}

			//Managing click
			holder.itemContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != mListener) {
						mListener.onRssNewsClickListener(mAppTab, holder.mItem);
						if (mAppTab.getType() != AppTab.TabType.GALLERY) {
							// After a click, a non-gallery row drops the new-item background and
							// takes the read selector.
							holder.itemContainer.setBackgroundDrawable(getSelectorForNews(context, gProperties));
						}
					}
				}
			});

			// Gallery rows get only the square centre-cropped image; the text, colour and comment
			// setup below runs only for list layouts.
			if (mAppTab.getType() == AppTab.TabType.GALLERY) {
				Glide.with(context)
						.load(imageUrl)
						.asBitmap()
						.centerCrop()
						.placeholder(DisplayUtils.defaultImage(fragment.getContext()))
						.diskCacheStrategy(DiskCacheStrategy.RESULT)
						.into(holder.adapterListImg);
			} else {
				switch (mAppTab.getListLayout()) {
					case BIGIMAGE:
						// Fills the big preview image as a plain centre-cropped bitmap.
						Glide.with(context)
								.load(imageUrl)
								.asBitmap()
								.centerCrop()
								.placeholder(DisplayUtils.defaultImage(fragment.getContext()))
								.diskCacheStrategy(DiskCacheStrategy.RESULT)
								.into(holder.adapterListImg);
						break;
					default:
						// The plain list layout uses a custom target, so each loaded bitmap is
						// wrapped in a circular RoundedBitmapDrawable before it is shown.
						Glide.with(context)
								.load(imageUrl)
								.asBitmap()
								.centerCrop()
								.placeholder(DisplayUtils.defaultImage(fragment.getContext()))
								.diskCacheStrategy(DiskCacheStrategy.RESULT)
								.into(new BitmapImageViewTarget(holder.adapterListImg) {
									@Override
									protected void setResource(Bitmap resource) {
										RoundedBitmapDrawable circularBitmapDrawable =
												RoundedBitmapDrawableFactory.create(context.getResources(), resource);
										circularBitmapDrawable.setCircular(true);
										holder.adapterListImg.setImageDrawable(circularBitmapDrawable);
									}
								});
						break;
				}

				// Texts and color
				holder.author.setTextColor(gProperties.getTitleTextColor());
				holder.title.setTextColor(gProperties.getTitleTextColor());
				holder.time.setTextColor(gProperties.getDateTextColor());

				// The attachment icon shows only when the item has at least one multimedia entry.
				if (holder.mItem.getMultimedia() == null || holder.mItem.getMultimedia().size() == 0) {
					holder.haveAttachmentView.setVisibility(View.GONE); //Attachment view
				} else {
					holder.haveAttachmentView.setVisibility(View.VISIBLE); //Attachment view
				}

				//Managing card with newspaper name
				if (holder.mItem.getNewspaper() != null && holder.cardViewNewspaper != null && holder.newspaper != null) { // Card with newspaper name
					holder.cardViewNewspaper.setVisibility(View.VISIBLE);
					//alpha to make background a bit more trasnparent
					holder.cardViewNewspaper.setCardBackgroundColor(App24hUtils.adjustAlpha(gProperties.getContentBackgroundColor(), 0.75f));
					//Text color
					holder.newspaper.setTextColor(gProperties.getTitleTextColor());
					//Text setting
					holder.newspaper.setText(holder.mItem.getNewspaper());
				} else if (holder.cardViewNewspaper != null) { // If we have not newspaper info, hide card
					//If cardViewNewspaper is not part of item xml layout, skip
					holder.cardViewNewspaper.setVisibility(View.GONE);
				}

				// Without an author, the title may take two lines in the freed space; with an
				// author, it is held to one line so both fit.
				if (holder.mItem.getAuthor() == null || holder.mItem.getAuthor().equals("")) {
					holder.author.setVisibility(View.GONE);
					holder.title.setSingleLine(false);
					holder.title.setLines(2);
					holder.title.setMaxLines(2);
				} else {
					holder.author.setVisibility(View.VISIBLE);
					holder.author.setText(holder.mItem.getAuthor());
					holder.title.setSingleLine(true);
					holder.title.setLines(1);
					holder.title.setMaxLines(1);
				}
				holder.title.setText(holder.mItem.getTitle());
				// A missing date or the epoch (Date(0)) counts as no date and hides the time view.
				if (holder.mItem.getDate() == null || holder.mItem.getDate().equals(new Date(0)))
					holder.time.setVisibility(View.GONE);
				else {
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText(EvveviaUtils.getStringFromDateFormatted(holder.mItem.getDate()));
				}

				//Clickable item
				if (holder.mItem.isNewNews())
					holder.itemContainer.setBackground(getSelectorForNewNews(context, gProperties));
				else
					holder.itemContainer.setBackground(getSelectorForNews(context, gProperties));

				holder.cardView.setCardBackgroundColor(gProperties.getContentBackgroundColor());

				// Value 1 gets a faint dark overlay; any other value gets a faint light one.
				if (gProperties.getStatusBarWhite() == 1) {
					holder.transparencyCardBackground.setBackgroundColor(ContextCompat.getColor(MainApplication.getApplication(), R.color.transparent_black_percent_5));
				} else {
					holder.transparencyCardBackground.setBackgroundColor(ContextCompat.getColor(MainApplication.getApplication(), R.color.transparent_white_percent_5));
				}

				// INVISIBLE rather than GONE, so the row keeps the same height whether or not it
				// has comments.
				if (holder.mItem.getNumberOfComments() == null
						|| Integer.valueOf(holder.mItem.getNumberOfComments()) == 0) {
					holder.commentsListContainer.setVisibility(View.INVISIBLE);
				} else {
					holder.commentsListContainer.setVisibility(View.VISIBLE);
					holder.commentsNum.setText(holder.mItem.getNumberOfComments());
					holder.commentsNum.setTextColor(gProperties.getDateTextColor());
					if (isLightTheme) {
						holder.commentsIco.setImageDrawable(ContextCompat.getDrawable(MainApplication.getApplication(),
								R.drawable.ic_speaker_notes_black_18dp));
					} else {
						holder.commentsIco.setImageDrawable(ContextCompat.getDrawable(MainApplication.getApplication(),
								R.drawable.ic_speaker_notes_white_18dp));
					}
				}
			}
		} else {
			// Banner rows reuse the card styling of content rows and then place an ad once the
			// container has a size.
			holder.cardView.setCardBackgroundColor(gProperties.getContentBackgroundColor());
			holder.itemContainer.setBackground(getSelectorForNews(context, gProperties));
			holder.cardView.setCardBackgroundColor(gProperties.getContentBackgroundColor());
			if (gProperties.getStatusBarWhite() == 1) {
				holder.transparencyCardBackground.setBackgroundColor(ContextCompat.getColor(MainApplication.getApplication(), R.color.transparent_black_percent_5));
			} else {
				holder.transparencyCardBackground.setBackgroundColor(ContextCompat.getColor(MainApplication.getApplication(), R.color.transparent_white_percent_5));
			}
			// Measured sizes are zero until layout has run, so the ad is built in a layout
			// callback; a new callback is added on each bind.
			holder.adsContainer.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Gets the measured container size once and adds the ad view
							holder.adsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							int parentWidth = holder.adsContainer.getMeasuredWidth();
							int parentHeight = holder.adsContainer.getMeasuredHeight();

							AdRequest adRequest = new AdRequest.Builder().build();

							AdView adView = new AdView(context);
							// The item's content id serves as the ad unit id.
							adView.setAdUnitId(holder.mItem.getContentId());

							DisplayMetrics metrics = context.getResources().getDisplayMetrics();
							// Pixels are turned into density-independent units before sizing. For
							// example, 1080 px at density 3 gives 360 × 0.97 = 349 wide; 150 px
							// tall gives 50 × 0.95 = 47, which the floor raises to 80.
							int adViewWidth = Math.max((int) ((parentWidth / metrics.density) * 0.97), 280);
							int adViewHeight = Math.max((int) ((parentHeight / metrics.density) * 0.95), 80);
							AdSize adSize = new AdSize(adViewWidth, adViewHeight);
							adView.setAdSize(adSize);
							// A rebound row drops the ad view of its previous bind
							if (holder.adsContainer.getChildCount() > 0) {
								((AdView) holder.adsContainer.getChildAt(0)).destroy();
								holder.adsContainer.removeAllViews();
							}
							// Without explicit params, RelativeLayout gives the view its own
							// default LayoutParams, which the cast below relies on.
							holder.adsContainer.addView(adView);

							//set the adView as centered in its container
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
							params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
							adView.setLayoutParams(params);

							// The request is sent only after the view is sized, centred and
							// attached.
							adView.loadAd(adRequest);
						}
					}
			);
		}
	}

	/**
	 * Builds the item background selector for news not yet read.
	 */
	public static StateListDrawable getSelectorForNewNews(Context context, GrafixProperties grafixProperties) {
		// A StateListDrawable uses the first state set that matches, so the pressed, selected and
		// activated entries must come before the enabled entry, which acts as the fallback for any
		// enabled row.
		int[] statePressed = new int[]{
				android.R.attr.state_pressed,
				-android.R.attr.state_selected
		};
		int[] stateSelected = new int[]{
				android.R.attr.state_selected
		};
		int[] stateEnabled = new int[]{
				android.R.attr.state_enabled
		};
		StateListDrawable res = new StateListDrawable();
		res.addState(statePressed, new ColorDrawable(grafixProperties.getSelectedItemBackground()));
		res.addState(stateSelected, new ColorDrawable(grafixProperties.getSelectedItemBackground()));
		// The activated highlight is added only in tablet landscape mode, where a chosen row stays
		// marked.
		if (DisplayUtils.getConfiguration(context) == DisplayUtils.CurrentConfig.TABLET_LANDSCAPE) {
			res.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(grafixProperties.getSelectedItemBackground()));
		}
		// Resting colour for unread rows, different from the content background used by
		// getSelectorForNews.
		res.addState(stateEnabled, new ColorDrawable(grafixProperties.getNewItemBackground()));
		return res;
	}

	/**
	 * Same state order as getSelectorForNewNews, but the activated entry also needs the cached
	 * tablet flag, and the resting colour is the plain content background.
	 */
	public static StateListDrawable getSelectorForNews(Context context, GrafixProperties grafixProperties) {
		int[] statePressed = new int[]{
				android.R.attr.state_pressed,
				-android.R.attr.state_selected
		};
		int[] stateSelected = new int[]{
				android.R.attr.state_selected
		};
		int[] stateEnabled = new int[]{
				android.R.attr.state_enabled
		};
		StateListDrawable res = new StateListDrawable();
		res.addState(statePressed, new ColorDrawable(grafixProperties.getSelectedItemBackground()));
		res.addState(stateSelected, new ColorDrawable(grafixProperties.getSelectedItemBackground()));
		if (CachePrimary.getInstance().isTablet) {
			if (DisplayUtils.getConfiguration(context) == DisplayUtils.CurrentConfig.TABLET_LANDSCAPE) {
				res.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(grafixProperties.getSelectedItemBackground()));
			}
		}
		// Comes last so pressed, selected and activated states take priority over it.
		res.addState(stateEnabled, new ColorDrawable(grafixProperties.getContentBackgroundColor()));
		return res;
	}

	@Override
	public int getItemCount() {
		// Counts both content rows and banner rows, since both live in the same list.
		return mValues.size();
	}

	/**
	 * Looks up every view once per inflation; ids that are missing from the inflated layout leave
	 * their field null, and the banner layout has different views from the content layouts.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public CardView cardView;
		public RelativeLayout itemContainer;
		public ImageView adapterListImg;
		public TextView author;
		public TextView title;
		public TextView time;
		/**
		 * Stays null when the layout lacks this card, which is why binding checks it before use.
		 */
		public CardView cardViewNewspaper; //Newspaper recognition card, optional layout item
		public TextView newspaper; //Newspaper recognition text view, optional layout item
		public ImageView haveAttachmentView; //Have attachment view
		public View transparencyCardBackground;
		public View header;
		public View footer;
		public View commentsListContainer;
		public ImageView commentsIco;
		public TextView commentsNum;
		/**
		 * Holds the single ad view created for banner rows; an earlier one is destroyed and
		 * replaced on rebind.
		 */
		public RelativeLayout adsContainer;
		/**
		 * Set on each bind, never in the constructor.
		 */
		public ListItem mItem;

		public ViewHolder(View view) {
			super(view);
			cardView = (CardView) view.findViewById(R.id.card_view);
			itemContainer = (RelativeLayout) view.findViewById(R.id.itemContainer);
			adapterListImg = (ImageView) view.findViewById(R.id.adapterListImg);
			author = (TextView) view.findViewById(R.id.author);
			title = (TextView) view.findViewById(R.id.title);
			time = (TextView) view.findViewById(R.id.time);
			cardViewNewspaper = (CardView) view.findViewById(R.id.card_view_newspaper);
			newspaper = (TextView) view.findViewById(R.id.newspaper);
			haveAttachmentView = (ImageView) view.findViewById(R.id.haveAttachmentView);
			transparencyCardBackground = view.findViewById(R.id.transparency_card_background);
			header = view.findViewById(R.id.header_view);
			footer = view.findViewById(R.id.footer_view);
			commentsListContainer = view.findViewById(R.id.comments_list_container);
			commentsIco = (ImageView) view.findViewById(R.id.comments_ico);
			commentsNum = (TextView) view.findViewById(R.id.comments_num);
			adsContainer = (RelativeLayout) view.findViewById(R.id.ads_container);
		}
	}

	/**
	 * Returns the tab last set in the constructor or by setAppTab.
	 */
	public AppTab getCurrentAppTab() {
		return mAppTab;
	}
}
