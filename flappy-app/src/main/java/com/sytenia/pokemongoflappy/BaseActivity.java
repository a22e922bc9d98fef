/*
 * Chooses and shows ads for each screen that extends this activity, using a configuration list
 * shared through UIHelper.adsArrayList. setupAds, run from onCreate, fills that list from the copy
 * saved in preferences. Only when the list is still empty does it register a Firebase Realtime
 * Database listener on the child named by URL; that listener refills the list, saves it and calls
 * loadAds. loadAds builds the AdMob banner and interstitial and starts StartApp, recording in
 * NAME_ADS which network serves interstitials. showInterstitial, setBackPressed and loadBannerView
 * then use that state to show ads on back presses, ask for a rating every few presses and place
 * the banner.
 */
package com.sytenia.pokemongoflappy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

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

public class BaseActivity extends FragmentActivity {
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    private OnCustomEventListener mListener;
    /**
     * Static, so UIHelper's store links can read it without an activity; each onCreate sets it
     * again.
     */
    public static String PACKAGE_NAME;
    private DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
    private ValueEventListener adsListener;
    public String ADMOD = "admod";
    public String START_APP = "startapp";
    /**
     * Empty until loadAds accepts an entry with an interstitial id; once set to admod, it is not
     * replaced by startapp.
     */
    public String NAME_ADS = "";
    public String URL = "Ads-webview";

    /**
     * loadBannerView installs one when no banner exists yet, so a banner built later still reaches
     * the layout.
     */
    public void setCustomEventListener(OnCustomEventListener eventListener){
        mListener = eventListener;
    }

    /**
     * Each call builds a new interstitial in place of the previous one and starts loading it at
     * once.
     */
    public void setupAdMob(String adsId) {
        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(adsId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loading the next ad on close keeps one ready for the following showInterstitial
                // call.
                requestNewInterstitial(mInterstitialAd);
            }
        });

        requestNewInterstitial(mInterstitialAd);
    }

    /**
     * Only null is rejected here, since loadAds already skips empty ids. Without a listener, the
     * banner can still be reached through getAdView.
     */
    public void setupBanner(String bannerId) {
        if (bannerId != null) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(bannerId);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            if (mListener != null) {
                mListener.onEvent(adView);
            }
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
        if (adsListener != null) {
            mDatabase.child(URL).removeEventListener(adsListener);
        }
        super.onDestroy();
    }

    public void loadAds() {
        // Reset so that a list with no usable entry leaves no network chosen.
        NAME_ADS = "";
        if (UIHelper.adsArrayList != null && UIHelper.adsArrayList.size() > 0) {
            for (Ads ads : UIHelper.adsArrayList) {
                if (ads.nameAds.equals(ADMOD)) {
                    // The banner does not depend on the interstitial: an admod entry with only a
                    // banner id builds the banner but leaves NAME_ADS unchanged.
                    if (ads.banner != null && !ads.banner.equals("")) {
                        setupBanner(ads.banner);
                    }
                    if (ads.interstitialId != null && !ads.interstitialId.equals("")) {
                        NAME_ADS = ADMOD;
                        setupAdMob(ads.interstitialId);
                    }

                } else if (ads.nameAds.equals(START_APP)) {
                    if (ads.interstitialId != null && !ads.interstitialId.equals("")) {
                        // AdMob takes priority whatever the order: startapp then admod ends as
                        // admod through the assignment above, and admod then startapp keeps admod.
                        // StartApp is still initialised, so it can serve back-press and fallback
                        // ads.
                        if (!NAME_ADS.equals(ADMOD)) NAME_ADS = START_APP;
                        StartAppSDK.init(this, ads.interstitialId, true);
                    }
                }
            }
        }
    }

    public void setupAds() {
        Query adsQuery = mDatabase.child(URL);
        // A fresh process holds an empty list, so the saved list is loaded first. loadArray always
        // returns a list, possibly empty.
        if (UIHelper.adsArrayList == null || UIHelper.adsArrayList.size() == 0) {
            UIHelper.adsArrayList = UIHelper.loadArray(this);
        }
        // Registers the database listener only when neither memory nor the saved copy has entries;
        // once a list is saved, later processes skip the database and use the saved copy.
        if (UIHelper.adsArrayList == null || UIHelper.adsArrayList.size() == 0) {
            adsListener = adsQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Firebase returns a List only when the node's children have array-style
                    // integer keys.
                    ArrayList<Object> entries = (ArrayList<Object>) dataSnapshot.getValue();
                    // A missing node leaves the shared list and the saved copy untouched and does
                    // not call loadAds, so NAME_ADS stays empty.
                    if (entries != null) {
                        // The shared list takes the node's entries once, whichever listener runs.
                        UIHelper.adsArrayList.clear();
                        for (Object obj : entries) {
                            // Skips entries that are not objects, such as null slots for missing
                            // indices.
                            if (obj instanceof Map) {
                                Map<String, Object> mapObj = (Map<String, Object>) obj;
                                Ads ads = new Ads();
                                ads.id = (Long) mapObj.get("id");
                                ads.interstitialId = (String) mapObj.get("interstitial");
                                ads.nameAds = (String) mapObj.get("name");
                                if (mapObj.get("banner") != null) {
                                    ads.banner = (String) mapObj.get("banner");
                                }
                                UIHelper.adsArrayList.add(ads);
                                Log.i("interstitialId", ads.interstitialId + ":" + UIHelper.adsArrayList.size());
                            }
                        }
                        // Saved before loadAds so that the next process can read the list without
                        // waiting for the database.
                        UIHelper.saveArray(BaseActivity.this,UIHelper.adsArrayList);
                        loadAds();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        } else {
            // Saved or in-memory entries are used directly, and no listener is registered.
            loadAds();
        }
    }

    /**
     * A back press always goes to StartApp, whatever NAME_ADS holds. Otherwise AdMob shows its
     * interstitial when it is loaded and falls back to StartApp when it is not; with NAME_ADS
     * empty, nothing is shown.
     */
    public void showInterstitial(boolean isOnBackPressed) {
        if (isOnBackPressed) {
            StartAppAd.onBackPressed(this);
        }else if (NAME_ADS.equals(ADMOD)) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }else{
                StartAppAd.showAd(this);
            }
        } else if (NAME_ADS.equals(START_APP)) {
            StartAppAd.showAd(this);
        }
    }

    /**
     * Counts back presses in this activity class's preferences and asks for a rating every sixth
     * press until the user rates. From 0, the press opens the dialog and stores 1 instead of going
     * back. Values 1 to 4 step up by one and 5 wraps to 0, and each of these presses shows a
     * StartApp ad and goes back. So the stored values run 0, 1, 2, 3, 4, 5, 0, and the dialog
     * opens on the first and seventh presses.
     */
    public void setBackPressed() {
        int rateValue = UIHelper.readValueRating(BaseActivity.this);
        // The rating dialog stores -1 or -2 once it is submitted, which ends the prompting.
        if (rateValue == -1 || rateValue == -2) {
            showInterstitial(true);
            super.onBackPressed();
        } else {
            if (rateValue == 0) {
                UIHelper.WriteValueRating(BaseActivity.this, rateValue+1);
                // The dialog takes the place of going back. Dismissing it finishes the activity,
                // and submitting it replaces the stored 1 with -1 or -2.
                UIHelper.openRatingDialog(BaseActivity.this);

            } else if (rateValue == 5) {
                UIHelper.WriteValueRating(BaseActivity.this, 0);
                showInterstitial(true);
                super.onBackPressed();
            } else {
                UIHelper.WriteValueRating(BaseActivity.this, rateValue + 1);
                showInterstitial(true);
                super.onBackPressed();
            }
        }
    }

    public void loadBannerView() {
        // Must run after setContentView so that relativeAdView can be found; without that view,
        // nothing happens.
        final RelativeLayout relativeAdView = findViewById(R.id.relativeAdView);
        if (relativeAdView != null) {
            // Stays hidden until a banner is attached.
            relativeAdView.setVisibility(View.GONE);
            if (getAdView() != null) {
                relativeAdView.setVisibility(View.VISIBLE);
                relativeAdView.addView(getAdView());
            } else {
                // No banner exists yet, so this listener attaches it when setupBanner builds one
                // later.
                setCustomEventListener(new OnCustomEventListener() {
                    @Override
                    public void onEvent(AdView adView) {
                        if (adView != null) {
                            relativeAdView.setVisibility(View.VISIBLE);
                            relativeAdView.addView(adView);
                        }
                    }
                });
            }
        }
    }
}
