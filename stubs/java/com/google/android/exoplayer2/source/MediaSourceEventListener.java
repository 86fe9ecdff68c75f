// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.source.MediaSourceEventListener (library not
// served with this API): the listener type of the media source constructors; the app passes null.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
