/*
 * Sets up a drag-sort list fragment for reordering items. newInstance packs the sort, drag and
 * removal settings plus the menu context into the argument bundle, and onCreate copies them into
 * the inherited fields. onActivityCreated then attaches click handlers to the list once its view
 * exists. The string keys written in newInstance must match the ones read back in onCreate.
 */
package com.evvevia.industries24h.dialogs.enabletabs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortController;

public class DSLVFragmentClicks extends DSLVFragment {

	AdapterView.OnItemLongClickListener mLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            return true;
        }
    };
	public static DSLVFragmentClicks newInstance(boolean isForMenu, String pagerID, int sideMenuItem) {
        // The headers and footers bundle set by this call is replaced by setArguments below, so
        // only the keys written here reach onCreate.
        DSLVFragmentClicks f = newInstance(0, 0);

        // other dslv settings
        Bundle args = new Bundle();
        args.putInt("removeMode", DragSortController.FLING_REMOVE);
        args.putBoolean("removeEnabled", true);
        args.putInt("dragStartMode", DragSortController.ON_DRAG);
        args.putBoolean("sortEnabled", true);
        args.putBoolean("dragEnabled", true);
        args.putBoolean("isForMenu", isForMenu);
        args.putInt("sideMenuItem", sideMenuItem);
        args.putString("pagerId", pagerID);
        f.setArguments(args);

        return f;
    }
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        // get dslv attributes
	        Bundle args = getArguments();
	        // Without arguments the inherited fields keep whatever values they already hold.
	        if (args != null) {
	            removeMode = args.getInt("removeMode");
	            removeEnabled = args.getBoolean("removeEnabled");
	            dragStartMode = args.getInt("dragStartMode");
	            sortEnabled = args.getBoolean("sortEnabled");
	            dragEnabled = args.getBoolean("dragEnabled");
	            isForMenu = args.getBoolean("isForMenu");
	            sideMenuItem = args.getInt("sideMenuItem");
	            pagerId = args.getString("pagerId");
			}
	    }
	
	 public static DSLVFragmentClicks newInstance(int headers, int footers) {
	        DSLVFragmentClicks f = new DSLVFragmentClicks();

	        // Supply header and footer counts as arguments.
	        Bundle args = new Bundle();
	        args.putInt("headers", headers);
	        args.putInt("footers", footers);
	        f.setArguments(args);

	        return f;
	    }

	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);

	        // The list view can be fetched here because the fragment's view has already been
	        // created by this point.
	        ListView lv = this.getListView();

	        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
	            }
	        });

	        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	            @Override
	            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
	                // Returning true marks the long press as consumed, so no further long-click
	                // handling, such as a context menu, runs for the row.
	                return true;
	            }
	        });

	    }
}
