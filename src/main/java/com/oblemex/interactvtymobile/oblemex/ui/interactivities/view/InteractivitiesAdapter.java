/*
 * Feeds a RecyclerView with interactivity rows. Each row shows a name, a description and an image
 * loaded from the item's image address. Taps are reported to an OnItemClickListener. The adapter
 * reads the list it is given and never changes it, so its item count is that list's size.
 * ViewHolder caches the row's view lookups so that binding only sets values.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class InteractivitiesAdapter extends RecyclerView.Adapter<InteractivitiesAdapter.ViewHolder> {

    /**
     * Held by reference; the fragment hands in a fresh copy for each load.
     */
    private List<InteractivityComplete> interactivities;
    private final OnItemClickListener listener;

    public InteractivitiesAdapter(List<InteractivityComplete> interactivities, OnItemClickListener listener) {
        this.interactivities = interactivities;
        this.listener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The third argument is false because RecyclerView attaches the row itself; attaching here
        // as well would add it twice.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.interactivity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = interactivities.get(position);
        holder.name.setText(holder.mItem.getName());
        holder.description.setText(holder.mItem.getDescription());

        // Ion loads the image asynchronously. The interac drawable is shown while it loads and
        // also when the load fails.
        Ion.with(holder.imageView)
                .placeholder(R.drawable.interac)
                .error(R.drawable.interac)
                .load(holder.mItem.getImage());

        // The click listener is set again on every bind, so a recycled row always reports the item
        // it currently shows, not the one it was first created for.
        holder.bind(interactivities.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return interactivities.size();
    }

    /**
     * Looks up the row's child views once at creation; the IDs must exist in the interactivity
     * layout or the fields are null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView imageView;
        public final TextView name;
        public final TextView description;
        public InteractivityComplete mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            imageView = (ImageView) view.findViewById(R.id.image_interact);
            name = (TextView) view.findViewById(R.id.name_interact);
            description = (TextView) view.findViewById(R.id.descrip_interact);
        }

        /**
         * The item and listener are captured in the click handler, so a tap delivers exactly the
         * bound item.
         */
        public void bind(final InteractivityComplete item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });
        }


    }

    /**
     * Callback for row taps, implemented by the hosting fragment.
     */
    public interface OnItemClickListener {
        void onItemClick(InteractivityComplete item);
    }
}
