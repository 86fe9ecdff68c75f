// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.ExoPlaybackException (library not served with
// this API): the error type of Player.EventListener.onPlayerError. The stand-in player never fails.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
}
