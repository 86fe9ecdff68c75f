/*
 * Looks up the button and the code field in an inflated LinkFragment layout and assigns them to
 * its fields, then clears them again on unbind.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.carnaval.R;

public class LinkFragment_ViewBinding implements Unbinder {
  private LinkFragment target;

  public LinkFragment_ViewBinding(LinkFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field if the id is absent or the view
    // has another type.
    target.btnLink = Utils.findRequiredViewAsType(source, R.id.btn_link, "field 'btnLink'", Button.class);
    target.txtCode = Utils.findRequiredViewAsType(source, R.id.text_code, "field 'txtCode'", TextView.class);
  }

  @Override
  public void unbind() {
    LinkFragment target = this.target;
    // A second unbind throws, since target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLink = null;
    target.txtCode = null;
  }
}
