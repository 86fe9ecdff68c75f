/*
 * Binds OldShopFragment's error text view from its layout and clears it again on unbind.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.carnaval.R;

public class OldShopFragment_ViewBinding implements Unbinder {
  private OldShopFragment target;

  public OldShopFragment_ViewBinding(OldShopFragment target, View source) {
    this.target = target;

    // Throws if the source has no message_error view or if that view is not a TextView.
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.message_error, "field 'errorMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    OldShopFragment target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorMessage = null;
  }
}
