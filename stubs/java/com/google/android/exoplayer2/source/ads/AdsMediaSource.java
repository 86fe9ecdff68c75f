// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.source.ads.AdsMediaSource (library not served
// with this API): the ad loader serves no ads, so this plays just its content source.
package com.google.android.exoplayer2.source.ads;

import android.view.ViewGroup;

import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class AdsMediaSource implements MediaSource {

    private final MediaSource contentMediaSource;

    public AdsMediaSource(MediaSource contentMediaSource, DataSource.Factory dataSourceFactory,
                          ImaAdsLoader adsLoader, ViewGroup adUiViewGroup) {
        this.contentMediaSource = contentMediaSource;
    }
}
