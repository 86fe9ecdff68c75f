/*
 * Connects the fragment's six view fields to views found by id under a root view, and clears those
 * fields again on unbind.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.carnaval.R;
import com.oblemex.interactvtymobile.oblemex.ui.utils.CustomRecyclerView;
import com.oblemex.interactvtymobile.oblemex.ui.utils.CustomSwipeToRefresh;

public class MediaContentFragment_ViewBinding implements Unbinder {
  private MediaContentFragment target;

  public MediaContentFragment_ViewBinding(MediaContentFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing from the layout or has another type, so
    // the layout and the field types must match.
    target.mediaContainer = Utils.findRequiredViewAsType(source, R.id.media_container, "field 'mediaContainer'", RelativeLayout.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", CustomSwipeToRefresh.class);
    target.recyclerContentVertical = Utils.findRequiredViewAsType(source, R.id.recyclerContentVertical, "field 'recyclerContentVertical'", CustomRecyclerView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.message_error, "field 'errorMessage'", TextView.class);
    target.progressLoadingCotent = Utils.findRequiredViewAsType(source, R.id.progress_loading_content, "field 'progressLoadingCotent'", ProgressBar.class);
    target.ivBackgroundn = Utils.findRequiredViewAsType(source, R.id.ivBackgroundn, "field 'ivBackgroundn'", ImageView.class);
  }

  @Override
  public void unbind() {
    MediaContentFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old view tree.
    target.mediaContainer = null;
    target.swiperefresh = null;
    target.recyclerContentVertical = null;
    target.errorMessage = null;
    target.progressLoadingCotent = null;
    target.ivBackgroundn = null;
  }
}
