// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.source.dash.DashChunkSource (library not
// served with this API): only its Factory type is used; the stand-in player loads no chunks.
package com.google.android.exoplayer2.source.dash;

public interface DashChunkSource {

    interface Factory {
    }
}
