/*
 * Shows platforms as a RecyclerView grid of logo images and reports taps back through a listener.
 * The adapter keeps its own list, which update replaces wholesale. Binding loads each logo with
 * Picasso and attaches a click handler that hands the tapped platform and its view to the
 * listener.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlataformsAdapter extends RecyclerView.Adapter<PlataformsAdapter.ViewHolder> {

    private List<Platform> platformList;
    private Context context;
    private final OnItemClickListener listener;
    public PlataformsAdapter(List<Platform> platformList, Context context, OnItemClickListener listener) {
        this.platformList = platformList;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Clears and then refills the adapter's own list, so the caller's list must not be that same
     * instance, or clear would empty the source before addAll copies it. The activity keeps them
     * apart by passing a separate copy at construction.
     */
    public void update(List<Platform> platforms) {
        this.platformList.clear();
        this.platformList.addAll(platforms);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PlataformsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.platform,parent,false);
        return new PlataformsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PlataformsAdapter.ViewHolder holder, final int position) {

        holder.mItem = platformList.get(position);
        // The logo must be non-null; an empty string loads the bundled placeholder drawable
        // instead of a URL.
        if (!holder.mItem.getLogo().isEmpty()){
            Picasso.get().load(holder.mItem.getLogo()).into(holder.platImage);
        }
        else{
            Picasso.get().load(R.drawable.nologo).into(holder.platImage);
        }

        holder.bind(platformList.get(position), listener);


    }

    @Override
    public int getItemCount() {
        return platformList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final ImageView platImage;
        public Platform mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            platImage = view.findViewById(R.id.plat_image);
        }

        public void bind(final Platform item, final OnItemClickListener listener) {
            // Replaces the row's listener on every bind, so a recycled row reports the platform it
            // currently shows, not the one it was created for.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, v);
                }
            });
        }

    }

    public interface OnItemClickListener {
        void onItemClick(Platform item, View view);
    }


}
