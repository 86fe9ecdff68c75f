/*
 * Wires the cart fragment's eight view fields to views found by id in the given root, and nulls
 * them again on unbind. findRequiredViewAsType throws if an id is absent from the layout or the
 * view has a different type, naming the field in the message.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.carnaval.R;

public class OldCartFragment_ViewBinding implements Unbinder {
  private OldCartFragment target;

  public OldCartFragment_ViewBinding(OldCartFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerCart, "field 'recyclerView'", RecyclerView.class);
    // This id comes from the base package's R class, while the others use the imported R.
    target.textCartNumProducts = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.R.id.textCartNumProducts, "field 'textCartNumProducts'", TextView.class);
    target.textCartPrice = Utils.findRequiredViewAsType(source, R.id.textCartPrice, "field 'textCartPrice'", TextView.class);
    target.btnCheckOut = Utils.findRequiredViewAsType(source, R.id.btn_checkout, "field 'btnCheckOut'", Button.class);
    target.textMessage = Utils.findRequiredViewAsType(source, R.id.txt_no_products, "field 'textMessage'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_total, "field 'linearLayout'", LinearLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progressCart = Utils.findRequiredViewAsType(source, R.id.progressCart, "field 'progressCart'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    OldCartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind fails the null check above and
    // throws.
    this.target = null;

    target.recyclerView = null;
    target.textCartNumProducts = null;
    target.textCartPrice = null;
    target.btnCheckOut = null;
    target.textMessage = null;
    target.linearLayout = null;
    target.mSwipeRefreshLayout = null;
    target.progressCart = null;
  }
}
