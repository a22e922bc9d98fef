package air.ECBTrumpAndroids;

import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

/**
 * The launcher. BaseActivity reads the ad configuration; each banner it reports is put on screen.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomEventListener(new OnCustomEventListener() {
            @Override
            public void onEvent(AdView adView) {
                addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        showInterstitial(true);
        super.onBackPressed();
    }
}
