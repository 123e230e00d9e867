// Stand-in for Google's ad SDK (not served by any registry): only the members the app calls.
package com.google.android.gms.ads;

public final class AdRequest {
    /** What a load reports to its listener: no ad is ever served here. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
