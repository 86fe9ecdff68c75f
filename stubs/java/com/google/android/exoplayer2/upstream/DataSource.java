// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.upstream.DataSource (library not served with
// this API): only its Factory type is used; the stand-in player reads no data.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
