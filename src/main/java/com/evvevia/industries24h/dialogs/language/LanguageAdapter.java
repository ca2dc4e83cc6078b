/*
 * Supplies the rows of the language list, one per Locale24h, showing its description and, when it
 * has an icon URL, the icon loaded with Glide. The constructor copies the given entries into the
 * adapter's own list, so later changes to the caller's list do not reach the rows.
 */
package com.evvevia.industries24h.dialogs.language;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevia.industries24h.R;

import it.zenvetra.smartisutilities.DisplayUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<EvveviaUtils.Locale24h> items = new ArrayList<EvveviaUtils.Locale24h>();

    public LanguageAdapter(Context context, ArrayList<EvveviaUtils.Locale24h> items) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public EvveviaUtils.Locale24h getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; the adapter's list is only filled in the constructor, so
        // positions stay valid.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused and only filled again; a new row is inflated only when none is
        // offered.
        if (convertView == null) {

            vi = layoutInflater.inflate(R.layout.view_change_lang_adapter, null);
        }
        EvveviaUtils.Locale24h locale = items.get(position);
        ImageView imageView = (ImageView) vi.findViewById(R.id.language_ico);
        // Both a null and an empty URL hide the icon; INVISIBLE keeps its space so descriptions
        // stay aligned. Each branch sets visibility because a recycled row keeps the state of its
        // previous item.
        if (locale.getIcoUrl()==null || locale.getIcoUrl().equals("")){
            imageView.setVisibility(View.INVISIBLE);
        }
        else {
            // Glide shows the default image while loading, fades the result in and keeps the
            // resized result in its disk cache.
            Glide.with(vi.getContext()).load(locale.getIcoUrl()).centerCrop()
                    .placeholder(DisplayUtils.defaultImage(vi.getContext())).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
        TextView descriptionText = (TextView) vi.findViewById(R.id.language_description);
        descriptionText.setText(locale.getDesc());

        return vi;
    }
}
