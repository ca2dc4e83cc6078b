/*
 * Shows a grid of players fetched from the tab's URL. newInstance packs the tab and pager id into
 * arguments, and onCreate unpacks them. onCreateView builds the grid, tints it from the app's
 * graphic properties and binds an adapter over the shared players list. onViewCreated shows the
 * progress bar and starts the first load. refreshAppTab requests the URL and parses the JSON body
 * into Players, then either refills the list in place and notifies the adapter or shows the error
 * view. Because it touches views, a refresh must run only after onCreateView.
 */
package com.evvevia.industries24h.players;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;
import com.evvevia.industries24h.actions.ActionManager;
import com.evvevia.industries24h.pager.PagerInterface;

import cz.msebera.android.httpclient.Header;

import it.zenvetra.datamodel24h.AppTab;
import it.zenvetra.service24h.client.APIRestClient;
import it.zenvetra.smartisutilities.DisplayUtils;
import it.zenvetra.smartisutilities.GsonUtils;
import it.zenvetra.smartisutilities.EvveviaUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PagerPlayersFragment extends Fragment implements PagerInterface {

    private static final String ARG_APP_TAB = "ARG_APP_TAB";
    private static final String ARG_ID_PAGER = "ARG_ID_PAGER";
    private AppTab appTab;
    private View errorView;
    private ProgressBar progressBar;
    /**
     * Handed to the adapter by reference, so each load refills this same list rather than
     * replacing it; replacing it would leave the adapter showing stale data.
     */
    private ArrayList<Player> players = new ArrayList<>();
    private PlayerViewAdapter playerViewAdapter;
    private String mIdPager;


    public PagerPlayersFragment() {
        // Required empty public constructor
    }

    public static PagerPlayersFragment newInstance(String idPager, AppTab appTab) {
        PagerPlayersFragment fragment = new PagerPlayersFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_APP_TAB, appTab);
        args.putString(ARG_ID_PAGER, idPager);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The tab comes back through Java serialization, so AppTab must stay Serializable.
            appTab = (AppTab) getArguments().getSerializable(ARG_APP_TAB);
            mIdPager = getArguments().getString(ARG_ID_PAGER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.ranking_fragment, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // The column count comes from the display helper, so the grid width adapts to the screen.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), DisplayUtils.getAlwaysGridColumnCount(getActivity()));
        recyclerView.setLayoutManager(mLayoutManager);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        errorView = view.findViewById(R.id.error_view);
        EvveviaUtils.colorProgress(progressBar, MainApplication.getService().getData().getStructure().getGrafixProperties().getTopActionBarColor());
        view.findViewById(R.id.main_background).setBackgroundColor(MainApplication.getService().getData().getStructure().getGrafixProperties().getContentBackgroundColor());
        playerViewAdapter = new PlayerViewAdapter(this, players);
        recyclerView.setAdapter(playerViewAdapter);

        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress bar is made visible only here, so later refreshes run without it.
        progressBar.setVisibility(View.VISIBLE);
        refreshContents();
    }

    @Override
    public AppTab getAppTab() {
        return appTab;
    }

    @Override
    public void refreshContents() {
        // Passes no callback; the response handler checks for null before every callback use.
        refreshAppTab(null);
    }

    @Override
    public void refreshAppTab(final ActionManager.ActionCallback callback) {
        // Hides any earlier error before the request so a retry starts from a clean screen.
        errorView.setVisibility(View.GONE);
        APIRestClient.get(appTab.getUrl(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String response = EvveviaUtils.getString(bytes);
                    // Parsing to JSONObject first makes malformed JSON end in JSONException and
                    // the error path before Gson maps the text to Players.
                    JSONObject jsonObject = new JSONObject(response);
                    Players list = GsonUtils.getInstance().gson.fromJson(jsonObject.toString(), Players.class);

                    progressBar.setVisibility(View.INVISIBLE);
                    // A null or empty list counts as failure: control falls through to the error
                    // path and the previously shown rows stay in place.
                    if (list != null && list.players != null && list.players.size() > 0) {
                        players.clear();
                        players.addAll(list.players);
                        playerViewAdapter.notifyDataSetChanged();
                        if (callback != null)
                            callback.onActionFinished();
                        // Returning here skips the error handling below, which runs only on an
                        // empty result or a caught exception.
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (callback != null) callback.onActionError();
                onLoadError();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (callback != null) callback.onActionError();
                onLoadError();

            }
        });
    }

    /**
     * Any exception while updating the views is logged instead of thrown, so a late network
     * response cannot crash the screen.
     */
    private void onLoadError() {
        try {
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void refreshAppTab(String url, ActionManager.ActionCallback actionCallback) {
    }

    @Override
    public void reset() {

    }
}
