// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.trackselection.DefaultTrackSelector (library
// not served with this API): the stand-in player has no tracks to select.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
}
