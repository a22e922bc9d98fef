/*
 * Holds one ad configuration entry. BaseActivity builds these from database maps into
 * UIHelper.adsArrayList; banner stays null when a map has none.
 */
package com.sytenia.pokemongoflappy;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Ads {
    public Long id;
    public String nameAds;
    public String interstitialId;
    public String banner = null;

    public Ads() {
    }

    public Ads(Long id, String nameAds, String interstitialId, String banner) {
        this.id = id;
        this.nameAds = nameAds;
        this.interstitialId = interstitialId;
        this.banner = banner;
    }
}
