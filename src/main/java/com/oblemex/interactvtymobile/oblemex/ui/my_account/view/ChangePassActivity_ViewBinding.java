/*
 * Connects ChangePassActivity's three bound view fields to views found by id, and clears them
 * again on unbind. Binding must follow setContentView, because each lookup is required and fails
 * if the view is absent or of another type.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class ChangePassActivity_ViewBinding implements Unbinder {
  private ChangePassActivity target;

  @UiThread
  public ChangePassActivity_ViewBinding(ChangePassActivity target) {
    // Without an explicit root view, lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePassActivity_ViewBinding(ChangePassActivity target, View source) {
    this.target = target;

    target.pass1 = Utils.findRequiredViewAsType(source, R.id.txt_change_pass, "field 'pass1'", TextView.class);
    target.pass2 = Utils.findRequiredViewAsType(source, R.id.txt_change_pass_rep, "field 'pass2'", TextView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    ChangePassActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because target is nulled on the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pass1 = null;
    target.pass2 = null;
    target.coordinatorLayout = null;
  }
}
