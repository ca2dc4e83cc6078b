/*
 * Renders side-menu items as drawer rows styled from GrafixProperties. Each getView call inflates
 * a row and applies a state-list background plus title and subtitle color lists built from those
 * properties. Pressed, selected, checked or activated rows get the selected colors; other enabled
 * rows get the normal ones. The subtitle is shown only when present, 3 px smaller than the title,
 * and the icon is loaded asynchronously by Glide from the item's URL, or hidden when absent. Text
 * sizes are in pixels, as passed in by the caller.
 */
package it.zenvetra.ui24h.drawer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.SideMenuItem;
import it.zenvetra.smartisgrafix.GrafixProperties;
import it.zenvetra.smartisutilities.DisplayUtils;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<SideMenuItem> {

    private final Context context;
    /**
     * The same list is handed to the superclass; getView and getCount read it directly.
     */
    private ArrayList<SideMenuItem> items;
    /**
     * Interpreted as pixels (COMPLEX_UNIT_PX), not sp.
     */
    private float mTextSize;
    private GrafixProperties mGp;

    public MenuAdapter(Context context, ArrayList<SideMenuItem> items, GrafixProperties gp, float textSize) {
        super(context, R.layout.drawer_list_item, items);
        this.context = context;
        this.items = items;
        mGp = gp;
        mTextSize = textSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so no visibility or text from a previous row
        // carries over.
        View rowView = inflater.inflate(R.layout.drawer_list_item, parent, false);
        SideMenuItem item = items.get(position);

        TextView textView = (TextView) rowView.findViewById(R.id.drawer_title);
        TextView subTitle = (TextView) rowView.findViewById(R.id.drawer_subtitle);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.drawer_ico);

        RelativeLayout bgContainer = (RelativeLayout) rowView.findViewById(R.id.background_container);
        bgContainer.setBackground(getSelector());

        if (item.hasSubtitle()){
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(item.getSubtitle());
            subTitle.setTextColor(getSubtitleSelector());
            // Subtitle is 3 px below the title size: a title of 42 px gives a 39 px subtitle.
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize - 3);
        }else{
            subTitle.setVisibility(View.GONE);
        }

        if (item.hasIcon()) {
            imageView.setVisibility(View.VISIBLE);
            // The placeholder shows until the download completes; RESULT caches the center-cropped
            // image on disk, so later rows can reuse it without transforming it again.
            Glide.with(context)
                    .load(item.getUrlIcon())
                    .centerCrop()
                    .placeholder(DisplayUtils.defaultImage(context))
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        textView.setTextColor(getTitleSelector());
        textView.setText(item.getTitle());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        return rowView;
    }

    /**
     * StateListDrawable uses the first state set that matches, so every selected-color entry comes
     * before the enabled entry. A checked, enabled row matches checked first and gets the selected
     * color. A disabled row matches nothing and gets no background.
     */
    private StateListDrawable getSelector() {
        int selected = mGp.getSlideMenuSelectedBackgroundColor();
        int normal = mGp.getSlideMenuBackgroundColor();

        StateListDrawable drawable = new StateListDrawable();
        // A negative attribute means that state must be absent, so this entry matches a press only
        // on a row that is not selected.
        int[] pressed = {android.R.attr.state_pressed,  -android.R.attr.state_selected};
        int[] selectedState = {android.R.attr.state_selected};
        int[] checked = {android.R.attr.state_checked};
        int[] activated = {android.R.attr.state_activated};
        int[] enabled = {android.R.attr.state_enabled};
        drawable.addState(pressed, new ColorDrawable(selected));
        drawable.addState(selectedState , new ColorDrawable(selected));
        drawable.addState(activated, new ColorDrawable(selected));
        drawable.addState(checked , new ColorDrawable(selected));
        drawable.addState(enabled , new ColorDrawable(normal));
        return drawable;
    }

    /**
     * Uses the same state order as the background selector, so the title color changes together
     * with the row background.
     */
    private ColorStateList getTitleSelector(){
        int normal = mGp.getSlideMenuTitleColor();
        int selected = mGp.getSlideMenuSelectedTitleColor();

        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed,  -android.R.attr.state_selected},
                        new int[]{android.R.attr.state_selected},
                        new int[]{android.R.attr.state_checked},
                        new int[]{android.R.attr.state_activated},
                        new int[]{android.R.attr.state_enabled}
                },
                new int[]{
                        selected,
                        selected,
                        selected,
                        selected,
                        normal
                }
        );
    }

    /**
     * Mirrors the title selector, using the subtitle color pair.
     */
    private ColorStateList getSubtitleSelector(){
        int selected = mGp.getSlideMenuSelectedSubtitleColor();
        int normal = mGp.getSlideMenuSubtitleColor();
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed,  -android.R.attr.state_selected},
                        new int[]{android.R.attr.state_selected},
                        new int[]{android.R.attr.state_checked},
                        new int[]{android.R.attr.state_activated},
                        new int[]{android.R.attr.state_enabled}
                },
                new int[]{
                        selected,
                        selected,
                        selected,
                        selected,
                        normal
                }
        );

    }

    @Override
    public int getCount(){
        // DrawerLayout24h compares this count against 1 to decide whether to auto-open the drawer.
        return items.size();
    }
}
