/*
 * Turns one ContentCategory into list rows. When it has child categories, those are the rows;
 * otherwise its content items are. getItemCount and onBindViewHolder make the same choice, so
 * positions always index the list that was counted. Each row's tap goes to the listener with
 * isCategory set to match the list it came from. ViewHolder resizes the image from the platform's
 * card size when one is given.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class ContentListAdapter extends RecyclerView.Adapter<ContentListAdapter.ViewHolder> {
    private final OnItemClickListener listener;
    /**
     * The same object the activity holds; update changes its content list in place.
     */
    private ContentCategory contentCategory;
    private Context context;
    @Inject
    SharedPreferences sharedPreferences;
    private Platform platform;

    /**
     * Replaces the items of category_content with those of the given category and redraws every
     * row. Child categories are untouched, so while any exist, the rows still show them.
     */
    public void update(ContentCategory category) {
        this.contentCategory.getCategory_content().clear();
        this.contentCategory.getCategory_content().addAll(category.getCategory_content());
        this.notifyDataSetChanged();
    }


    // The item click callback inner interface.
    public interface OnItemClickListener {
        void onItemClick(ContentCategory content, View view, boolean isCategory);
    }

    /**
     * The context's application must be OblemexApp; the cast and inject fill sharedPreferences.
     */
    public ContentListAdapter(ContentCategory contentCategory, Context context, OnItemClickListener listener, Platform platform) {
        this.contentCategory = contentCategory;
        this.context = context;
        this.listener = listener;
        this.platform = platform;
        ((OblemexApp) context.getApplicationContext()).getComponent().inject(this);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_category,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Log.d("CONTENTLISTADAPTER", "CONTENT CATEGORY:" + contentCategory.getName());
        // Example: 3 child categories and 5 content items give 3 category rows; the content items
        // are not shown.
        if (contentCategory.getChild_categories().size() > 0) {
            holder.mItem = contentCategory.getChild_categories().get(position);
            holder.title.setText(holder.mItem.getName());
            holder.desc.setText(holder.mItem.getDescription());
            // Shows the load drawable while Picasso fetches the image.
            Picasso.get().load(holder.mItem.getImage()).placeholder(R.drawable.load).into(holder.img);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.d("TRANSITION", "POS:" + holder.mItem.getId());
                // A name unique per item id, for example id 7 gives "transimage7". The SDK check
                // stops this method from being called on versions below Lollipop, where it is not
                // available.
                holder.img.setTransitionName("transimage" + holder.mItem.getId());
            }
            holder.bind(holder.mItem, listener, true);
        } else if (contentCategory.getCategory_content().size() > 0) {
            holder.mItem = contentCategory.getCategory_content().get(position);
            holder.title.setText(holder.mItem.getName());
            holder.desc.setText(holder.mItem.getDescription());
            Picasso.get().load(holder.mItem.getImage()).placeholder(R.drawable.load).into(holder.img);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.d("TRANSITION", "POS:" + holder.mItem.getId());
                holder.img.setTransitionName("transimage" + holder.mItem.getId());
            }
            holder.bind(holder.mItem, listener, false);
        }
    }

    @Override
    public int getItemCount() {

        // Must match the branch taken in onBindViewHolder.
        if (contentCategory.getChild_categories().size() > 0)
            return contentCategory.getChild_categories().size();
        else
            return contentCategory.getCategory_content().size();
    }

    /**
     * An inner class so it can read the adapter's platform and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView img;
        public final TextView title;
        public final TextView desc;
        public final View mView;
        public ContentCategory mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            this.title = (TextView) view.findViewById(R.id.txt_content_category);
            this.img = (ImageView) view.findViewById(R.id.img_content_category);
            this.desc = (TextView) view.findViewById(R.id.txt_desc_content_category);

            // Card width and height are given in dp and converted to pixels. When card_contents is
            // null, the layout's own image size stays.
            if (platform.getCard_contents() != null) {
                ViewGroup.LayoutParams params = img.getLayoutParams();
                int width = (int) Utils.convertDpPixels(platform.getCard_contents().getWidth_android(), context);
                int height = (int) Utils.convertDpPixels(platform.getCard_contents().getHeight_android(), context);
                params.height = height;
                params.width = width;
                img.setLayoutParams(params);
            }
        }

        /**
         * Sets a new click listener on each bind, replacing the old one, so a recycled row reports
         * the item it shows now.
         */
        public void bind(final ContentCategory content, final OnItemClickListener listener, final boolean isCategory) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(content, v, isCategory);
                }
            });
        }
    }


}
