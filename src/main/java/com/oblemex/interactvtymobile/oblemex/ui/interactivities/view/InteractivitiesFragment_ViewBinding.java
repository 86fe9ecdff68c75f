/*
 * ButterKnife view binding for InteractivitiesFragment. The constructor finds the four layout
 * views and assigns them to the fragment's package-visible fields. unbind clears those fields and
 * drops the reference to the fragment. After unbinding, the instance cannot be reused.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.carnaval.R;

public class InteractivitiesFragment_ViewBinding implements Unbinder {
  private InteractivitiesFragment target;

  /**
   * Each lookup throws if the view ID is missing or has another type; the quoted field name is
   * used in that error message.
   */
  public InteractivitiesFragment_ViewBinding(InteractivitiesFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerInteract, "field 'recyclerView'", RecyclerView.class);
    target.textMessage = Utils.findRequiredViewAsType(source, R.id.txt_no_interac, "field 'textMessage'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progressInteract = Utils.findRequiredViewAsType(source, R.id.progressInteract, "field 'progressInteract'", ProgressBar.class);
  }

  /**
   * Clears the fragment reference before the view fields. A second call therefore finds target
   * null and throws IllegalStateException.
   */
  @Override
  public void unbind() {
    InteractivitiesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.textMessage = null;
    target.mSwipeRefreshLayout = null;
    target.progressInteract = null;
  }
}
