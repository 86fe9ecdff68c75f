/*
 * Shows a modal progress dialog built from the dialog_progress layout over an activity, and hides
 * it on demand. Each show that is not blocked by a visible dialog creates a new CustomDialog, and
 * hide dismisses the most recent one. The cancelable flag is set at construction, defaults to
 * false, and governs both back-press cancel and touch-outside cancel.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblemex.interactvtymobile.oblemex.R;

public class ProgressDialog {
    private Activity activity;
    private CustomDialog dialog;
    private boolean cancelable;


    public ProgressDialog(Activity activity) {
        this.activity = activity;
        this.cancelable = false;
    }

    public ProgressDialog(Activity activity, boolean cancelable) {
        this.activity = activity;
        this.cancelable = cancelable;
    }

    public void hide() {

        // Calling hide before any show does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {

        // Prevents stacking a second dialog while one is already visible.
        if(dialog!=null && dialog.isShowing()){
            return;
        }


        View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_progress, (ViewGroup) activity.findViewById(R.id.contentParent));

        dialog = new CustomDialog(this.activity, R.style.Theme_Dialog);
        View transparentBg = view.findViewById(R.id.dialogBox);
        dialog.setDialogBox(transparentBg);
        dialog.setContentView(view);
        // Skips showing over an activity that is closing, but still keeps the dialog so hide and
        // the settings below act on it.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        // These settings are applied after show and still take effect on the visible dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * This is a non-static inner class, so each dialog keeps a reference to its ProgressDialog.
     */
    public class CustomDialog extends Dialog {

        private View dialogBox;

        public CustomDialog(Context context) {
            super(context);
        }

        public CustomDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        protected CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);

        }

        public void setDialogBox(View dialogBox) {
            this.dialogBox = dialogBox;
        }

        /**
         * A cancel, for example a back press when cancelable, only dismisses the dialog, so any
         * cancel listener is not notified.
         */
        @Override
        public void cancel() {
            super.dismiss();
        }
    }
}
