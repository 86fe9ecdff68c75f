/*
 * Builds the Cast setup each time the framework asks for it, with nothing kept between calls. A
 * notification options object and a media options object both point at ExpandedControlsActivity.
 * The outer CastOptions joins them to the stock media receiver.
 */
package com.oblemex.interactvtymobile.oblemex;

import android.content.Context;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ExpandedControlsActivity;

import java.util.List;

/**
 * Cast settings that CastContext reads through the manifest's OPTIONS_PROVIDER_CLASS_NAME entry:
 * the default media receiver plays the content URLs, and the media notification and mini
 * controller open ExpandedControlsActivity.
 */
public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        // Tapping the media notification opens ExpandedControlsActivity. The same class name goes
        // to the expanded controller below, so both routes reach one screen.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                .build();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();
        // DEFAULT_MEDIA_RECEIVER_APPLICATION_ID selects Cast's stock receiver, which needs no
        // receiver application of its own.
        return new CastOptions.Builder()
                .setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
