// Stand-in for ExoPlayer 2.9's IMA extension com.google.android.exoplayer2.ext.ima.ImaAdsLoader (no version
// served): it requests no ad tag and serves no ads, so it never calls the ad player callbacks it stores.
// An ad error handed to it is read like any ad error.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.List;

public final class ImaAdsLoader {

    private static final String TAG = "ImaAdsLoader";

    private final List<VideoAdPlayer.VideoAdPlayerCallback> callbacks = new ArrayList<>();
    private Player player;

    public ImaAdsLoader(Context context, Uri adTagUri) {
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        callbacks.add(callback);
    }

    public void onAdError(AdErrorEvent adErrorEvent) {
        AdError error = adErrorEvent.getError();
        Log.w(TAG, "Ad error: " + error);
    }
}
