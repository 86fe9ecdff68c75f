// Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer (the 3.10-era
// no-argument callbacks are not served): only its callback type is used.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    interface VideoAdPlayerCallback {

        void onPlay();

        void onVolumeChanged(int percentage);

        void onPause();

        void onResume();

        void onLoaded();

        void onEnded();

        void onError();

        void onBuffering();
    }
}
