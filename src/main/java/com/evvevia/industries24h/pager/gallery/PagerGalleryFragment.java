/*
 * Shows a swipeable gallery of a tab's list items, opened at a chosen item. onCreate loads the
 * tab's items from the long-term cache by the tab id in the arguments. onCreateView wires in a
 * GalleryPagerAdapter that reads those items back through getListItems. Once the adapter is set,
 * the pager moves to the page whose item equals the start item.
 */
package com.evvevia.industries24h.pager.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.util.ArrayList;

public class PagerGalleryFragment extends Fragment implements GalleryPagerAdapter.Getter {

    protected static final String ARG_TAB = "param1";
    protected static final String ARG_START_ITEM = "param2";

    private ArrayList<ListItem> listItems;
    private ListItem startItem;

    public static PagerGalleryFragment newInstance(int tabId, ListItem listItem) {
        PagerGalleryFragment fragment = new PagerGalleryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB, tabId);
        args.putSerializable(ARG_START_ITEM, listItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded in onCreate so the list exists before onCreateView hands this fragment to the
        // adapter as its Getter.
        listItems = CacheLongTerm.get(getContext()).getItems(getArguments().getInt(ARG_TAB));
        startItem = (ListItem) getArguments().getSerializable(ARG_START_ITEM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_listitem_gallery_details, container, false);

        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        GalleryPagerAdapter adapter = new GalleryPagerAdapter(getContext(), this);
        viewPager.setAdapter(adapter);


        ProgressBar progress = (ProgressBar) v.findViewById(R.id.progress);
        // The progress bar is tinted with the top action bar color from the app's structure.
        EvveviaUtils.colorProgress(progress, MainApplication.getService().getData().getStructure()
                .getGrafixProperties().getTopActionBarColor());

        // The list is scanned in order. A start item at index 2 moves the pager to page 2. With
        // several equal items the last one wins, and with no match the pager stays on page 0.
        int position = 0;
        for(ListItem item : listItems) {
            if(item.equals(startItem)) {
                // Called after setAdapter so the pager has pages to move to.
                viewPager.setCurrentItem(position);
            }
            position++;
        }

        return v;
    }

    @Override
    public ArrayList<ListItem> getListItems() {
        return listItems;
    }
}
