/*
 * Holds dashboard items in the order they were added and builds a DashboardItem view for each
 * position. The item id is the position.
 */
package com.evvevia.industries24h.dashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.zenvetra.datamodel24h.Dashboard;

import java.util.ArrayList;

public class DashboardItemAdapter extends BaseAdapter {
    private ArrayList<Dashboard.DashItem> mData = new ArrayList<Dashboard.DashItem>();

    private Context mContext;
    private int mDimens;

    public DashboardItemAdapter(Context context, int dimens) {
        mContext = context;
        mDimens = dimens;
    }

    /**
     * Each add notifies the grid, so adding items one by one refreshes it on every add.
     */
    public void addItem(Dashboard.DashItem item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public int getCount() {
        return mData.size();
    }

    public Dashboard.DashItem getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new cell is built on every call and convertView is never reused, so each call inflates
        // a cell again and reloads its image.
        return new DashboardItem(mContext, mData.get(position), mDimens);
    }
}
