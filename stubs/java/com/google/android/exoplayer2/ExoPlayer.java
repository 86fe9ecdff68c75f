// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.ExoPlayer (library not served with this API):
// a Player that is prepared with a MediaSource, and the ExoPlayerComponent message target.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {

    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message);
    }

    void prepare(MediaSource mediaSource);
}
