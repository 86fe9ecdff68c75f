/*
 * Binds ReproductorActivity's view fields to views found by ID through Butter Knife, and clears
 * them again on unbind. The one-argument constructor searches the activity's window decor view,
 * while the two-argument one searches any given root. The layout must therefore already be set
 * when either constructor runs. unbind works once per binding, and a second call throws
 * IllegalStateException.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.oblemex.interactvtymobile.oblemex.R;

public class ReproductorActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which is how unbind detects a repeated call.
   */
  private ReproductorActivity target;

  public ReproductorActivity_ViewBinding(ReproductorActivity target) {
    // Searching from the decor view resolves IDs across the whole window content of the activity.
    this(target, target.getWindow().getDecorView());
  }

  public ReproductorActivity_ViewBinding(ReproductorActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the ID is absent under source or the view is of another
    // class; the quoted field name appears in that error message.
    target.playerContainer = Utils.findRequiredViewAsType(source, R.id.player_container, "field 'playerContainer'", RelativeLayout.class);
    target.progressCountDown = Utils.findRequiredViewAsType(source, R.id.progress_countdown, "field 'progressCountDown'", ProgressBar.class);
    target.textCountDown = Utils.findRequiredViewAsType(source, R.id.text_countdown, "field 'textCountDown'", TextView.class);
    target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.line_progress, "field 'circleProgressBar'", CircleProgressBar.class);
    target.notifyImage = Utils.findRequiredViewAsType(source, R.id.notify_image, "field 'notifyImage'", ImageView.class);
    target.notifyIcon = Utils.findRequiredViewAsType(source, R.id.notify_icon, "field 'notifyIcon'", ImageView.class);
    target.notifyType = Utils.findRequiredViewAsType(source, R.id.notify_type, "field 'notifyType'", ImageView.class);
    target.notify = Utils.findRequiredViewAsType(source, R.id.notify, "field 'notify'", LinearLayout.class);
    target.notifyText = Utils.findRequiredViewAsType(source, R.id.notify_text, "field 'notifyText'", TextView.class);
    target.notifyDesc = Utils.findRequiredViewAsType(source, R.id.notify_description, "field 'notifyDesc'", TextView.class);
    target.notifyExtraText = Utils.findRequiredViewAsType(source, R.id.notify_extra_text, "field 'notifyExtraText'", TextView.class);
    target.textIsAd = Utils.findRequiredViewAsType(source, R.id.text_isad, "field 'textIsAd'", TextView.class);
    target.textIsInteractive = Utils.findRequiredViewAsType(source, R.id.text_isinteractive, "field 'textIsInteractive'", TextView.class);
  }

  @Override
  public void unbind() {
    ReproductorActivity target = this.target;
    // The target is nulled before the fields are cleared, so any later call sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference keeps the activity from holding views after unbinding.
    target.playerContainer = null;
    target.progressCountDown = null;
    target.textCountDown = null;
    target.circleProgressBar = null;
    target.notifyImage = null;
    target.notifyIcon = null;
    target.notifyType = null;
    target.notify = null;
    target.notifyText = null;
    target.notifyDesc = null;
    target.notifyExtraText = null;
    target.textIsAd = null;
    target.textIsInteractive = null;
  }
}
