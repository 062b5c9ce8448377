// Stand-in for the ad service's banner sizes, which can't be had here: only the banner is called.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
