/*
 * Builds the pages of a ViewPager gallery. Each page inflates a card layout and colors the card
 * with the content background color from the app's structure. It then loads the item's image into
 * the card with Glide. The item list is read through the Getter on every call, so the page count
 * and contents follow whatever list the owner holds at that moment. The inflated layout itself is
 * the page key that isViewFromObject compares.
 */
package com.evvevia.industries24h.pager.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.Structure;

import java.util.ArrayList;

public class GalleryPagerAdapter extends PagerAdapter {

    public interface Getter {
        ArrayList<ListItem> getListItems();
    }

    private Context mContext;
    private Getter getter;
    public GalleryPagerAdapter(Context context, Getter getter) {
        mContext = context;
        this.getter = getter;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        // position comes from the pager and stays below getCount, so it indexes the same list that
        // getCount measured.
        ListItem listItem = getter.getListItems().get(position);

        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.fragment_listitem_gallery_adapter,
                collection, false);

        Structure s = MainApplication.getService().getData().getStructure();

        CardView cardView = (CardView) layout.findViewById(R.id.frag_gallery_container_card);
        cardView.setCardBackgroundColor(s.getGrafixProperties().getContentBackgroundColor());

        // The image is decoded as a bitmap and scaled to fit inside the view, and the resized
        // result is what the disk cache keeps.
        Glide.with(mContext)
                .load(listItem.getUrlImage())
                .asBitmap()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into((ImageView) layout.findViewById(R.id.gallery_image));

        // The pager expects instantiateItem to add the page to the container itself; destroyItem
        // removes that same view.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return getter.getListItems().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages carry no titles.
        return "";
    }

}
