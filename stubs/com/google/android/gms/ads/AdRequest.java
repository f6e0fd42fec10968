// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads, not served here). Carries
// nothing: the stand-in ads load nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Lacks the library's builder setters, such as addKeyword.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
