// Stand-in for the Google Mobile Ads AdSize: ads are a service that is not rebuilt here.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
