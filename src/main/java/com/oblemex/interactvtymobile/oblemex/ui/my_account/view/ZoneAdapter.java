/*
 * Spinner adapter that shows each delivery zone's code. It uses one layout for both the closed
 * spinner and its drop-down list, and it reuses recycled rows.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Zone;

import java.util.List;

/**
 * Spinner adapter of the delivery zones. Each row, closed or dropped down, shows the zone's code.
 */
public class ZoneAdapter extends ArrayAdapter<Zone> {

    /**
     * The row layout passed to the constructor. getView and getDropDownView both inflate it, so it
     * must contain txt_zone.
     */
    private final int resource;

    public ZoneAdapter(Context context, int resource, List<Zone> zones) {
        super(context, resource, zones);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    private View createView(int position, View convertView, ViewGroup parent) {
        // A recycled row is kept and only its text is replaced. Inflating with parent but
        // attachToRoot false gives the row the parent's layout params without adding it to the
        // parent.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        TextView zoneText = view.findViewById(R.id.txt_zone);
        zoneText.setText(getItem(position).getCod());
        return view;
    }
}
