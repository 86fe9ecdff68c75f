/*
 * Lists related content categories in a RecyclerView, one card per ContentCategory showing its
 * image and name, and passes taps to the caller's OnItemClickListener. onCreateViewHolder inflates
 * the related_content row into a ViewHolder. onBindViewHolder sizes the image from a card size,
 * loads the picture through Picasso and attaches the click handler. The image size comes from
 * cardMobile when both of its Android dimensions are nonzero, otherwise from the platform's
 * content card, and otherwise the layout's own size is kept.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Card;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RelatedContentAdapter extends RecyclerView.Adapter<RelatedContentAdapter.ViewHolder> {

    /**
     * Backing list read directly by getItemCount and onBindViewHolder, so changes the caller makes
     * appear only after the adapter is notified.
     */
    private List<ContentCategory> relatedContent;
    private final OnItemClickListener listener;
    private Platform platform;
    /**
     * Optional card size override; when it is null or either Android dimension is 0, the size
     * comes from the platform instead.
     */
    private Card cardMobile;

    /**
     * Only references are stored and nothing is checked, so platform must be non-null whenever
     * cardMobile gives no size, because the fallback branch calls platform.getCard_contents().
     */
    public RelatedContentAdapter(List<ContentCategory> items, Platform platform, Card cardMobile ,OnItemClickListener listener) {
        this.relatedContent = items;
        this.listener = listener;
        this.platform = platform;
        this.cardMobile = cardMobile;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's root LayoutParams are applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.related_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Sizes are computed from the whole display in pixels, not from the RecyclerView's own
        // bounds.
        DisplayMetrics displayMetrics  = holder.mView.getResources().getDisplayMetrics();
        float dp = displayMetrics.density;
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        holder.mItem = relatedContent.get(position);
        int width_percent = 0;
        int heigth_percent = 0;

        // Both dimensions must be nonzero to use the override; a card with only one of them set
        // falls through to the platform size.
        if(cardMobile != null && cardMobile.getHeight_android() != 0 && cardMobile.getWidth_android() != 0){

            width_percent = cardMobile.getWidth_android();
            heigth_percent = cardMobile.getHeight_android();
            float percentWidth = Utils.getPercentage(width_percent);
            float percentHeigth = Utils.getPercentageHeigth(heigth_percent);

            ViewGroup.LayoutParams para = holder.categoryImg.getLayoutParams();
            // The screen height is scaled by the factor from Utils, truncated to int, then divided
            // by 1.5 and truncated again; for example, a 1920-pixel height with a factor of 0.25
            // gives 480 and then 320 pixels.
            para.height = (int) ((int) (height * percentHeigth)/1.5f);
            para.width = (int) ((int) (width * percentWidth)/1.5f);
            holder.categoryImg.setLayoutParams(para);

        }else{

                // Without a platform content card the image keeps the size from the inflated
                // layout.
                if(platform.getCard_contents() != null){

                        width_percent = platform.getCard_contents().getWidth_android();
                        heigth_percent = platform.getCard_contents().getHeight_android();

                    float percentWidth = Utils.getPercentage(width_percent);
                    float percentHeigth = Utils.getPercentageHeigth(heigth_percent);

                    ViewGroup.LayoutParams para = holder.categoryImg.getLayoutParams();
                    para.height = (int) ((int) (height * percentHeigth)/1.5f);
                    para.width = (int) ((int) (width * percentWidth)/1.5f);
                    holder.categoryImg.setLayoutParams(para);
                }
        }


        // Picasso shows R.drawable.load until the image arrives, and a new into() on a recycled
        // ImageView replaces the request made for its earlier item.
        Picasso.get()
                .load(holder.mItem.getImage())
                .placeholder(R.drawable.load)
                .into(holder.categoryImg);
        holder.categoryText.setText(holder.mItem.getName());
        // Every click from this adapter reports isCategory as false; bind sets a new listener each
        // time, so a recycled row reports its current item.
        holder.bind(holder.mItem, listener,false);
    }

    @Override
    public int getItemCount() {
        return relatedContent.size();
    }


    /**
     * Interaction for the click Listener
     */
    public interface OnItemClickListener {
        /**
         * Receives the bound category, the clicked row view and the flag that was passed to bind.
         */
        void onItemClick(ContentCategory category, View view, boolean isCategory);
    }

    /**
     * Looks up the row's views once per inflated row so that each bind can reuse them; mItem holds
     * the item from the latest bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView categoryImg;
        public final TextView categoryText;
        public ContentCategory mItem;
        public CardView cardView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            categoryImg = (ImageView) view.findViewById(R.id.img_category);
            categoryText = (TextView) view.findViewById(R.id.txt_category);
            cardView = (CardView) view.findViewById(R.id.cardCategory);
        }

        public void bind(final ContentCategory item, final OnItemClickListener listener,
                         final boolean isCategory) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, v, isCategory);
                }
            });
        }
    }
}
