package com.google.android.gms.ads;

/**
 * Stand-in for AdMob, an ad service not rebuilt here: told when an interstitial is closed.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
