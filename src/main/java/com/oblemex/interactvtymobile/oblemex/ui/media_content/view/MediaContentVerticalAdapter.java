/*
 * Outer adapter of the vertical list: each row shows one ContentCategory's name above a horizontal
 * RecyclerView. Each row builds its own MediaContentAdapter once, when the row is created, and
 * bind passes the current category to it through update. Taps on inner items go to the shared
 * listener passed in, which the fragment supplies. The constructor copies the given categories, so
 * later changes to the caller's list do not reach this adapter; clear empties only this copy.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;

import java.util.ArrayList;
import java.util.List;

public class MediaContentVerticalAdapter extends RecyclerView.Adapter<MediaContentVerticalAdapter.HorizontalViewHolder> {

    private ArrayList<ContentCategory> items;
    private Context context;
    private Platform platform;
    /**
     * Passed unchanged to every inner adapter, so taps from any row reach the same handler.
     */
    private final MediaContentAdapter.OnItemClickListener listener;


    public MediaContentVerticalAdapter(Context context, List<ContentCategory> categorias, Platform _platform, MediaContentAdapter.OnItemClickListener listener) {
        this.context = context;
        this.items = new ArrayList<>();
        // The categories are copied here; setCategories checks for null before constructing the
        // adapter.
        this.items.addAll(categorias);
        this.platform = _platform;
        this.listener = listener;
    }

    public void clear(){
        this.items.clear();
        // A full data change redraws every row, leaving the list empty.
        notifyDataSetChanged();
    }


    @Override
    public MediaContentVerticalAdapter.HorizontalViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.category_content, viewGroup, false);
        return new HorizontalViewHolder(view);
    }


    @Override
    public void onBindViewHolder(HorizontalViewHolder holder, int position) {
        ContentCategory category = items.get(position);
        holder.title.setText(category.getName());
        // Recycled rows keep their inner adapter, so update is what swaps in the new category's
        // items.
        holder.adapter.update(category);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids stay stable only while rows are not inserted, removed or
        // reordered.
        return position;
    }

    public class HorizontalViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public MediaContentAdapter adapter;

        HorizontalViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);

            RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.inner_recyclerView);
            // The inner list scrolls horizontally inside each vertical row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());


            // The inner adapter starts with null data and gets its category on the first bind.
            adapter = new MediaContentAdapter(null, platform, context, listener);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);

            // Scrolling settles with an item aligned to the start edge.
            GravitySnapHelper snapHelper=new GravitySnapHelper(Gravity.START);
            snapHelper.attachToRecyclerView(recyclerView);
        }
    }
}
