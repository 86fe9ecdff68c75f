/*
 * Looks up the activity's four views by id under a root view and stores them in its fields; unbind
 * sets those fields back to null. It runs when ButterKnife.bind is called in onCreate.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class ContentListActivity_ViewBinding implements Unbinder {
  private ContentListActivity target;

  public ContentListActivity_ViewBinding(ContentListActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ContentListActivity_ViewBinding(ContentListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has a different type, and
    // names the field in its message.
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", CoordinatorLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerShopProducts, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_shop, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ContentListActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listContainer = null;
    target.recyclerView = null;
    target.toolbar = null;
    target.progressBar = null;
  }
}
