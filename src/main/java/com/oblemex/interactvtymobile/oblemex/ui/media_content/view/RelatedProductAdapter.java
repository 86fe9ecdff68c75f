/*
 * Lists related products in a RecyclerView, reusing the related_content row layout, showing each
 * Product's image and name and reporting taps to an OnItemClickListener. On each bind the image is
 * sized from the platform's product card when one exists. The picture is then loaded through
 * Picasso and the click handler is attached. The list and platform are kept as passed and read
 * again on every bind.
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
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RelatedProductAdapter extends RecyclerView.Adapter<RelatedProductAdapter.ViewHolder> {

    /**
     * Backing list read directly by getItemCount and onBindViewHolder; changes the caller makes
     * appear only after the adapter is notified.
     */
    private List<Product> relatedProduct;
    private final RelatedProductAdapter.OnItemClickListener listener;
    private Platform platform;

    /**
     * platform must be non-null, because every bind calls platform.getCard_products().
     */
    public RelatedProductAdapter(List<Product> items, Platform platform, OnItemClickListener listener) {
        this.relatedProduct = items;
        this.listener = listener;
        this.platform = platform;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing the parent
        // still applies the layout's root LayoutParams.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.related_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RelatedProductAdapter.ViewHolder holder, int position) {
        DisplayMetrics displayMetrics  = holder.mView.getResources().getDisplayMetrics();
        float dp = displayMetrics.density;
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Without a product card the image keeps the layout's size; this adapter has no per-card
        // override.
        if(platform.getCard_products() != null){
            int width_product =  platform.getCard_products().getWidth_android();
            int height_product =  platform.getCard_products().getHeight_android();

            float percentWidth = Utils.getPercentage(width_product);
            float percentHeigth = Utils.getPercentageHeigth(height_product);

            ViewGroup.LayoutParams para = holder.categoryImg.getLayoutParams();
            // Screen size times the factor from Utils is truncated, divided by 1.5 and truncated
            // again; for example, a 1080-pixel width with a factor of 0.5 gives 540 and then 360
            // pixels.
            para.height = (int) ((int) (height * percentHeigth)/1.5f);
            para.width = (int) ((int) (width * percentWidth)/1.5f);
            holder.categoryImg.setLayoutParams(para);
        }

        // The item is stored on the holder so the click handler set up by bind refers to the
        // product shown in this row.
        holder.mItem = relatedProduct.get(position);
        Picasso.get()
                .load(holder.mItem.getImage())
                .placeholder(R.drawable.load)
                .into(holder.categoryImg);
        holder.categoryText.setText(holder.mItem.getName());
        // Every click from this adapter reports isCategory as false.
        holder.bind(holder.mItem, listener,false);
    }

    @Override
    public int getItemCount() {
        return relatedProduct.size();
    }



    /**
     * Interaction for the click Listener
     */
    public interface OnItemClickListener {
        /**
         * Called from the row's click handler with the bound product, the clicked view and the
         * flag passed to bind.
         */
        void onItemClick(Product category, View view, boolean isCategory);
    }

    /**
     * Looks up the row's views once per inflated row; mItem holds the product from the latest
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView categoryImg;
        public final TextView categoryText;
        public Product mItem;
        public CardView cardView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            categoryImg = (ImageView) view.findViewById(R.id.img_category);
            categoryText = (TextView) view.findViewById(R.id.txt_category);
            cardView = (CardView) view.findViewById(R.id.cardCategory);
        }

        public void bind(final Product item, final OnItemClickListener listener,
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
