/*
 * Builds the Cast MediaInfo for one video. A movie-type MediaMetadata gets the title, subtitle,
 * studio and up to two web images, and is then wrapped together with the stream URL, MIME type,
 * tracks and duration.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;

import java.util.List;

/**
 * Describes a video for the Cast receiver.
 */
public class VideoProvider {

    /**
     * A buffered movie whose content id is its URL. Images that are empty are left out; duration is
     * in seconds.
     */
    public static MediaInfo buildMediaInfo(String title, String subTitle, String studio, int duration,
                                           String url, String mimeType, String imgUrl,
                                           String bigImageUrl, List<MediaTrack> tracks) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, title);
        metadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);
        metadata.putString(MediaMetadata.KEY_STUDIO, studio);
        // The small image is added before the big one, so receivers find them by position. When
        // both are set, the small image is index 0 and the big one index 1; when only bigImageUrl
        // is set, it sits at index 0.
        if (!TextUtils.isEmpty(imgUrl)) {
            metadata.addImage(new WebImage(Uri.parse(imgUrl)));
        }
        if (!TextUtils.isEmpty(bigImageUrl)) {
            metadata.addImage(new WebImage(Uri.parse(bigImageUrl)));
        }
        // The duration is multiplied by the long 1000L, so the product is computed in long and
        // cannot overflow an int. For example 7200 s becomes 7200000 ms.
        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType)
                .setMetadata(metadata)
                .setMediaTracks(tracks)
                .setStreamDuration(duration * 1000L)
                .build();
    }
}
