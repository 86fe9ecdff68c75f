/*
 * Connects ShopCategoryListActivity's recycler, toolbar and progress bar to the views with
 * matching ids under a root view, and sets the three fields back to null on unbind.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class ShopCategoryListActivity_ViewBinding implements Unbinder {
  private ShopCategoryListActivity target;

  public ShopCategoryListActivity_ViewBinding(ShopCategoryListActivity target) {
    // The activity's window decor view is the root that is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ShopCategoryListActivity_ViewBinding(ShopCategoryListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The toolbar
    // id comes from the carnaval R class, not the app's own.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerShopList, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_shop, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ShopCategoryListActivity target = this.target;
    // The first unbind clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
    target.progressBar = null;
  }
}
