/*
 * Binds fifteen ProductDetailActivity view fields to views looked up by id, and clears them all on
 * unbind. Each lookup throws when the id is missing from the searched views or the view is of
 * another type, and the error message names the field. Ids come from two R classes: most come from
 * the imported base package R, while toolbar and linearBtn use the carnaval package's R, written
 * out in full.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

import ren.qinc.numberbutton.NumberButton;

public class ProductDetailActivity_ViewBinding implements Unbinder {
  private ProductDetailActivity target;

  /**
   * The one-argument form searches the activity's whole window starting at its decor view, so the
   * activity's content view must already be set when it runs.
   */
  public ProductDetailActivity_ViewBinding(ProductDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProductDetailActivity_ViewBinding(ProductDetailActivity target, View source) {
    this.target = target;

    target.productContainer = Utils.findRequiredViewAsType(source, R.id.product_container, "field 'productContainer'", RelativeLayout.class);
    target.detail_title = Utils.findRequiredViewAsType(source, R.id.prodDetail_title, "field 'detail_title'", TextView.class);
    target.detail_description = Utils.findRequiredViewAsType(source, R.id.prodDetail_description, "field 'detail_description'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.prodDetail_image, "field 'imageView'", ImageView.class);
    target.detail_price = Utils.findRequiredViewAsType(source, R.id.prodDetail_price, "field 'detail_price'", TextView.class);
    target.oldPrice = Utils.findRequiredViewAsType(source, R.id.prodDetail_old_price, "field 'oldPrice'", TextView.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
    target.btnDirectpurchase = Utils.findRequiredViewAsType(source, R.id.btn_directpurchase, "field 'btnDirectpurchase'", Button.class);
    target.linearLayoutButtons = Utils.findRequiredViewAsType(source, R.id.linearButtons, "field 'linearLayoutButtons'", LinearLayout.class);
    target.linearLayoutDescr = Utils.findRequiredViewAsType(source, R.id.linearlayout_descr, "field 'linearLayoutDescr'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // linearBtn is bound to the linearLayout_total id, the same id the cart fragment uses for its
    // total row.
    target.linearBtn = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.carnaval.R.id.linearLayout_total, "field 'linearBtn'", LinearLayout.class);
    // numberButton is typed as the NumberButton widget from an external library, so the layout
    // must declare that class at this id or the lookup throws.
    target.numberButton = Utils.findRequiredViewAsType(source, R.id.number_button, "field 'numberButton'", NumberButton.class);
    target.relatedProduct = Utils.findRequiredViewAsType(source, R.id.recycler_related_product, "field 'relatedProduct'", RecyclerView.class);
    target.linearRelatedProduct = Utils.findRequiredViewAsType(source, R.id.linear_related_product, "field 'linearRelatedProduct'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProductDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before clearing the fields makes any second unbind throw at the check above.
    this.target = null;

    target.productContainer = null;
    target.detail_title = null;
    target.detail_description = null;
    target.imageView = null;
    target.detail_price = null;
    target.oldPrice = null;
    target.btnAction = null;
    target.btnDirectpurchase = null;
    target.linearLayoutButtons = null;
    target.linearLayoutDescr = null;
    target.toolbar = null;
    target.linearBtn = null;
    target.numberButton = null;
    target.relatedProduct = null;
    target.linearRelatedProduct = null;
  }
}
