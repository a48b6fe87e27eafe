// Stand-in for the outside ad SDK's AdRequest (not rebuilt: nothing is fetched). Only what
// AdManager calls.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
