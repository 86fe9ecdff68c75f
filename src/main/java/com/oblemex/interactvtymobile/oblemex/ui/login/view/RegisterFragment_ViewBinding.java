/*
 * Connects RegisterFragment's view fields to the views of an inflated layout and releases them
 * again. The constructor looks up each id in the source view. findRequiredViewAsType throws when a
 * view is missing or is not of the expected type, and its error message names the field. So the
 * layout must contain all fifteen ids, including the name fields the fragment may hide. unbind
 * nulls every field and clears target.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.oblemex.interactvtymobile.oblemex.carnaval.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    this.target = target;

    // Ids are resolved here, once per inflated view; the fragment binds in onCreateView, so each
    // new view gets a new binding.
    target.spCountry = Utils.findRequiredViewAsType(source, R.id.sp_country, "field 'spCountry'", Spinner.class);
    target.llCountry = Utils.findRequiredViewAsType(source, R.id.ll_country, "field 'llCountry'", LinearLayout.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
    target.regUserName = Utils.findRequiredViewAsType(source, R.id.regUserName, "field 'regUserName'", EditText.class);
    target.regEmail = Utils.findRequiredViewAsType(source, R.id.regEmail, "field 'regEmail'", EditText.class);
    target.nameContainer = Utils.findRequiredViewAsType(source, R.id.nameContainer, "field 'nameContainer'", LinearLayout.class);
    target.regFirstName = Utils.findRequiredViewAsType(source, R.id.regFirstName, "field 'regFirstName'", EditText.class);
    target.regLastName = Utils.findRequiredViewAsType(source, R.id.regLastName, "field 'regLastName'", EditText.class);
    target.regPass = Utils.findRequiredViewAsType(source, R.id.edit_pass, "field 'regPass'", EditText.class);
    target.regRepitPass = Utils.findRequiredViewAsType(source, R.id.edit_repit_pass, "field 'regRepitPass'", EditText.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.edit_age, "field 'age'", EditText.class);
    // This id comes from a different R class than the other lookups, so that class must also
    // define txtFirstName for the same layout.
    target.textFirstName = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.R.id.txtFirstName, "field 'textFirstName'", TextInputLayout.class);
    target.woman = Utils.findRequiredViewAsType(source, R.id.select_woman, "field 'woman'", ImageView.class);
    target.man = Utils.findRequiredViewAsType(source, R.id.select_man, "field 'man'", ImageView.class);
    target.tvUseTerms = Utils.findRequiredViewAsType(source, R.id.tvUseTerms, "field 'tvUseTerms'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spCountry = null;
    target.llCountry = null;
    target.btnRegister = null;
    target.regUserName = null;
    target.regEmail = null;
    target.nameContainer = null;
    target.regFirstName = null;
    target.regLastName = null;
    target.regPass = null;
    target.regRepitPass = null;
    target.age = null;
    target.textFirstName = null;
    target.woman = null;
    target.man = null;
    target.tvUseTerms = null;
  }
}
