package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.ui.utils.EllipsizingTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows ContentCategory items with white title and description. The list is held as passed, so any
 * change to it must be followed by a notify call.
 */
public class SearchContentAdapter extends RecyclerView.Adapter<SearchContentAdapter.ViewHolder> {
    //Modelo para cargar sa topics
    private List<ContentCategory> contentCategories;

    //Interfaz para el listener del click sobre un elemento
    private OnItemClickListener listener;

    public SearchContentAdapter(List<ContentCategory> contentCategories, OnItemClickListener listener) {
        this.contentCategories = contentCategories;
        this.listener = listener;
    }

    //Como crear el viewHolder de cada topic a partir del layout
    @Override
    public SearchContentAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.content_category, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchContentAdapter.ViewHolder holder, final int position) {
        // mItem is reassigned on every bind because holders are recycled across positions.
        holder.mItem = contentCategories.get(position);
        holder.title.setText(holder.mItem.getName());
        holder.title.setTextColor(Color.WHITE);
        holder.desc.setTextColor(Color.WHITE);
        holder.desc.setText(holder.mItem.getDescription());

        // image_mobile is preferred over image. When both are null or empty, no image request is
        // made, and a recycled row drops the image and any pending load of its previous item.
        if (holder.mItem.getImage_mobile() != null && !TextUtils.isEmpty(holder.mItem.getImage_mobile())) {
            Picasso.get()
                    .load(holder.mItem.getImage_mobile())
                    .placeholder(R.drawable.load)
                    .fit()
                    .centerCrop()
                    .into(holder.img);
        } else if (holder.mItem.getImage() != null && !TextUtils.isEmpty(holder.mItem.getImage())) {
            Picasso.get()
                    .load(holder.mItem.getImage())
                    .placeholder(R.drawable.load)
                    .fit()
                    .centerCrop()
                    .into(holder.img);
        } else {
            Picasso.get().cancelRequest(holder.img);
            holder.img.setImageDrawable(null);
        }
        // Transition names exist only from API 21. The id makes each name unique, for example id
        // 42 gives "transimage42". A shared-element transition must use the same name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d("TRANSITION", "POS:" + String.valueOf(holder.mItem.getId()));
            holder.img.setTransitionName("transimage" + String.valueOf(holder.mItem.getId()));
        }

        //Llamamos al bind del ViewHolder que configurará el click listener del elemento
        holder.bind(holder.mItem, listener);
    }

    @Override
    public int getItemCount() {
        return contentCategories.size();
    }

    //Interfaz para notificar si se ha producido un click y cual ha sido el evento
    public interface OnItemClickListener {
        void onItemClick(ContentCategory item);
    }

    //View holder para el topic
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView title;
        private final ImageView img;
        private final EllipsizingTextView desc;


        //Modelo
        private ContentCategory mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            //referenciamos todos los elementos de la vista
            title = view.findViewById(R.id.txt_content_category);
            img = view.findViewById(R.id.img_content_category);
            desc = view.findViewById(R.id.txt_desc_content_category);
        }

        //Asociamos cada elemento de la vista a un parametro del modelo
        public void bind(final ContentCategory item, final OnItemClickListener listener) {
            // The listener is replaced on every bind, so a recycled row reports the item it
            // currently shows.
            itemView.setOnClickListener(v -> listener.onItemClick(item));
        }

    }
}
