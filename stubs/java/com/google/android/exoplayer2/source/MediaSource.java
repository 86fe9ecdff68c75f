// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.source.MediaSource (library not served with
// this API): what a player is prepared with. The stand-in player reads nothing from it.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
