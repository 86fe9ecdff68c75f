/*
 * Binds the progressCreateCard view of CreateCreditCardActivity and clears it again. The
 * one-argument constructor searches the window's decor view and the two-argument one any given
 * root, and unbind nulls the field so the activity no longer holds the view.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class CreateCreditCardActivity_ViewBinding implements Unbinder {
  private CreateCreditCardActivity target;

  @UiThread
  public CreateCreditCardActivity_ViewBinding(CreateCreditCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The lookup throws if the id is missing or the view is not a ProgressBar, naming the field in
   * the message.
   */
  @UiThread
  public CreateCreditCardActivity_ViewBinding(CreateCreditCardActivity target, View source) {
    this.target = target;

    target.progressCreateCard = Utils.findRequiredViewAsType(source, R.id.progressCreateCard, "field 'progressCreateCard'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CreateCreditCardActivity target = this.target;
    // unbind may run once per binding; a second call finds target already null and throws instead
    // of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressCreateCard = null;
  }
}
