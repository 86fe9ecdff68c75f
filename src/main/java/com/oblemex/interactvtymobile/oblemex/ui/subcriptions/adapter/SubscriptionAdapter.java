/*
 * Binds each Subscription to an item_subscription row. A row with SkuDetails shows the SKU and its
 * formatted price and hides the description. Any other row builds its price from the platform's
 * currency, the plan price and a localised interval, and shows the description only when it has
 * text. Each row forwards clicks, with its subscription, to the listener.
 */
package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.List;

/**
 * Lists the plans to choose from. A plan from Google Play carries only its SkuDetails, which then
 * give the name and the price; a plan from the server shows its name, price per interval and
 * description. The list was already requested for the given country.
 */
public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.ViewHolder> {

    private List<Subscription> subscriptions;
    /**
     * Only its currency is read, and only for plans without SkuDetails. For those plans it must
     * not be null.
     */
    private Platform platform;
    /**
     * Used to look up the currency symbol and the interval string resources.
     */
    private Context context;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Subscription subscription, View view);
    }

    public SubscriptionAdapter(List<Subscription> subscriptions, Country country, Platform platform, Context context, OnItemClickListener listener) {
        this.subscriptions = subscriptions;
        this.platform = platform;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Subscription subscription = subscriptions.get(position);
        // The SkuDetails branch is used whenever SkuDetails exist, even if the server fields are
        // also set.
        if (subscription.getSkuDetails() != null) {
            holder.name.setText(subscription.getSkuDetails().getSku());
            holder.price.setText(subscription.getSkuDetails().getPrice());
            // Hidden explicitly because rows are recycled, and an earlier server plan may have
            // left the view visible.
            holder.description.setVisibility(View.GONE);
        } else {
            // EUR shows the euro symbol; USD and any other code show the dollar symbol. For
            // example EUR, 9.99 and a monthly interval give the symbol + "9.99/" + the interval's
            // string resource.
            String price = "EUR".equals(platform.getCurrency()) ? context.getString(R.string.currency_eur)
                    : context.getString(R.string.currency_usd);
            // The interval value is turned into display text by Utils.getStringResource before it
            // is appended after the slash.
            price += subscription.getPrice() + "/" + Utils.getStringResource(context, subscription.getInterval());
            holder.name.setText(subscription.getName());
            holder.price.setText(price);
            // Null and empty descriptions both hide the view. The VISIBLE branch is needed so a
            // recycled row that was hidden shows text again.
            if (subscription.getDescription() == null || subscription.getDescription().isEmpty()) {
                holder.description.setVisibility(View.GONE);
            } else {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(subscription.getDescription());
            }
        }
        // The listener is rebound on every bind, so a recycled row reports the plan it currently
        // shows.
        holder.bind(subscription, listener);
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView price;
        public final TextView description;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_susc_name);
            price = (TextView) view.findViewById(R.id.tv_susc_price);
            description = (TextView) view.findViewById(R.id.tv_subsc_desc);
        }

        public void bind(final Subscription subscription, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(subscription, v);
                }
            });
        }
    }
}
