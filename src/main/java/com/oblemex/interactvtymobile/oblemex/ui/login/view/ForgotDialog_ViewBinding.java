/*
 * Binds ForgotDialog's button and username field to views in the inflated layout, and
 * findRequiredViewAsType fails if either id is missing or has the wrong type. unbind nulls both
 * fields and the stored target, so a second unbind throws IllegalStateException.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class ForgotDialog_ViewBinding implements Unbinder {
  private ForgotDialog target;

  public ForgotDialog_ViewBinding(ForgotDialog target, View source) {
    this.target = target;

    target.btnForgotPass = Utils.findRequiredViewAsType(source, R.id.sendPass, "field 'btnForgotPass'", AppCompatButton.class);
    // The id is taken from the carnaval package's R class, as in the field's @BindView.
    target.username = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.carnaval.R.id.edit_username, "field 'username'", EditText.class);
  }

  @Override
  public void unbind() {
    ForgotDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnForgotPass = null;
    target.username = null;
  }
}
