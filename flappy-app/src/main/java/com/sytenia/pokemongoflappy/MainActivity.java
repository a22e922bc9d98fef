package com.sytenia.pokemongoflappy;

import android.os.Bundle;

/**
 * The launcher. BaseActivity reads or restores the ad configuration; the banner goes into
 * relativeAdView, and back presses go through setBackPressed.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadBannerView();
    }

    @Override
    public void onBackPressed() {
        setBackPressed();
    }
}
