/*
 * Binds each product of one category to a product_shop row. The row shows the name, a price
 * formatted in the stored currency, and the mobile image or the fallback image loaded through
 * Picasso. Injection in the constructor fills sharedPreferences before any row binds. Row clicks
 * reach the OnItemClickListener with their product. When the platform has card_products, those
 * values set the size of every row's image.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Lists the products of a final category with image, name and price. Image size comes from the
 * platform's card_products.
 */
public class ShopProductsAdapter extends RecyclerView.Adapter<ShopProductsAdapter.ViewHolder> {

    /**
     * getItemCount and onBindViewHolder both read its getCategory_product list, so that list alone
     * decides the rows and their order.
     */
    private Category category;
    /**
     * Used to reach the app component for injection and to convert dp to pixels in each
     * ViewHolder.
     */
    private Context context;
    private final OnItemClickListener listener;
    @Inject
    SharedPreferences sharedPreferences;
    /**
     * May be null; the image views then keep the layout's size.
     */
    private Platform platform;

    public ShopProductsAdapter(Category category, Context context, OnItemClickListener listener, Platform platform) {
        this.category = category;
        this.context = context;
        this.listener = listener;
        this.platform = platform;
        ((OblemexApp) context.getApplicationContext()).getComponent().inject(ShopProductsAdapter.this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_shop, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // holder.mItem keeps the product bound to this row, and it is the one handed to bind
        // below.
        holder.mItem = category.getCategory_product().get(position);
        holder.title.setText(holder.mItem.getName());

        // The stored currency code decides the symbol, with USD when none is stored.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // Currency.getInstance throws IllegalArgumentException for a stored code that is not an
        // ISO 4217 code. The default locale decides symbol placement and separators, and the
        // currency decides the symbol and the fraction digits. For example, EUR in a US locale
        // formats 12.5 as €12.50.
        format.setCurrency(Currency.getInstance(sharedPreferences.getString(Globals.CURRENCY, "USD")));
        // The price arrives as a string. Float.parseFloat throws NumberFormatException for
        // non-numeric text and NullPointerException for null.
        holder.price.setText(format.format(Float.parseFloat(holder.mItem.getPrice())));

        // image_mobile first, then image. Picasso rejects an empty path, so nothing loads then.
        String image = holder.mItem.getImage_mobile() != null && !holder.mItem.getImage_mobile().isEmpty()
                ? holder.mItem.getImage_mobile() : holder.mItem.getImage();
        if (image != null && !image.isEmpty())
            Picasso.get().load(image).placeholder(R.drawable.load).into(holder.img);

        // The click listener is reattached on every bind, so a recycled row reports the product it
        // currently shows.
        holder.bind(holder.mItem, listener);
    }

    @Override
    public int getItemCount() {
        return category.getCategory_product().size();
    }

    public interface OnItemClickListener {
        void onItemClick(Product item, View view);
    }

    /**
     * Inner rather than static, so it can read the adapter's platform and context when it sizes
     * the image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView title;
        public final TextView price;
        public final ImageView img;
        public Product mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            title = view.findViewById(R.id.txt_productshop);
            price = view.findViewById(R.id.txt_priceshop);
            img = view.findViewById(R.id.img_productshop);

            // Configured values are in dp. Without card_products the layout's own size stays.
            if (platform != null && platform.getCard_products() != null) {
                ViewGroup.LayoutParams imageParams = img.getLayoutParams();
                // Utils.convertDpPixels gets the adapter's context. The int cast truncates its
                // result, so 262.5 becomes 262.
                imageParams.width = (int) Utils.convertDpPixels(platform.getCard_products().getWidth_android(), context);
                imageParams.height = (int) Utils.convertDpPixels(platform.getCard_products().getHeight_android(), context);
                // The params are set back onto the view so the ImageView requests a new layout
                // with the new size.
                img.setLayoutParams(imageParams);
            }
        }

        public void bind(final Product item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product was captured at bind time and is not looked up by position when
                    // the click happens.
                    listener.onItemClick(item, v);
                }
            });
        }
    }
}
