/*
 * Looks up the fragment's three views in the inflated layout by id and stores them in its fields,
 * then clears those fields on unbind. The constructor fails if a required view is missing or has
 * the wrong type.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class ListenFragment_ViewBinding implements Unbinder {
  private ListenFragment target;

  @UiThread
  public ListenFragment_ViewBinding(ListenFragment target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.listenMessage, "field 'message'", TextView.class);
    target.welcome = Utils.findRequiredViewAsType(source, R.id.listenWelcome, "field 'welcome'", TextView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
  }

  @Override
  public void unbind() {
    ListenFragment target = this.target;
    // Unbinding twice throws, because target is set to null before the fields are cleared, and a
    // second call finds it already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.welcome = null;
    target.logo = null;
  }
}
