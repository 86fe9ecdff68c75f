/*
 * Connects a SubscriptionCheckoutFragment to the views in its inflated layout. The constructor
 * looks up four views by id and assigns them to the fragment's fields. unbind sets those fields
 * back to null, and it can run only once per binding.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class SubscriptionCheckoutFragment_ViewBinding implements Unbinder {
  private SubscriptionCheckoutFragment target;

  public SubscriptionCheckoutFragment_ViewBinding(SubscriptionCheckoutFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so the layout must contain all four views.
    target.recyclerSubscriptions = Utils.findRequiredViewAsType(source, R.id.recyclerSubscriptions, "field 'recyclerSubscriptions'", RecyclerView.class);
    target.llSubscriptions = Utils.findRequiredViewAsType(source, R.id.ll_suscriptions, "field 'llSubscriptions'", LinearLayout.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    // This id comes from the carnaval R class, matching the fragment's @BindView for llCountry.
    target.llCountry = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.carnaval.R.id.ll_country, "field 'llCountry'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SubscriptionCheckoutFragment target = this.target;
    // The target is cleared before the fields are nulled, so a repeated unbind fails here rather
    // than touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerSubscriptions = null;
    target.llSubscriptions = null;
    target.spinner = null;
    target.llCountry = null;
  }
}
