// Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.AdErrorEvent (the no-AdMediaInfo
// 3.10-era API is not served): an ad error and the request context it belongs to.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {

    AdError getError();

    Object getUserRequestContext();
}
