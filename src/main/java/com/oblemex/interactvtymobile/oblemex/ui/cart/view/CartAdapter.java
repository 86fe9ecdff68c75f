/*
 * Feeds a RecyclerView with cart rows. Each products_cart in the held list is bound to an inflated
 * product row showing its name, description, quantity, price, image and selected feature values.
 * The price is formatted in the currency code stored in SharedPreferences, and the image is loaded
 * through Picasso. Taps on a whole row and on its remove icon go to the OnItemClickListener given
 * at construction, so the caller decides what opening or deleting means. update refills the same
 * list object the adapter was built with and then redraws every row.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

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
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.FeaturesSelected;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder>  {

    /**
     * Stored by reference: the constructor keeps the caller's list, and update clears and refills
     * that same object, so the caller sees the change too.
     */
    private List<products_cart> productscartList;
    /**
     * Read on every bind for the Globals.CURRENCY code, falling back to "USD" when the key is
     * absent.
     */
    private SharedPreferences sharedPreferences;
    private final OnItemClickListener listener;

    // The interface that receives onClick messages.
    public interface OnItemClickListener {
        /**
         * Called with the item captured at bind time and the clicked row view.
         */
        void onItemClick(products_cart item, View v);
        /**
         * Called from the remove icon, but with the row's root view (mView) rather than the icon
         * itself.
         */
        void onDeleteClick(products_cart item, View v);
    }

    public CartAdapter(List<products_cart> items,OnItemClickListener listener,SharedPreferences sharedPreferences){
        productscartList =items;
        this.listener=listener;
        this.sharedPreferences=sharedPreferences;
    }


    public void update(List<products_cart> data){
        productscartList.clear();
        productscartList.addAll(data);
        // No per-item diff is computed, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){    /*Infla el layout de la fila*/
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.product,parent,false);
        return new ViewHolder(view);    /*Retornamos el objeto juntos con todas las propiedades que posee*/
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)   /*Se le pasa el viewholder con las propiedades que asignamos anteriormente y un entero */
    {
        // A formatter is built on every bind, so a currency change in preferences shows on the
        // next bind. Grouping and decimals follow the device locale while the symbol follows the
        // stored code; for example, price "12.5" with EUR under an en-US locale gives €12.50.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());

        format.setCurrency(Currency.getInstance(sharedPreferences.getString(Globals.CURRENCY, "USD")));
        holder.mItem = productscartList.get(position);  /*es la fila que contiene los datos del producto, el valor que optenemos es el valor actual*/
        holder.title.setText(holder.mItem.getProduct().getName());
        holder.descripction.setText(holder.mItem.getProduct().getDescription());
        // Quantity is shown with an x prefix, so 3 becomes "x3".
        holder.quantity.setText("x"+holder.mItem.getQuantity());
        // The price arrives as a string and is parsed to float before formatting.
        holder.price.setText(format.format(Float.parseFloat(holder.mItem.getProduct().getPrice())));
        Picasso.get().load(holder.mItem.getProduct().getImage()).placeholder(R.drawable.load).into(holder.image);

        // Reads holder.mItem when clicked, so it acts on whatever item the holder was last bound
        // to, even after recycling.
        holder.product_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("CART", "BORRAR ID:" + holder.mItem.getId());
                listener.onDeleteClick(holder.mItem,holder.mView);
            }
        });

        // setTransitionName exists only from API 21. Suffixing the item id gives each row's image
        // a distinct name for shared-element transitions.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            Log.d("TRANSITION","POS:"+holder.mItem.getId());
            holder.image.setTransitionName("transimage" + holder.mItem.getId());
        }
        // fctext records what has been written so far, so the first value is set alone and later
        // ones are appended after " | "; values Red then XL give "Red | XL".
        String fctext="";
        // Cleared first so a recycled row whose item has no features does not keep the previous
        // row's text.
        holder.features.setText("");
        for(FeaturesSelected feature : holder.mItem.getFeatures()){
            if(fctext.isEmpty()){
                holder.features.setText(feature.getSelectedvalue().getValue());
            }else{
                holder.features.setText(holder.features.getText()+" | "+feature.getSelectedvalue().getValue());
            }
            fctext= (String) holder.features.getText();
        }



        // Replaces the whole-row click listener with one that captures this position's item.
        holder.bind(productscartList.get(position),listener);
    }

    @Override
    public int getItemCount() {
        return productscartList.size();
    }


    /**
     * Looks up the row's views once at creation so each bind only sets their contents; mItem holds
     * the item from the latest bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public final View mView;
        public final TextView title;
        public final TextView price;
        public final ImageView image;
        private ImageView product_remove;
        public TextView quantity;
        public TextView features;
        private TextView descripction;
        public products_cart mItem;

        public ViewHolder(View view){
            super(view);    /*Hereda del viewholder*/
            mView=view;
            title=(TextView) view.findViewById(R.id.product_title);
            price=(TextView) view.findViewById(R.id.product_price);
            image=(ImageView) view.findViewById(R.id.product_image);
            product_remove=(ImageView) view.findViewById(R.id.product_remove);
            quantity=(TextView) view.findViewById(R.id.product_quantity);
            descripction=(TextView)view.findViewById(R.id.product_desc);
            features=(TextView)view.findViewById(R.id.product_features);
        }


        /**
         * Each call installs a fresh listener on itemView, replacing the one from any earlier
         * bind.
         */
        public void bind(final products_cart item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item,v);
                }
            });
        }
    }
}
