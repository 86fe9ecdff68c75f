/*
 * Shows the items of one ContentCategory as image cards in a RecyclerView: its content items when
 * the category is final, otherwise its child categories. The constructor records the screen size
 * once. onBindViewHolder turns a card width and height into pixel sizes scaled to that screen. It
 * then loads an image through a fallback chain with Picasso, sets the name and wires clicks to the
 * listener. The isCategory flag tells the listener which kind of item was tapped. update swaps the
 * category and rebinds every row.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.utils.EllipsizingTextView;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

public class MediaContentAdapter extends RecyclerView.Adapter<MediaContentAdapter.ViewHolder> {

    /**
     * Source of every row; each bind and getItemCount read it afresh, so replacing it through
     * update changes what all rows show.
     */
    private ContentCategory categoryContent;
    private ContentCategory childCategories;
    private final OnItemClickListener listener;
    /**
     * Supplies the last-resort card size for child categories and decides whether image loads get
     * a gray placeholder.
     */
    private Platform platform;
    private int screenWidthInPixels;
    private int screenHeightInPixels;

    public interface OnItemClickListener {
        /**
         * isCategory is true for a child category and false for a content item, matching the
         * branch that bound the row.
         */
        void onItemClick(ContentCategory item, View view, boolean isCategory);
    }

    public MediaContentAdapter(ContentCategory content, Platform currentPlatform, Context context, OnItemClickListener listener) {
        this.categoryContent = content;
        this.listener = listener;
        this.platform = currentPlatform;

        Point size = new Point();
        // getRealSize gives the full display size, including system bars. For any non-Activity
        // context, size stays (0, 0), so every computed card dimension is 0.
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            a.getWindowManager().getDefaultDisplay().getRealSize(size);
        }
        this.screenWidthInPixels = size.x;
        this.screenHeightInPixels = size.y;

    }

    /**
     * notifyDataSetChanged rebinds all rows because the new category may switch between content
     * and child lists with different lengths.
     */
    public void update(ContentCategory content) {
        this.categoryContent = content;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The same is_final test picks the list in getItemCount, so positions here always index
        // the list whose size was reported.
        if (categoryContent.is_final()) {
            holder.mItem = categoryContent.getCategory_content().get(position);
            int width = Globals.contenido_W;
            int height = Globals.contenido_H;
            // The sizing source is, in order: card_mobile, then card, then the Globals defaults.
            if (categoryContent.getCard_mobile() != null) {
                width = categoryContent.getCard_mobile().getWidth_android();
                height = categoryContent.getCard_mobile().getHeight_android();
            } else if (categoryContent.getCard() != null) {
                width = categoryContent.getCard().getWidth_android();
                height = categoryContent.getCard().getHeight_android();
            }
            float width_p = Utils.getPercentage(width);
            int width_d = (int) (screenWidthInPixels * width_p);
            // Height starts equal to the width-based size, giving a square card. It is recomputed
            // from screen height only when the card's height and width differ.
            int height_d = (int) (screenWidthInPixels * width_p);
            if (height != width) {
                float height_p = Utils.getPercentageHeigth(height);
                height_d = (int) (screenHeightInPixels * height_p);
            }
            ViewGroup.LayoutParams params = holder.categoryImg.getLayoutParams();
            // Compound division by a float truncates back to int. For example, a 1080-pixel screen
            // width and a percentage of 0.5 give 540, which becomes 300.
            width_d /= 1.8F;
            height_d /= 1.8F;
            params.height = height_d;
            params.width = width_d;
            holder.categoryImg.setLayoutParams(params);
            // Image fallback: image_mobile resized to the card size, then the plain image at its
            // own size, then the global logo centered. If none applies, the view keeps whatever it
            // showed before.
            if (holder.mItem.getImage_mobile() != null && !holder.mItem.getImage_mobile().isEmpty()) {
                // The gray placeholder appears only when the platform defines card_contents;
                // otherwise the view shows nothing until the image arrives.
                if (platform.getCard_contents() != null) {
                    Picasso.get().load(holder.mItem.getImage_mobile())
                            .resize(width_d, height_d)
                            .placeholder(R.color.gray_middle)
                            .into(holder.categoryImg);
                } else {
                    Picasso.get().load(holder.mItem.getImage_mobile())
                            .resize(width_d, height_d)
                            .into(holder.categoryImg);
                }
            } else if (!holder.mItem.getImage().isEmpty()) {
                if (platform.getCard_contents() != null) {
                    Picasso.get().
                            load(holder.mItem.getImage())
                            .placeholder(R.color.gray_middle)
                            .into(holder.categoryImg);
                } else {
                    Picasso.get().
                            load(holder.mItem.getImage())
                            .into(holder.categoryImg);
                }
            } else if (Globals.LOGO_URL != null && !Globals.LOGO_URL.isEmpty()) {
                Picasso.get().
                        load(Globals.LOGO_URL)
                        .centerInside()
                        .placeholder(R.color.gray_middle)
                        .into(holder.categoryImg);
            }
            holder.bind(categoryContent.getCategory_content().get(position), listener, false);
            // Transition names need API 21. Prefixing the item id gives each card a distinct name
            // for shared-element transitions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.categoryImg.setTransitionName("transimage" + holder.mItem.getId());
            }
        } else {
            // Child categories add the platform's card_categories size as a third source before
            // falling back to the Globals category defaults.
            holder.mItem = categoryContent.getChild_categories().get(position);
            int width = Globals.categoria_contenido_W;
            int height = Globals.categoria_contenido_H;
            if (categoryContent.getCard_mobile() != null) {
                width = categoryContent.getCard_mobile().getWidth_android();
                height = categoryContent.getCard_mobile().getHeight_android();
            } else if (categoryContent.getCard() != null) {
                width = categoryContent.getCard().getWidth_android();
                height = categoryContent.getCard().getHeight_android();
            } else if (platform.getCard_categories() != null) {
                width = platform.getCard_categories().getWidth_android();
                height = platform.getCard_categories().getHeight_android();
            }


            float width_p = Utils.getPercentage(width);
            int width_d = (int) (screenWidthInPixels * width_p);
            int height_d = (int) (screenWidthInPixels * width_p);
            if (height != width) {
                float height_p = Utils.getPercentageHeigth(height);
                height_d = (int) (screenHeightInPixels * height_p);
            }
            // Same 1.8 reduction as content cards, applied here before the sizes are written to
            // the layout params.
            width_d /= 1.8F;
            height_d /= 1.8F;
            ViewGroup.LayoutParams params = holder.categoryImg.getLayoutParams();
            params.height = height_d;
            params.width = width_d;
            holder.categoryImg.setLayoutParams(params);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.categoryImg.setTransitionName("transimage" + holder.mItem.getId());
            }
            // onlyScaleDown lets Picasso shrink larger images to the card size but leaves smaller
            // ones unscaled.
            if (holder.mItem.getImage_mobile() != null && !holder.mItem.getImage_mobile().isEmpty()) {
                Picasso.get().load(holder.mItem.getImage_mobile())
                        .resize(width_d, height_d)
                        .onlyScaleDown()
                        .placeholder(R.color.gray_middle)
                        .into(holder.categoryImg);
            } else if (!holder.mItem.getImage().isEmpty()) {
                if (platform.getCard_categories() != null) {
                    Picasso.get().
                            load(holder.mItem.getImage())
                            .placeholder(R.color.gray_middle)
                            .into(holder.categoryImg);
                } else {
                    Picasso.get().
                            load(holder.mItem.getImage())
                            .into(holder.categoryImg);
                }
            } else if (Globals.LOGO_URL != null && !Globals.LOGO_URL.isEmpty()) {
                Picasso.get().
                        load(Globals.LOGO_URL)
                        .centerInside()
                        .placeholder(R.color.gray_middle)
                        .into(holder.categoryImg);
            }
            holder.bind(categoryContent.getChild_categories().get(position), listener, true);

        }
        // Runs for both branches. The name comes from mItem, which was set from the same list and
        // position just above.
        holder.categoryText.setVisibility(View.VISIBLE);
        holder.categoryText.setText(holder.mItem.getName());
    }


    @Override
    public int getItemCount() {
        // Must stay consistent with the branch test in onBindViewHolder, or binding could index
        // past the end of the list.
        return categoryContent.is_final() ? categoryContent.getCategory_content().size() : categoryContent.getChild_categories().size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the slot rather than the item when the list
        // changes.
        return position;
    }

    /**
     * Looks up the image, name and card views from R.layout.category once per created view, so
     * later binds reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView categoryImg;
        public final EllipsizingTextView categoryText;
        /**
         * Reassigned on every bind because the holder is recycled across positions.
         */
        public ContentCategory mItem;
        public CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            categoryImg = (ImageView) itemView.findViewById(R.id.img_category);
            categoryText = (EllipsizingTextView) itemView.findViewById(R.id.txt_category);
            cardView = (CardView) itemView.findViewById(R.id.cardCategory);
        }

        /**
         * Each call replaces the previous click listener. The captured item is the one just bound,
         * so a recycled row never reports its old item.
         */
        public void bind(final ContentCategory item, final OnItemClickListener listener, final boolean isCategory) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, v, isCategory);
                }
            });

        }
    }


}
