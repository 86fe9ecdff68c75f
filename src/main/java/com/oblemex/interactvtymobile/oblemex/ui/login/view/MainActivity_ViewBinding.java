/*
 * Assigns MainActivity's drawer, main container, toolbar and toolbar logo from its view hierarchy,
 * and unbind clears them once. The drawer lookup is optional, so a layout without drawer_layout
 * leaves drawer null, while the other three views must exist with the right type. The drawer and
 * container ids come from the base package's R class, the toolbar and logo ids from the carnaval
 * package's R class.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the window's decor view, which holds the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.drawer = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source,
        com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLogo = Utils.findRequiredViewAsType(source,
        com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbarLogo, "field 'toolbarLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer = null;
    target.mainContainer = null;
    target.toolbar = null;
    target.toolbarLogo = null;
  }
}
