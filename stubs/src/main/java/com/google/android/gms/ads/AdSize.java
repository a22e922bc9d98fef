package com.google.android.gms.ads;

/**
 * Stand-in for AdMob, an ad service not rebuilt here: a banner size.
 */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
