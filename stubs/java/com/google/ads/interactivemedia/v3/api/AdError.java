// Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.AdError (the no-AdMediaInfo 3.10-era API
// is not served): the error an AdErrorEvent carries. No ads are served, so none is made.
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {

    private AdError() {
    }
}
