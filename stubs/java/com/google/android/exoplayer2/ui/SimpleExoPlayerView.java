// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.ui.SimpleExoPlayerView (library not served
// with this API): the older name of the stand-in PlayerView, a plain view.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

public final class SimpleExoPlayerView extends PlayerView {

    public SimpleExoPlayerView(Context context) {
        super(context);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
