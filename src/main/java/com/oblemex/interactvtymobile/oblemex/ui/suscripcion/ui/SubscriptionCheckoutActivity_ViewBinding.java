/*
 * ButterKnife binding for the checkout activity. It finds the toolbar, root layout and logout
 * button in a view tree, assigns them to the activity's fields, and routes logout clicks to
 * onViewClicked. unbind clears all three fields and the click listener.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.oblemex.interactvtymobile.oblemex.carnaval.R;

public class SubscriptionCheckoutActivity_ViewBinding implements Unbinder {
  private SubscriptionCheckoutActivity target;

  private View viewFbLogout;

  public SubscriptionCheckoutActivity_ViewBinding(SubscriptionCheckoutActivity target) {
    // Uses the window's decor view as the search root, so the views must already be inflated by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public SubscriptionCheckoutActivity_ViewBinding(final SubscriptionCheckoutActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw if an id is missing or the view has another type. The ids come from
    // two R classes, matching the activity's annotations.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.root = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.R.id.root, "field 'root'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, com.oblemex.interactvtymobile.oblemex.R.id.fb_logout, "field 'fabLogout' and method 'onViewClicked'");
    target.fabLogout = Utils.castView(view, com.oblemex.interactvtymobile.oblemex.R.id.fb_logout, "field 'fabLogout'", FloatingActionButton.class);
    viewFbLogout = view;
    // Repeated clicks in quick succession are dropped before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SubscriptionCheckoutActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.root = null;
    target.fabLogout = null;

    viewFbLogout.setOnClickListener(null);
    viewFbLogout = null;
  }
}
