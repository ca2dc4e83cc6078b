/*
 * Binds Player objects into grid rows. It keeps the list it was given by reference, so the owning
 * fragment changes the data by mutating that list and calling notifyDataSetChanged. Each bind
 * tints the jersey number, fills the text fields, and loads the player's image with Glide or falls
 * back to a placeholder. Graphic properties are read once, in the constructor.
 */
package com.evvevia.industries24h.players;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;

import it.zenvetra.smartisgrafix.GrafixProperties;

import java.util.List;

public class PlayerViewAdapter extends RecyclerView.Adapter<PlayerViewAdapter.PlayerViewHolder> {

    /**
     * Glide requests are tied to this fragment's lifecycle, so they stop when it goes away.
     */
    private Fragment fragment;
    private List<Player> playersList;
    private GrafixProperties grafixProperties;


    public PlayerViewAdapter(Fragment fragment, List<Player> playersList) {
        this.fragment = fragment;
        this.playersList = playersList;
        this.grafixProperties = MainApplication.getService().getData().getStructure().getGrafixProperties();
    }

    class PlayerViewHolder extends RecyclerView.ViewHolder {


        LinearLayout backgroundRow;
        ImageView image;
        TextView name;
        TextView position;
        TextView jerseyNumber;
        TextView dateOfBirth;
        TextView nationality;
        TextView contractUntil;


        public PlayerViewHolder(View view) {
            super(view);
            this.backgroundRow = (LinearLayout) view.findViewById(R.id.background_row);
            this.image = (ImageView) view.findViewById(R.id.image);
            this.name = (TextView) view.findViewById(R.id.name);
            this.position = (TextView) view.findViewById(R.id.position);
            this.jerseyNumber = (TextView) view.findViewById(R.id.jerseyNumber);
            this.dateOfBirth = (TextView) view.findViewById(R.id.dateOfBirth);
            this.nationality = (TextView) view.findViewById(R.id.nationality);
            this.contractUntil = (TextView) view.findViewById(R.id.contractUntil);
        }
    }


    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the layout parameters from the item XML's root, so the
        // next line sets full width and wrap-content height explicitly.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_fragment_item, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new PlayerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PlayerViewHolder holder, final int position) {
        // Colour is applied on every bind because holders are reused across rows.
        applyGrafixProperties(holder);
        Player player = playersList.get(position);
        holder.name.setText(player.name);
        holder.position.setText(player.position);
        // String.valueOf accepts any field type; a null object becomes the text null.
        holder.jerseyNumber.setText(String.valueOf(player.jerseyNumber));
        holder.dateOfBirth.setText(String.valueOf(player.dateOfBirth));
        holder.nationality.setText(String.valueOf(player.nationality));
        holder.contractUntil.setText(String.valueOf(player.contractUntil));
        // Both a null and an empty URL mean no image.
        boolean hasImage = (player.imageUrl != null && !player.imageUrl.equals(""));
        if (hasImage) {
            // The placeholder shows while loading. RESULT caches the cropped image on disk, so a
            // later scroll back needs no re-crop.
            Glide.with(fragment).load(player.imageUrl).centerCrop().placeholder(R.drawable.player_placeholder).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.image);
        } else {
            // Setting the placeholder explicitly matters: a recycled holder would otherwise keep
            // the previous player's photo.
            holder.image.setImageDrawable(ContextCompat.getDrawable(fragment.getContext(), R.drawable.player_placeholder));
        }
    }

    @Override
    public int getItemCount() {
        // Equals the list size, or 0 when the list is null.
        return (playersList != null && playersList.size() > 0) ? playersList.size() : 0;
    }

    private void applyGrafixProperties(PlayerViewHolder holder) {
        holder.jerseyNumber.setTextColor(grafixProperties.getTitleTextColor());

    }
}
