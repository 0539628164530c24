// Stand-in for the ad service's AdRequest (not served here): carries nothing, since no ad loads.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
