/*
 * Pager page that downloads a ranking from its tab URL and shows it as a table of grouped
 * standings. newInstance stores the tab and the pager id as arguments, and onCreate reads them
 * back. onCreateView builds a RecyclerView whose adapter shares the standings list, and
 * onViewCreated starts the first load. Each load parses the response, orders each group's
 * standings and fills the shared list with a header placeholder before each group, then tells the
 * adapter to refresh. It shows the error view and reports to the optional callback if the request
 * or the data fails.
 */
package com.evvevia.industries24h.table;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.pager.PagerInterface;

import cz.msebera.android.httpclient.Header;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.service24h.client.APIRestClient;
import it.zenvetra.smartisutilities.GsonUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PagerRankingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PagerRankingFragment extends Fragment implements PagerInterface {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_APP_TAB = "ARG_APP_TAB";

    private static final String ARG_ID_PAGER = "ARG_ID_PAGER";

    private RankingViewAdapter rankingViewAdapter;
    /**
     * This is the same list instance the adapter holds. Header rows are null entries added through
     * addHeaderPosition, so list indexes match adapter positions.
     */
    private ArrayList<Standing> standings;
    private ProgressBar progressBar;

    private AppTab appTab;
    private String mIdPager;

    private View errorView;

    public static PagerRankingFragment newInstance(String idPager, AppTab pageTab) {
        PagerRankingFragment fragment = new PagerRankingFragment();
        Bundle args = new Bundle();
        // The AppTab is stored as a Serializable and cast back in onCreate.
        args.putSerializable(ARG_APP_TAB, pageTab);
        args.putString(ARG_ID_PAGER, idPager);
        fragment.setArguments(args);
        return fragment;
    }

    public PagerRankingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are kept when the fragment is recreated, so the fields are restored from them
        // each time.
        if (getArguments() != null) {
            appTab = (AppTab) getArguments().getSerializable(ARG_APP_TAB);
            mIdPager = getArguments().getString(ARG_ID_PAGER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ranking_fragment, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // A new list is made for each view, and the adapter built below is given this same
        // instance.
        standings = new ArrayList<>();

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        errorView = view.findViewById(R.id.error_view);
        // The structure in the data cache must be present here, because its colours tint the
        // progress bar and the background.
        EvveviaUtils.colorProgress(progressBar, MainApplication.getService().getData().getStructure().getGrafixProperties().getTopActionBarColor());

        view.findViewById(R.id.main_background).setBackgroundColor(MainApplication.getService().getData().getStructure().getGrafixProperties().getContentBackgroundColor());

        rankingViewAdapter = new RankingViewAdapter(this, standings);
        recyclerView.setAdapter(rankingViewAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The progress bar stays visible until a load parses successfully or onLoadError hides it.
        progressBar.setVisibility(View.VISIBLE);
        refreshContents();

    }

    @Override
    public AppTab getAppTab() {
        return appTab;
    }

    @Override
    public void refreshContents() {
        // A null callback means a plain refresh reports to no one.
        refreshAppTab(null);
    }

    @Override
    public void reset() {

    }

    @Override
    public void refreshAppTab(ActionManager.ActionCallback onRequestResult) {
        // Hides the error view left by a previous failed load before the new request.
        errorView.setVisibility(View.GONE);

        APIRestClient.get(appTab.getUrl(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String json = EvveviaUtils.getString(responseBody);
                    // Going through JSONObject first makes a body that is not a JSON object throw
                    // JSONException before Gson sees it.
                    Ranking ranking = GsonUtils.getInstance().gson.fromJson(new JSONObject(json).toString(), Ranking.class);
                    progressBar.setVisibility(View.INVISIBLE);

                    // A null ranking or an empty group list falls through to the error path below.
                    if (ranking != null && ranking.groups != null && ranking.groups.size() > 0) {
                        AtomicInteger position = new AtomicInteger(0);
                        // Empties the shared list and the header map before the rebuild, so a
                        // refresh does not append duplicates.
                        rankingViewAdapter.clear();

                        RankingPointsComparator pointsComparator = new RankingPointsComparator();
                        RankingPositionComparator positionComparator = new RankingPositionComparator();

                        for (Group group : ranking.groups)
                        {
                            // Numbering restarts for each group; for example, two groups of four
                            // give positions 1 to 4 twice.
                            position.set(0);

                            // A group with a null or empty standing list gets no header row.
                            if (group.standing != null && group.standing.size() > 0) {

                                // A position of 0 on the first entry marks the group as
                                // unnumbered. It is then sorted by points and numbered from 1; for
                                // example, points 10, 7, 7 become positions 1, 2, 3 with the tie
                                // kept in server order. Otherwise the server's positions decide
                                // the order.
                                if (group.standing.get(0).position == 0) {
                                    Collections.sort(group.standing, pointsComparator);

                                    for (Standing standing : group.standing)
                                        standing.position = position.addAndGet(1);
                                }
                                else {
                                    Collections.sort(group.standing, positionComparator);
                                }

                                // The header key is the list size before addHeaderPosition appends
                                // its null. For example, the first group of three gets a header at
                                // 0 and rows at 1 to 3, and the next header lands at 4.
                                rankingViewAdapter.addHeaderPosition(standings.size(), group.title);
                                standings.addAll(group.standing);
                            }
                        }

                        rankingViewAdapter.notifyDataSetChanged();

                        if (onRequestResult != null)
                            onRequestResult.onActionFinished();

                        // Returning here skips the error reporting below.
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after an encoding or JSON exception, or when the ranking has no groups.
                if (onRequestResult != null)
                    onRequestResult.onActionError();

                onLoadError();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                if (onRequestResult != null)
                    onRequestResult.onActionError();

                onLoadError();
            }
        });
    }

    /**
     * Any exception while the views are toggled is printed instead of thrown.
     */
    private void onLoadError()
    {
        try {
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The overload that takes a pager id does nothing.
     */
    @Override
    public void refreshAppTab(String idPager, ActionManager.ActionCallback onRequestResult) {

    }

    /**
     * Used when a group arrives without positions.
     */
    public class RankingPointsComparator implements Comparator<Standing>
    {
        @Override
        public int compare(Standing standing1, Standing standing2) {
            // Sorts by points, highest first; ties keep the server's order.
            return Integer.compare(standing2.points, standing1.points);
        }
    }

    /**
     * Used when the server supplies positions.
     */
    public class RankingPositionComparator implements Comparator<Standing>
    {
        @Override
        public int compare(Standing standing1, Standing standing2) {
            // Sorts by position, lowest first.
            return Integer.compare(standing1.position, standing2.position);
        }
    }
}
