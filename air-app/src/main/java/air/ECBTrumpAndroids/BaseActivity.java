/*
 * Loads an ad configuration from the Firebase Realtime Database child named by URL and sets up
 * AdMob or StartApp from it for each screen that extends this activity. onCreate records the
 * package name and registers a value listener. Each delivery turns the node's entries into Ads
 * objects in adsArrayList and calls loadAds, which builds the interstitial and banner or starts
 * StartApp and records the chosen network in NAME_ADS. showInterstitial later reads NAME_ADS to
 * decide which network shows an ad, and onDestroy removes the listener.
 */
package air.ECBTrumpAndroids;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;
import java.util.Map;

public class BaseActivity extends Activity{
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    private OnCustomEventListener mListener;
    /**
     * Static, so UIHelper's store links can read it without an activity; each onCreate overwrites
     * it with the application's package name.
     */
    public static String PACKAGE_NAME;
    private DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
    /**
     * Owned by the database listener, which clears and refills it; loadAds only reads it.
     */
    private ArrayList<Ads> adsArrayList = new ArrayList<Ads>();
    private ValueEventListener adsListener;
    public String ADMOD = "admod";
    public String START_APP = "startapp";
    /**
     * Empty until loadAds accepts an entry with a non-empty interstitial id; while it is empty,
     * showInterstitial shows nothing.
     */
    public String NAME_ADS = "";
    public String URL = "Ads-donald";
    /**
     * Must be set before loadAds reaches an AdMob entry with a non-empty banner id, since
     * setupBanner calls this listener directly.
     */
    public void setCustomEventListener(OnCustomEventListener eventListener){
        mListener = eventListener;
    }

    /**
     * Each call builds a new interstitial in place of the previous one and starts loading it at
     * once, so showInterstitial can find it ready.
     */
    public void setupAdMob(String adsId,String bannerId) {
        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(adsId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requesting the next ad on close keeps one loaded for the following
                // showInterstitial call.
                requestNewInterstitial(mInterstitialAd);
            }
        });

        requestNewInterstitial(mInterstitialAd);
    }

    /**
     * A null or empty id creates no banner and leaves adView unchanged.
     */
    public void setupBanner(String bannerId) {
        if (bannerId != null && !bannerId.equals("")) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(bannerId);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // Hands the new banner to the listener so the screen can attach it; each call makes a
            // fresh AdView.
            mListener.onEvent(adView);
        }
    }

    public AdView getAdView() {
        return adView;
    }

    private void requestNewInterstitial(InterstitialAd interstitialAd) {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PACKAGE_NAME  = getApplicationContext().getPackageName();
        setupAds();
    }

    @Override
    protected void onDestroy() {
        // The listener holds this activity, so it stops with it.
        mDatabase.child(URL).removeEventListener(adsListener);
        super.onDestroy();
    }

    public void loadAds() {
        NAME_ADS = "";
        if (adsArrayList != null && adsArrayList.size() > 0) {
            // Every entry is processed, and each accepted one overwrites NAME_ADS, so the last one
            // wins: admod then startapp, both with ids, sets up both SDKs and leaves NAME_ADS as
            // startapp.
            for (Ads ads : adsArrayList) {
                if (ads.nameAds.equals(ADMOD)) {
                    if (ads.interstitialId != null && !ads.interstitialId.equals("")) {
                        setupAdMob(ads.interstitialId,ads.banner);
                        setupBanner(ads.banner);
                        NAME_ADS = ADMOD;
                    }
                } else if (ads.nameAds.equals(START_APP)) {
                    if (ads.interstitialId != null && !ads.interstitialId.equals("")) {
                        // The entry's interstitial value serves as the StartApp app id here.
                        StartAppSDK.init(this, ads.interstitialId, true);
                        StartAppAd.showSplash(this, null);
                        NAME_ADS = START_APP;
                    }
                }
            }
        }
    }

    public void setupAds() {
        Query adsQuery = mDatabase.child(URL);
        // The listener fires once with the current value and again on every change, until onDestroy.
        // Each call replaces adsArrayList with the node's entries, then reruns loadAds over them.
        adsListener = adsQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firebase returns a List only when the node's children have array-style integer
                // keys.
                ArrayList<Object> entries = (ArrayList<Object>) dataSnapshot.getValue();
                // Cleared before refilling so that entries removed from the database drop out; a
                // missing node leaves the list empty, and loadAds then only resets NAME_ADS.
                adsArrayList.clear();
                if (entries != null) {
                    for (Object obj : entries){
                        // Skips entries that are not objects, such as the null slots Firebase
                        // leaves for missing indices.
                        if (obj instanceof Map) {
                            Map<String, Object> mapObj = (Map<String, Object>) obj;
                            Ads ads = new Ads();
                            ads.id = (Long) mapObj.get("id");
                            ads.interstitialId = (String) mapObj.get("interstitial");
                            ads.nameAds = (String) mapObj.get("name");
                            if (mapObj.get("banner") != null) {
                                ads.banner = (String) mapObj.get("banner");
                            }
                            adsArrayList.add(ads);
                            Log.i("interstitialId", ads.interstitialId+":"+adsArrayList.size());
                        }
                    }
                }
                // Runs on every change, so a new configuration rebuilds the interstitial and
                // banner.
                loadAds();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * AdMob shows only an ad that has finished loading and otherwise does nothing; isOnBackPressed
     * matters only for StartApp.
     */
    public void showInterstitial(boolean isOnBackPressed) {
        if (NAME_ADS.equals(ADMOD)) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        } else if (NAME_ADS.equals(START_APP)) {
            if (isOnBackPressed) {
                StartAppAd.onBackPressed(this);
            } else {
                StartAppAd.showAd(this);
            }
        }
    }
}
