/*
 * A dashboard grid cell: the background image is sized to a square of the given side, the item
 * title and background image are set, and a tap runs the item's action through ActionManager. The
 * executor that ActionManager holds at that moment carries the action out.
 */
package com.evvevia.industries24h.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;

import it.zenvetra.datamodel24h.Dashboard;

public class DashboardItem extends FrameLayout {

    private Dashboard.DashItem mDashItem;
    private int mDimens;

    public DashboardItem(Context context, Dashboard.DashItem dashItem, int dimens) {
        super(context);
        mDashItem = dashItem;
        mDimens = dimens;
        initView(context);
    }

    private void initView(Context context) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View _content = inflater.inflate(R.layout.dashboard_item, null, false);

            ImageView dashboard_bt_back = (ImageView) _content.findViewById(R.id.dashboard_bt_background);

            // The side comes from the adapter; DashboardFragment passes half the display width, so
            // on a 1080 px screen each image is 540 x 540.
            dashboard_bt_back.getLayoutParams().height = mDimens;
            dashboard_bt_back.getLayoutParams().width = mDimens;

            TextView labelTitle = (TextView) _content.findViewById(R.id.dashboard_bt_label);
            labelTitle.setText(mDashItem.getTitle());

            Glide.with(getContext())
                    .load(mDashItem.getUrlBackgroundImage())
                    .centerCrop()
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(dashboard_bt_back);


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is the activity the adapter was built with; it must be an
                // AppCompatActivity for this cast to succeed.
                AppCompatActivity activity = (AppCompatActivity) getContext();
                ActionManager.getInstance(activity).executeAction(mDashItem.getDoAction());
            }
        });
            // The inflated content becomes the only child of this frame.
            addView(_content);

    }
}
