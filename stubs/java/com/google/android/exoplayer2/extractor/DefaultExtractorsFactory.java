// Stand-in for ExoPlayer 2.9's com.google.android.exoplayer2.extractor.DefaultExtractorsFactory (library
// not served with this API): the stand-in player extracts nothing.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
