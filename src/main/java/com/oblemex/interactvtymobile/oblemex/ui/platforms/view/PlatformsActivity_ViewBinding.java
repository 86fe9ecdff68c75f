/*
 * Looks up the activity's error text, grid and toolbar views by id, stores them in its fields, and
 * clears them again on unbind.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class PlatformsActivity_ViewBinding implements Unbinder {
  private PlatformsActivity target;

  @UiThread
  public PlatformsActivity_ViewBinding(PlatformsActivity target) {
    // Searches from the window's decor view, so it finds the views only after setContentView has
    // run, as onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlatformsActivity_ViewBinding(PlatformsActivity target, View source) {
    this.target = target;

    // Throws if a view is missing or is of another type, naming the field in the message.
    target.errorPlatform = Utils.findRequiredViewAsType(source, R.id.error_platform, "field 'errorPlatform'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerPlat, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PlatformsActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorPlatform = null;
    target.recyclerView = null;
    target.toolbar = null;
  }
}
