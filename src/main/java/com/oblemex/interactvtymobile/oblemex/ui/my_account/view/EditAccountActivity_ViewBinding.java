/*
 * Looks up each bound view of the activity by id, checks its type, and stores it in the matching
 * activity field. unbind later sets those same fields back to null. The one-argument constructor
 * searches the window's decor view, so the layout must already be set. onCreate ensures this by
 * calling setContentView before ButterKnife.bind.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.oblemex.interactvtymobile.oblemex.R;

public class EditAccountActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks these bindings as cleared.
   */
  private EditAccountActivity target;

  public EditAccountActivity_ViewBinding(EditAccountActivity target) {
    // Searching the decor view covers the whole window content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public EditAccountActivity_ViewBinding(EditAccountActivity target, View source) {
    this.target = target;

    // A missing view or a view of another type throws an exception that names the field in quotes,
    // so a layout change without the matching id fails here at startup.
    target.btnChangePass = Utils.findRequiredViewAsType(source, R.id.btn_change_pass, "field 'btnChangePass'", AppCompatButton.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'name'", EditText.class);
    target.lastname = Utils.findRequiredViewAsType(source, R.id.edit_lastname, "field 'lastname'", EditText.class);
    // Ids for age and for the two gender icons come from the carnaval R class, the same class the
    // activity's annotations use.
    target.age = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.carnaval.R.id.edit_age, "field 'age'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'email'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'phone'", EditText.class);
    target.nif = Utils.findRequiredViewAsType(source, R.id.edit_nif, "field 'nif'", EditText.class);
    target.edNifContainer = Utils.findRequiredViewAsType(source, R.id.edit_nif_container, "field 'edNifContainer'", TextInputLayout.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.edit_address, "field 'address'", EditText.class);
    target.town = Utils.findRequiredViewAsType(source, R.id.edit_town, "field 'town'", EditText.class);
    target.province = Utils.findRequiredViewAsType(source, R.id.edit_province, "field 'province'", EditText.class);
    target.cp = Utils.findRequiredViewAsType(source, R.id.edit_cp, "field 'cp'", EditText.class);
    target.woman = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.carnaval.R.id.select_woman, "field 'woman'", ImageView.class);
    target.man = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.carnaval.R.id.select_man, "field 'man'", ImageView.class);
    target.edCountry = Utils.findRequiredViewAsType(source, R.id.edit_country, "field 'edCountry'", EditText.class);
    target.edCountryContainer = Utils.findRequiredViewAsType(source, R.id.edit_country_container, "field 'edCountryContainer'", TextInputLayout.class);
    target.zonesContainer = Utils.findRequiredViewAsType(source, R.id.zones_container, "field 'zonesContainer'", LinearLayout.class);
    target.spZones = Utils.findRequiredViewAsType(source, R.id.sp_zones, "field 'spZones'", Spinner.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    EditAccountActivity target = this.target;
    // A second unbind throws instead of quietly clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, any use of these view fields in the activity finds null.
    target.btnChangePass = null;
    target.name = null;
    target.lastname = null;
    target.age = null;
    target.email = null;
    target.phone = null;
    target.nif = null;
    target.edNifContainer = null;
    target.address = null;
    target.town = null;
    target.province = null;
    target.cp = null;
    target.woman = null;
    target.man = null;
    target.edCountry = null;
    target.edCountryContainer = null;
    target.zonesContainer = null;
    target.spZones = null;
    target.coordinatorLayout = null;
  }
}
