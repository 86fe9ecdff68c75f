// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.extractor.ExtractorsFactory (library not
// served with this API): the stand-in player extracts nothing, so the type has no members.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
