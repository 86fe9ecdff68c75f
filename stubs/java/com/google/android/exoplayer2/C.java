// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.C (library not served with this API):
// the content type constants and the unset time.
package com.google.android.exoplayer2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class C {

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /** Marks an int holding one of the TYPE_* values. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentType {
    }

    private C() {
    }
}
