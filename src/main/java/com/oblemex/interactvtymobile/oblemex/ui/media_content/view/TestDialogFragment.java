/*
 * Shows a quiz in a dialog, with the Test from the fragment arguments supplying the title, intro,
 * image and one button per answer. Tapping a button compares that answer's order with the test's
 * correct value and shows the success or fail feedback as a toast. It then reports the answer ID
 * to the host activity and closes the dialog. onAttach must succeed first, because it casts the
 * host to SelectQuestionListener and the click handler calls it.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Answer;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;
import com.squareup.picasso.Picasso;

public class TestDialogFragment extends DialogFragment {

    private LinearLayout respuestas;
    private TextView title;
    private TextView desc;
    private ImageView imageTest;
    /**
     * Read from the arguments in onCreateView; addAnswer and the click handler both depend on it
     * being set.
     */
    private Test test;

    public interface SelectQuestionListener {
        /**
         * Receives the ID of the tapped answer, which is also the button's view ID.
         */
        void onFinishSelect(int idSelect);
    }

    private SelectQuestionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.test_fragment_layout, container);

        // The arguments must be set before the dialog is shown; a missing bundle throws here,
        // while a missing Test gives null and leaves the title, text, image and answers unfilled.
        test = (Test) getArguments().getSerializable(Globals.TEST);

        respuestas = (LinearLayout) rootView.findViewById(R.id.resp_test);
        title = (TextView) rootView.findViewById(R.id.title_test);
        desc = (TextView) rootView.findViewById(R.id.text_test);
        imageTest = (ImageView) rootView.findViewById(R.id.imageTest);

        if(test != null) {
            title.setText(test.getName());
            desc.setText(test.getIntro());
            Picasso.get()
                    .load(test.getImage())
                    .into(imageTest);
            addAnswer();
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Keep the SelectQuestionListener so we can send events to the host
            listener = (SelectQuestionListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement EditNameDialogListener");
        }
    }

    /**
     * Each answer becomes a full-width button whose view ID is the answer ID, so the click handler
     * can map the view back to its Answer; that mapping needs answer IDs to be distinct.
     */
    private void addAnswer(){
        for(Answer answer: test.getTest_answer()){
            AppCompatButton button = new AppCompatButton(getContext());
            button.setId(answer.getId());
            button.setTextColor(ContextCompat.getColor(getActivity(), R.color.secundaryText));
            button.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setText(answer.getResponse());
            // The value is in scaled pixels, the default unit of setTextSize(float).
            button.setTextSize(18);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no answer matches, the order stays 0; if several answers share the ID,
                    // the last one's order is used. For example, tapping the answer with ID 7 and
                    // order 2 shows the success feedback only when getCorrect() returns 2.
                    int selectedOrder = 0;
                    for(Answer a: test.getTest_answer()){
                        if(a.getId() == v.getId())
                            selectedOrder = a.getOrder();
                    }
                    if(selectedOrder == test.getCorrect())
                        Toast.makeText(getActivity(), test.getSuccess_feedback(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getActivity(), test.getFail_feedback(), Toast.LENGTH_SHORT).show();
                    // The listener gets the answer ID rather than its order and is called whether
                    // the answer was right or wrong; dismiss then closes the dialog.
                    listener.onFinishSelect(v.getId());
                    dismiss();
                }
            });
            respuestas.addView(button);
        }
    }
}
