/*
 * Assigns LoginFragment's five bound view fields from views found by id under the given root, and
 * unbind sets them back to null. findRequiredViewAsType fails when an id is missing or its view
 * has the wrong type. The target is cleared on the first unbind, so a second call throws
 * IllegalStateException.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.carnaval.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * ButterKnife.bind(this, view) in LoginFragment reaches this constructor with the inflated
   * layout as source.
   */
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.forgotPass = Utils.findRequiredViewAsType(source, R.id.forgotPass, "field 'forgotPass'", TextView.class);
    target.edit_pass = Utils.findRequiredViewAsType(source, R.id.edit_pass, "field 'edit_pass'", EditText.class);
    target.txt_register = Utils.findRequiredViewAsType(source, R.id.txt_register, "field 'txt_register'", TextView.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
    target.edit_username = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'edit_username'", EditText.class);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.forgotPass = null;
    target.edit_pass = null;
    target.txt_register = null;
    target.btn_login = null;
    target.edit_username = null;
  }
}
