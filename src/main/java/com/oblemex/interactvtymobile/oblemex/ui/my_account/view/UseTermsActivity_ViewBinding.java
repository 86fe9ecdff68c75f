/*
 * Looks up the terms screen's web view and progress bar inside a root view and stores them in the
 * activity's fields; unbind sets those fields back to null.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class UseTermsActivity_ViewBinding implements Unbinder {
  private UseTermsActivity target;

  public UseTermsActivity_ViewBinding(UseTermsActivity target) {
    // When no root is given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public UseTermsActivity_ViewBinding(UseTermsActivity target, View source) {
    this.target = target;

    // If the view is missing or has another type, the lookup throws, and the message names the
    // field.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.carnaval.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    UseTermsActivity target = this.target;
    // The target reference is cleared before the fields, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
  }
}
