/*
 * Callback through which setupBanner hands a newly built banner AdView to the screen that places
 * it.
 */
package air.ECBTrumpAndroids;

import com.google.android.gms.ads.AdView;

public interface OnCustomEventListener {
    public void onEvent(AdView adView);
}
