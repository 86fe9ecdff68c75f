// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.source.dash.DefaultDashChunkSource (library
// not served with this API): only its Factory is used; the stand-in player loads no chunks.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {

    public static final class Factory implements DashChunkSource.Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }

    private DefaultDashChunkSource() {
    }
}
