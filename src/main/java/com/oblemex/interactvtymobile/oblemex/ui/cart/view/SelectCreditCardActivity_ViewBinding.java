/*
 * Binds the views of a SelectCreditCardActivity's layout to its fields and clears them again. The
 * constructor looks up the card list, checkout button, summary view, no-cards text and progress
 * layout by id under the source view. Butter Knife's findRequired helpers throw if an id is
 * missing or the view has the wrong type. unbind nulls every bound field and may run only once: a
 * second call finds target null and throws IllegalStateException.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class SelectCreditCardActivity_ViewBinding implements Unbinder {
  private SelectCreditCardActivity target;

  public SelectCreditCardActivity_ViewBinding(SelectCreditCardActivity target) {
    // Uses the window's decor view so the lookup covers the whole window; the activity's content
    // must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public SelectCreditCardActivity_ViewBinding(SelectCreditCardActivity target, View source) {
    this.target = target;

    target.creditCardList = Utils.findRequiredViewAsType(source, R.id.list_credits_card, "field 'creditCardList'", ListView.class);
    target.finishCheckout = Utils.findRequiredViewAsType(source, R.id.btn_finish_checkout, "field 'finishCheckout'", AppCompatButton.class);
    target.summaryView = Utils.findRequiredView(source, R.id.summary, "field 'summaryView'");
    target.textNoCredit = Utils.findRequiredViewAsType(source, R.id.txt_no_creditscard, "field 'textNoCredit'", TextView.class);
    target.progressCards = Utils.findRequiredViewAsType(source, R.id.progressCards, "field 'progressCards'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SelectCreditCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.creditCardList = null;
    target.finishCheckout = null;
    target.summaryView = null;
    target.textNoCredit = null;
    target.progressCards = null;
  }
}
