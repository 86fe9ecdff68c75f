/*
 * Shows a dialog that lets the user pick one value of a product feature. The Features object
 * arrives as the serializable "FEATURE" argument, and onCreateView titles the dialog with its
 * name. It then adds one full-width button per value, setting each button's view id to that
 * value's id. A click passes that id to the host, which onAttach requires to implement
 * EditNameDialogListener, and then dismisses the dialog.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Features;
import com.oblemex.interactvtymobile.oblemex.data.model.Values;

import java.util.List;

public class SelectDialogFragment extends DialogFragment{

    private LinearLayout radioGroup;
    private Features feature;
    private TextView selectTitle;

    private EditNameDialogListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.color_fragment_dialog,container);
        // getArguments() must hold a "FEATURE" entry. With no arguments, or no such entry, the
        // lookup or the feature.getName() call below throws a NullPointerException.
        feature = (Features) getArguments().getSerializable("FEATURE");
        radioGroup = v.findViewById(R.id.radio_group);
        selectTitle = v.findViewById(R.id.title_select);
        selectTitle.setText("Selecciona " + feature.getName());
        addButtonsToFeatures();

        return v;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        try {
            // Casting the host context here makes a wrong host fail as soon as the dialog
            // attaches, with a message naming it, rather than on the first click.
            listener = (EditNameDialogListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement EditNameDialogListener");
        }

    }

    public interface EditNameDialogListener {
        /**
         * id is the Values id that addButtonsToFeatures stored as the clicked button's view id.
         */
        void onFinishSelect(int id);
    }

    private void addButtonsToFeatures(){
        // With no values only the title shows, and nothing in the dialog calls onFinishSelect.
        if(feature.getValues() != null){
            List<Values> list = feature.getValues();
            Log.d("FEATURE", "VALUES:" + list.size());
            for (Values s : list) {
                Log.d("FEATURE", "LIST:" + s.getValue());
                AppCompatButton button = new AppCompatButton(getContext());
                // The value id doubles as the view id, so the click handler reads it back from v
                // without holding the Values item.
                button.setId(s.getId());
                button.setTextColor(ContextCompat.getColor(getActivity(), R.color.secundaryText));
                button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                button.setText(s.getValue());
                button.setTextSize(18);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onFinishSelect(v.getId());
                        dismiss();
                    }
                });
                radioGroup.addView(button);
            }
        }else{
            Log.d("FEATURES", "NULL");
        }
    }
}
