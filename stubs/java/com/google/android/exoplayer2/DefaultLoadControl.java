// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.DefaultLoadControl (library not served with
// this API): the stand-in player buffers nothing, so it holds no settings.
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
}
