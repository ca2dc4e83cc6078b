/*
 * RecyclerView adapter for a ranking table in which null entries of the standings list are group
 * header rows. mHeaders maps each header position to its title. Binding picks the header or the
 * data layout by checking that map, and colours both kinds of row from GrafixProperties. The list
 * is shared with its fragment, which rebuilds it through clear, addHeaderPosition and addAll
 * before calling notifyDataSetChanged.
 */
package com.evvevia.industries24h.table;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;

import it.zenvetra.smartisgrafix.GrafixProperties;

import java.util.HashMap;
import java.util.List;

public class RankingViewAdapter extends RecyclerView.Adapter<RankingViewAdapter.RankViewHolder> {

    private Fragment fragment;
    /**
     * This is the caller's list itself, not a copy. Header positions hold null, so only rows that
     * are not headers may be read as a Standing.
     */
    private List<Standing> standingItemList;
    private GrafixProperties grafixProperties;

    /**
     * Maps an adapter position to a group title. The presence of a key marks a header, even when
     * the title stored there is null.
     */
    private HashMap<Integer, String> mHeaders = new HashMap<>();

    public RankingViewAdapter(Fragment fragment, List<Standing> standingItemList) {
        this.fragment = fragment;
        this.standingItemList = standingItemList;

        // The colours are read once here, so a later change to the structure does not reach an
        // existing adapter.
        grafixProperties = MainApplication.getService().getData().getStructure().getGrafixProperties();
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated without a parent, so the layout params set below supply the
        // full-width sizing.
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ranking_fragment_item,null);

        // Create a LayoutParams for setting the view's layout after the view has been created.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowView.setLayoutParams(lp);

        return new RankViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RankViewHolder customViewHolder, int i) {
        boolean header = mHeaders.containsKey(i);

        applyGrafixProperties(customViewHolder, header);

        if (header)
        {
            customViewHolder.rank.setText(MainApplication.getApplication().getString(R.string.header_position));
            // A null or empty title falls back to the header_team string.
            customViewHolder.team.setText(mHeaders.get(i) != null && !mHeaders.get(i).equals("") ? mHeaders.get(i) : MainApplication.getApplication().getString(R.string.header_team));
            customViewHolder.pld.setText(MainApplication.getApplication().getString(R.string.header_pld));
            customViewHolder.gd.setText(MainApplication.getApplication().getString(R.string.header_gd));
            customViewHolder.pts.setText(MainApplication.getApplication().getString(R.string.header_pts));

            // Data rows set the crest back to visible, so a recycled header holder shows it again.
            customViewHolder.crest.setVisibility(View.INVISIBLE);
        }
        else {

            Standing standing = standingItemList.get(i);
            // The rank is shown with a trailing dot; for example, position 3 becomes "3.".
            String pos = String.valueOf(standing.position);

            pos += ".";

            customViewHolder.rank.setText(pos);
            customViewHolder.team.setText(standing.teamName);
            customViewHolder.pld.setText(String.valueOf(standing.playedGames));
            customViewHolder.gd.setText(String.valueOf(standing.goalDifference));
            customViewHolder.pts.setText(String.valueOf(standing.points));
            customViewHolder.crest.setVisibility(View.VISIBLE);

            // Glide ties the crest load to the fragment's lifecycle and caches the fitted result
            // on disk.
            Glide.with(fragment)
                    .load(standing.crestURI)
                    .fitCenter()
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(customViewHolder.crest);
        }
    }

    @Override
    public int getItemCount() {

        // An empty list gets one header placeholder at position 0, so the count becomes 1 and a
        // default header row shows before any data arrives.
        if (standingItemList == null || standingItemList.size() == 0)
            addHeaderPosition(0, null);

        return standingItemList.size();
    }

    /**
     * Caches the row's child views; backgroundRow takes the row colour.
     */
    class RankViewHolder extends RecyclerView.ViewHolder {

        ImageView crest;
        TextView rank;
        TextView team;
        TextView pld;
        TextView gd;
        TextView pts;

        LinearLayout backgroundRow;

        public RankViewHolder(View view) {
            super(view);

            backgroundRow = (LinearLayout) view.findViewById(R.id.background_row);
            crest = (ImageView) view.findViewById(R.id.crest);
            rank = (TextView) view.findViewById(R.id.rank);
            team = (TextView) view.findViewById(R.id.team);
            pld = (TextView) view.findViewById(R.id.pld);
            gd = (TextView) view.findViewById(R.id.gd);
            pts = (TextView) view.findViewById(R.id.pts);
        }
    }

    /**
     * Clears both the shared list and the header map; the caller must notify the adapter
     * afterwards.
     */
    public void clear()
    {
        standingItemList.clear();
        mHeaders.clear();
    }

    /**
     * The position must equal the list's current size so that the appended null lands at the keyed
     * index; for example, with size 4 the key is 4 and the null goes to index 4.
     */
    public void addHeaderPosition(int position, String header) {
        mHeaders.put(position, header);
        standingItemList.add(null);
    }

    /**
     * Header rows swap the top bar colours: the bar colour becomes the text colour and the bar's
     * text colour becomes the background. Data rows use the title text colour on the content
     * background.
     */
    private void applyGrafixProperties(RankViewHolder customViewHolder, boolean header)
    {
        if (header)
        {
            customViewHolder.rank.setTextColor(grafixProperties.getTopActionBarColor());
            customViewHolder.team.setTextColor(grafixProperties.getTopActionBarColor());
            customViewHolder.gd.setTextColor(grafixProperties.getTopActionBarColor());
            customViewHolder.pld.setTextColor(grafixProperties.getTopActionBarColor());
            customViewHolder.pts.setTextColor(grafixProperties.getTopActionBarColor());

            customViewHolder.backgroundRow.setBackgroundColor(grafixProperties.getTopActionBarTextColor());
        }
        else
        {
            customViewHolder.rank.setTextColor(grafixProperties.getTitleTextColor());
            customViewHolder.team.setTextColor(grafixProperties.getTitleTextColor());
            customViewHolder.gd.setTextColor(grafixProperties.getTitleTextColor());
            customViewHolder.pld.setTextColor(grafixProperties.getTitleTextColor());
            customViewHolder.pts.setTextColor(grafixProperties.getTitleTextColor());

            customViewHolder.backgroundRow.setBackgroundColor(grafixProperties.getContentBackgroundColor());
        }
    }
}
