/*
 * Feeds a RecyclerView with related products, one inflated related_product card per list entry,
 * showing each product's image and name. The adapter keeps the list, an optional Platform and a
 * click listener from construction. Each bind may resize the image from the platform's
 * card_products percentages, then loads the image with Picasso. It also installs a click handler
 * that hands the bound product back through OnItemClickListener with isCategory false.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.ProductContent;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RelatedProductContentAdapter extends RecyclerView.Adapter<RelatedProductContentAdapter.ViewHolder> {

    /**
     * Read by position on every bind and sized by getItemCount; it must not be null, since
     * getItemCount calls size() on it.
     */
    private List<ProductContent> relatedProduct;
    private Platform platform;
    private final OnItemClickListener listener;

    public RelatedProductContentAdapter(List<ProductContent> relatedProduct, Platform platform, OnItemClickListener listener) {
        this.relatedProduct = relatedProduct;
        this.listener = listener;
        this.platform = platform;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; parent is still
        // passed so the layout's own width and height params are resolved against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.related_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        //Resolution dimensions
        DisplayMetrics metrics = holder.mView.getResources().getDisplayMetrics();
        float density = metrics.density;
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The platform is fixed for the adapter, so every bind takes the same branch. Without
        // card_products, or without a platform (a product opened from a recognised program), the
        // image keeps the layout's own size.
        if (platform != null && platform.getCard_products() != null) {
            int percentageW = platform.getCard_products().getWidth_android();
            int percentageH = platform.getCard_products().getHeight_android();
            float w = Utils.getPercentage(percentageW);
            float h = Utils.getPercentageHeigth(percentageH);
            // Screen pixels are scaled by the fractions from Utils, then divided by 1.5. For
            // example, if getPercentage returned 0.5 on a 1080-pixel-wide screen, newWidth is 540
            // and the image width becomes 360.
            int newheight = (int) (height * h);
            int newWidth = (int) (width * w);
            ViewGroup.LayoutParams params = holder.categoryImg.getLayoutParams();
            params.height = (int) (newheight / 1.5f);
            params.width = (int) (newWidth / 1.5f);
            holder.categoryImg.setLayoutParams(params);
        }
        // Stored on the holder so it refers to the product now shown in this recycled view, not
        // one from an earlier bind.
        holder.mItem = relatedProduct.get(position);
        // Picasso shows the load drawable until the image arrives, so a recycled card does not
        // keep the previous product's picture while the new one downloads.
        Picasso.get()
                .load(holder.mItem.getImage())
                .placeholder(R.drawable.load)
                .into(holder.categoryImg);
        holder.categoryText.setText(holder.mItem.getName());

        // Rebinding replaces the click listener, so a recycled view reports the product at its new
        // position; this adapter passes isCategory false.
        holder.bind(holder.mItem, listener, false);

    }

    @Override
    public int getItemCount() {
        return relatedProduct.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView categoryImg;
        public final TextView categoryText;
        public ProductContent mItem;
        public CardView cardView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            categoryImg = (ImageView) view.findViewById(R.id.img_category);
            categoryText = (TextView) view.findViewById(R.id.txt_category);
            cardView = view.findViewById(R.id.cardCategory);

        }

        /**
         * Sets a fresh OnClickListener that captures item and isCategory at bind time; listener
         * must be non-null or a click throws a NullPointerException.
         */
        public void bind(final ProductContent item, final OnItemClickListener listener, boolean isCategory) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, v, isCategory);
                }
            });
        }
    }


    /**
     * Implemented by the host of the list; receives the clicked product, the clicked item view and
     * the flag given to bind.
     */
    public interface OnItemClickListener {
        void onItemClick(ProductContent item, View v, boolean isCategory);
    }
}
