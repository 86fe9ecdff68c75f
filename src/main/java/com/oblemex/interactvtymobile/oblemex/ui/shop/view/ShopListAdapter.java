/*
 * Lists the child categories of one category as rows, each with a title and a picture. Each
 * picture is sized from the platform's product card, and taps are reported to an
 * OnItemClickListener. The constructor injects SharedPreferences through the app component before
 * it reads the stored currency. update refills the held child list in place from another category.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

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

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ViewHolder> {

    private Category category;
    private Context context;
    private final OnItemClickListener listener;
    @Inject
    SharedPreferences sharedPreferences;
    private String currency;
    /**
     * Must not be null: every ViewHolder reads its card_products when it is created.
     */
    private Platform platform;


    public ShopListAdapter(Category category, Context context, OnItemClickListener listener, Platform platform) {
        this.category = category;
        this.context = context;
        this.listener = listener;
        this.platform = platform;
        ((OblemexApp) context.getApplicationContext()).getComponent().inject(ShopListAdapter.this);
        currency = Utils.getPreferencesString(sharedPreferences, Globals.CURRENCY);

    }

    public void update(Category category) {
        // The held Category's own list is changed in place, so any other code that holds that
        // Category object sees the new children too.
        this.category.getChild_categories().clear();
        this.category.getChild_categories().addAll(category.getChild_categories());
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_shop, parent, false);
        return new ViewHolder(view);
    }

    //Se encarga de colocar la data de la categoría en los views creados en onCreateViewHolder.
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Rows index into child_categories, the same list that getItemCount counts.
        holder.mItem = category.getChild_categories().get(position);
        holder.title.setText(holder.mItem.getName());


        // An empty image leaves the row blank: a recycled row must not keep the picture, loaded
        // or on its way, of the category it showed before.
        if (!holder.mItem.getImage().isEmpty())
            Picasso.get().load(holder.mItem.getImage()).placeholder(R.drawable.load).into(holder.img);
        else {
            Picasso.get().cancelRequest(holder.img);
            holder.img.setImageDrawable(null);
        }


        // setTransitionName exists only from API 21. The name carries the category id, so each
        // row's image gets its own name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d("TRANSITION","POS:"+holder.mItem.getId());

            holder.img.setTransitionName("transimage"+holder.mItem.getId());
        }



        // Rebinding replaces the row's click listener with one that reports this row's category.
        holder.bind(holder.mItem, listener);

    }


    @Override
    public int getItemCount() {
        return category.getChild_categories().size();
    }

    public interface OnItemClickListener {
        void onItemClick(Category item, View view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView title;
        public final ImageView img;
        public Category mItem;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            title = view.findViewById(R.id.txt_productshop);
            img = view.findViewById(R.id.img_productshop);

            // The size is set once per holder, not on each bind. card_products width and height
            // are dp values converted to pixels; without card_products, the layout's own size
            // stays.
            ViewGroup.LayoutParams imageParams = img.getLayoutParams();

            if (platform.getCard_products()!=null){
                int width = (int)Utils.convertDpPixels(platform.getCard_products().getWidth_android(), context);
                imageParams.height = (int)Utils.convertDpPixels(platform.getCard_products().getHeight_android(), context);
                imageParams.width = width;
                img.setLayoutParams(imageParams);
            }
        }

        /**
         * The click passes the tapped row view and the category captured at bind time to the
         * adapter's listener.
         */
        public void bind(final Category item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, v);
                }
            });
        }

    }

}
