/*
 * Connects MyAccountFragment's view fields to the children of an inflated layout, and clears them
 * again. The constructor finds each id under source and casts it to the field's type. unbind sets
 * every field and the stored target to null, so the fragment stops holding those views.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.carnaval.R;

public class MyAccountFragment_ViewBinding implements Unbinder {
  private MyAccountFragment target;

  @UiThread
  public MyAccountFragment_ViewBinding(MyAccountFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or its view has another type, and the
    // quoted field name appears in the message. These ids come from the carnaval R class.
    target.userImg = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'userImg'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.btnSuscription = Utils.findRequiredViewAsType(source, R.id.btn_suscription, "field 'btnSuscription'", LinearLayout.class);
    target.btnEditor = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'btnEditor'", LinearLayout.class);
    target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btnLogout'", LinearLayout.class);
    target.btnCredits = Utils.findRequiredViewAsType(source, R.id.btn_my_pays, "field 'btnCredits'", LinearLayout.class);
    target.btnDevices = Utils.findRequiredViewAsType(source, R.id.btn_my_devices, "field 'btnDevices'", LinearLayout.class);
    target.btnUseTerms = Utils.findRequiredViewAsType(source, R.id.btn_use_terms, "field 'btnUseTerms'", LinearLayout.class);
    target.messageAccount = Utils.findRequiredViewAsType(source, R.id.message_account, "field 'messageAccount'", RelativeLayout.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAccountFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImg = null;
    target.userName = null;
    target.btnSuscription = null;
    target.btnEditor = null;
    target.btnLogout = null;
    target.btnCredits = null;
    target.btnDevices = null;
    target.btnUseTerms = null;
    target.messageAccount = null;
    target.version = null;
  }
}
