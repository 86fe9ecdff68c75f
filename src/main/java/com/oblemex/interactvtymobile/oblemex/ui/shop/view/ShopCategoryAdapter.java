/*
 * Fills a list of cards for one shop category. When the category is final, each row is one of its
 * products; otherwise each row is one of its child categories. onBindViewHolder picks a card size
 * from the category, the platform or the Globals defaults, scales it against the screen and sizes
 * the image, then loads the picture with Picasso. Each ViewHolder keeps the item it shows and
 * binds a click that reports that item to the OnItemClickListener. Product clicks also pass the
 * image size the adapter last computed. update swaps the category and redraws every row.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopCategoryAdapter extends RecyclerView.Adapter<ShopCategoryAdapter.ViewHolder> {



    /**
     * is_final on this category decides which list backs every row: products or child categories.
     * The same test is used in getItemCount.
     */
    private Category category;
    /**
     * May be null. Then only the category's own cards or the Globals defaults size the cards.
     */
    private Platform platform;
    private Context context;
    private List<Category> childCategories;
    private final OnItemClickListener listener;
    /**
     * Image width and height in pixels, written by the most recent bind. Product clicks hand these
     * two values to the listener.
     */
    private int width;
    private int heigth;

    /**
     * Card size as read from the category, the platform or Globals, before Utils turns it into the
     * factor that multiplies the screen size.
     */
    private float cardWidth;
    private float cardHeight;



    public ShopCategoryAdapter(Category category, Platform platform,Context context, OnItemClickListener listener) {
        this.category = category;
            this.context = context;
        this.listener = listener;
        this.platform = platform;
    }


    /**
     * Replaces the category and redraws all rows. A switch between a final and a non-final
     * category also changes which list is counted and indexed.
     */
    public void update(Category category){
        this.category = category;
        notifyDataSetChanged();
    }

    @Override
    public ShopCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same cat_product layout, whether it shows a product or a child
        // category. viewType is not used.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cat_product, parent, false);
        return new ShopCategoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShopCategoryAdapter.ViewHolder holder, int position) {

        // The metrics are read on each bind. Only the pixel width and height feed the card size;
        // dpi is density times 160 (density 2.75 gives 440) and is only logged.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int dpi = (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        Log.d("METRICS", "DP: " + dpi);
        Log.d("METRICS", "Density: " + metrics.density);
        Log.d("METRICS", "Screen width: " + screenWidth);
        Log.d("METRICS", "Screen height: " + screenHeight);

        // Product rows: pItem is set from the product list, and mItem keeps whatever the holder
        // had before.
        if (category.is_final()){
            holder.pItem = category.getCategory_product().get(position);

            // These Globals values are defaults. They are replaced by the first card found in this
            // order: the category's card_mobile, the category's card, the platform's
            // card_products.
            cardWidth = Globals.producto_W;
            cardHeight = Globals.producto_H;

            Log.d("METRICS", "width: " + cardWidth);
            Log.d("METRICS", "height: " + cardHeight);


            if (category.getCard_mobile()!=null){
                cardWidth = category.getCard_mobile().getWidth_android();
                cardHeight = category.getCard_mobile().getHeight_android();
            }
            else{
                if (category.getCard()!=null){
                    cardWidth = category.getCard().getWidth_android();
                    cardHeight = category.getCard().getHeight_android();
                }
                else {
                    if (platform != null) {
                        if (platform.getCard_products() != null) {
                            cardWidth = platform.getCard_products().getWidth_android();
                            cardHeight = platform.getCard_products().getHeight_android();
                        }
                    }
                }
            }

            // Example: if getPercentage returns 0.5 on a screen 1080 pixels wide, 1080*0.5 = 540
            // after the int cast, and 540/1.5 gives 360 pixels. The height comes the same way from
            // the screen height and getPercentageHeigth.
            float finalWidth = Utils.getPercentage(cardWidth);
            float finalHeight = Utils.getPercentageHeigth(cardHeight);
            ViewGroup.LayoutParams imageParams = holder.categoryImg.getLayoutParams();
            this.width = (int)((int)(screenWidth*finalWidth)/1.5f);
            this.heigth = (int)((int)(screenHeight*finalHeight)/1.5f);
            imageParams.height = heigth;
            imageParams.width = width;
            holder.categoryImg.setLayoutParams(imageParams);


            // The click listener is rebound on every bind, so a recycled holder reports this row's
            // product, not the one it showed before.
            holder.bind(category.getCategory_product().get(position), listener);

            // Picture order: image_mobile if it is non-empty, else image, else the global logo,
            // cropped to fill and shown with the load placeholder. If none applies, no request is
            // made.
            if (holder.pItem.getImage_mobile() != null && !holder.pItem.getImage_mobile().isEmpty())
                Picasso.get().load(holder.pItem.getImage_mobile()).into(holder.categoryImg);
            else{
                if (!holder.pItem.getImage().isEmpty())
                    Picasso.get().load(holder.pItem.getImage()).into(holder.categoryImg);
                else{
                    if (Globals.LOGO_URL!=null && !Globals.LOGO_URL.isEmpty()){
                        Picasso.get().load(Globals.LOGO_URL).centerCrop().placeholder(R.drawable.load).into(holder.categoryImg);
                    }
                }
            }

                // setTransitionName exists only from API 21. The name carries the product id, so
                // each row's image gets its own name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.d("TRANSITION","POS:"+holder.pItem.getId());

                holder.categoryImg.setTransitionName("transimage"+holder.pItem.getId());
            }

            holder.categoryText.setText(holder.pItem.getName());
        }
        else{
            // Child-category rows: mItem is set from child_categories, and pItem keeps whatever
            // the holder had before.
            holder.mItem = category.getChild_categories().get(position);


            // For child rows, only the platform's card_categories_products can replace these
            // defaults. The category's own card and card_mobile are not read here.
            cardWidth = Globals.categoria_producto_W;
            cardHeight = Globals.categoria_producto_H;

            Log.d("METRICS", "width: " + cardWidth);
            Log.d("METRICS", "height: " + cardHeight);



            if (platform != null) {
                if (platform.getCard_categories_products() != null) {
                    cardWidth = platform.getCard_categories_products().getWidth_android();
                    cardHeight = platform.getCard_categories_products().getHeight_android();
                }
            }



            // Same scaling as the product branch: screen size times the Utils factor, cast to int,
            // then divided by 1.5.
            float finalWidth = Utils.getPercentage(cardWidth);
            float finalHeight = Utils.getPercentageHeigth(cardHeight);
            ViewGroup.LayoutParams imageParams = holder.categoryImg.getLayoutParams();
            this.width = (int)((int)(screenWidth*finalWidth)/1.5f);
            this.heigth = (int)((int)(screenHeight*finalHeight)/1.5f);
            imageParams.height = heigth;
            imageParams.width = width;
            holder.categoryImg.setLayoutParams(imageParams);


            holder.bind(category.getChild_categories().get(position), listener);

            // A non-empty image always loads. The placeholder is shown only when the platform's
            // card_categories_products is set.
            if (!holder.mItem.getImage().isEmpty()){

                if (platform != null && platform.getCard_categories_products() != null) {
                    Picasso.get().load(holder.mItem.getImage()).placeholder(R.drawable.load).into(holder.categoryImg);
                }
                else{
                    Picasso.get().load(holder.mItem.getImage()).into(holder.categoryImg);
                }
            }
            else{
                // When the child has no image, the global logo loads with no placeholder and no
                // crop, but only if it is set and non-empty.
                if (Globals.LOGO_URL!=null && !Globals.LOGO_URL.isEmpty()){
                    Picasso.get().load(Globals.LOGO_URL).into(holder.categoryImg);
                }
            }
            holder.categoryText.setText(holder.mItem.getName());
        }


    }




    @Override
    public int getItemCount() {
        // Must apply the same is_final test as onBindViewHolder, so that every position it allows
        // exists in the list being indexed.
        return category.is_final() ? category.getCategory_product().size(): category.getChild_categories().size();

    }

    /**
     * Two overloads. Child categories report the category and the tapped view; products also
     * report the image width and height in pixels.
     */
    public interface OnItemClickListener {
        void onItemClick(Category item, View view);
        void onItemClick(Product item, View view, int width, int height);
    }

    /**
     * An inner, non-static class, so product clicks can read the adapter's width and heigth
     * fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public final View mView;
        public final ImageView categoryImg;
        public final TextView categoryText;
        /**
         * On each bind, only the field that matches the branch taken is updated.
         */
        public Category mItem;
        public Product pItem;
        public CardView cardView;



        public ViewHolder(View view) {
            super(view);
            mView = view;
            categoryImg = view.findViewById(R.id.img_category);
            categoryText = view.findViewById(R.id.txt_category);
            cardView = view.findViewById(R.id.cardCategory);
        }

        /**
         * Each bind replaces the row's click listener, so a tap reports the category from the
         * latest bind.
         */
        public void bind(final Category item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, v);
                }
            });
        }

        public void bind(final Product item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // width and heigth are read when the tap happens, not when bind ran.
                    listener.onItemClick(item, v, width, heigth);
                }
            });
        }


    }

}
