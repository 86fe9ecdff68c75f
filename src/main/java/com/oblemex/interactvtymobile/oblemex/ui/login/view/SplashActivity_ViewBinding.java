/*
 * Binds SplashActivity's imageSplash and progressBar fields to views found by id under a source
 * view, which defaults to the window's decor view, and clears them on unbind.
 * findRequiredViewAsType throws when a view is missing or of the wrong type.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.imageSplash = Utils.findRequiredViewAsType(source, R.id.imgSplash, "field 'imageSplash'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressSplash, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call fail the check above.
    this.target = null;

    target.imageSplash = null;
    target.progressBar = null;
  }
}
