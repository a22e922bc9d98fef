package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for StartApp, an ad service not rebuilt here: each call logs the app id of the last
 * StartAppSDK.init.
 */
public class StartAppAd {
    public static void showSplash(Activity activity, Bundle savedInstanceState) {
        Log.i("StartAppAd", "showSplash " + StartAppSDK.appId);
    }

    public static void showAd(Context context) {
        Log.i("StartAppAd", "showAd " + StartAppSDK.appId);
    }

    public static void onBackPressed(Context context) {
        Log.i("StartAppAd", "onBackPressed " + StartAppSDK.appId);
    }
}
