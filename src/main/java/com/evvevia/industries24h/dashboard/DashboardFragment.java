package com.evvevia.industries24h.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.Dashboard;
import it.zenvetra.smartisutilities.DisplayUtils;

/**
 * Shows the dashboard items in a layout chosen by the dashboard settings.
 */
public class DashboardFragment extends Fragment {

    private static final String ARG_DASHBOARD = "param1";

    private Dashboard mDashboard;

    public DashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @return A new instance of fragment DashboardFragment.
     */
    public static DashboardFragment newInstance(Dashboard dashboard) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        // The Dashboard is passed as a Serializable argument so it is restored with the fragment.
        args.putSerializable(ARG_DASHBOARD, dashboard);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDashboard = (Dashboard) getArguments().getSerializable(ARG_DASHBOARD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dashboard_fragment, container, false);

        // Each item is a square half the display width, giving two columns across the screen.
        int dimens = DisplayUtils.getDisplayWidth(getActivity()) / 2;

        DashboardItemAdapter adapter = new DashboardItemAdapter(getActivity(), dimens);

        View items_container = null;

        // The layout type decides which view hosts the items.
        switch (mDashboard.getLayout().getType()) {

            case GRID:
                items_container = view.findViewById(R.id.items_container);
                ((GridView) items_container).setAdapter(adapter);
                break;
        }

        // The vertical alignment decides where the items container sits in its parent.
        switch (mDashboard.getLayout().getParams().getVerticalAlignment()) {
            case bottom:
                RelativeLayout.LayoutParams paramsNew = (RelativeLayout.LayoutParams) items_container.getLayoutParams();
                paramsNew.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                items_container.setLayoutParams(paramsNew);
                break;
        }

        // Items are added after the adapter is attached; each add refreshes the grid.
        for (Dashboard.DashItem item : mDashboard.getItems()) {
            adapter.addItem(item);
        }

        return view;
    }

}
