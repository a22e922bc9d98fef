/*
 * Robolectric tests drive MainActivity and UIHelper against the in-memory database and the logging
 * ad stubs, asserting on views, SharedPreferences, started intents, toasts, dialogs and log lines.
 * A typical test writes the remote config with putConfig, starts the activity, then drains the
 * main looper, because the database replacement posts every delivery there instead of calling back
 * at once. Ad behaviour is checked through the tags the stubs log under, gathered by logs. The
 * static adsArrayList is reset before each test so a cache left in memory by one test cannot reach
 * the next.
 */
package com.sytenia.pokemongoflappy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before each test. The database replacement renews itself when the Application changes,
     * but the static list in UIHelper lives as long as the JVM, so it is cleared here to look like
     * a new process.
     */
    @Before
    public void freshProcess() {
        UIHelper.adsArrayList = new ArrayList<Ads>();
    }

    /**
     * Builds one database entry with the database's keys name and interstitial, not the cache's
     * nameAds and interstitialId; a null banner goes into the map as a null value.
     */
    static Map<String, Object> entry(long id, String name, String interstitial, String banner) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("name", name);
        map.put("interstitial", interstitial);
        map.put("banner", banner);
        return map;
    }

    static void putConfig(Object... entries) {
        FirebaseDatabase.getInstance().getReference().child("Ads-webview")
                .setValue(entries.length == 0 ? null : new ArrayList<Object>(Arrays.asList(entries)));
        // setValue only posts the deliveries to the main looper; idling runs them now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A listener added during setup gets its current value only through a posted delivery, so
        // the looper is drained before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        // Collects the messages logged under the tag so far, in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startReadsCachesAndShowsTheAdMobBanner() {
        putConfig(entry(1, "admod", "inter-1", "banner-1"), entry(2, "startapp", "app-2", null));
        // create alone does not idle the looper, so the container can be checked before the
        // database delivery arrives.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        ViewGroup adContainer = (ViewGroup) controller.get().findViewById(R.id.relativeAdView);
        assertEquals(View.GONE, adContainer.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();

        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertSame(activity.getAdView(), adContainer.getChildAt(0));
        assertEquals("admod", activity.NAME_ADS);
        assertEquals(Arrays.asList("loadAd inter-1"), logs("InterstitialAd"));
        assertEquals(Arrays.asList("init app-2"), logs("StartAppSDK"));
        // Both entries reach the SharedPreferences cache written by saveArray.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("Status_size", 0));
    }

    @Test
    public void aNewProcessStartsFromTheCacheWithoutTheDatabase() {
        putConfig(entry(1, "admod", "inter-1", "banner-1"), entry(2, "startapp", "app-2", null));
        start();
        // With the in-memory list cleared and the database path null, only the cache saved by the
        // first start is left as a source.
        UIHelper.adsArrayList = new ArrayList<Ads>();
        putConfig();
        // Dropped so only log lines from the second start are checked.
        ShadowLog.clear();
        MainActivity activity = start();

        assertEquals("admod", activity.NAME_ADS);
        assertSame(activity.getAdView(), ((ViewGroup) activity.findViewById(R.id.relativeAdView)).getChildAt(0));
        assertEquals(Arrays.asList("loadAd banner-1"), logs("AdView"));
        assertEquals(Arrays.asList("init app-2"), logs("StartAppSDK"));
        assertTrue(logs("interstitialId").isEmpty());
    }

    @Test
    public void cacheKeepsEntriesAndSkipsSlotsThatFailToParse() {
        MainActivity activity = start();
        Ads startApp = new Ads(2L, "startapp", "app-2", null);
        UIHelper.saveArray(activity, new ArrayList<Ads>(Arrays.asList(new Ads(1L, "admod", "inter-1", null), startApp)));
        // Overwrites slot 0 with JSON lacking nameAds; getString throws inside parseJsonAds, which
        // returns null, and loadArray skips it, so of Status_size 2 only the startapp entry loads.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("Status_0", "{\"id\":1}").commit();

        ArrayList<Ads> loaded = UIHelper.loadArray(activity);
        assertEquals(1, loaded.size());
        // Compared through their JSON, field by field as toString writes them.
        assertEquals(UIHelper.toString(startApp), UIHelper.toString(loaded.get(0)));
        // toString leaves the null banner out, and optString with a null default brings it back as
        // null.
        assertNull(loaded.get(0).banner);
    }

    @Test
    public void showInterstitialServesAdMobOrStartApp() {
        putConfig(entry(1, "admod", "inter-1", null), entry(2, "startapp", "app-2", null));
        MainActivity activity = start();
        activity.showInterstitial(false);
        activity.showInterstitial(true);

        // The stub's show logs, clears its loaded flag and calls onAdClosed at once, so the
        // expected second loadAd comes within the same showInterstitial call.
        assertEquals(Arrays.asList("loadAd inter-1", "show inter-1", "loadAd inter-1"), logs("InterstitialAd"));
        assertEquals(Arrays.asList("onBackPressed app-2"), logs("StartAppAd"));
    }

    @Test
    public void startAppAloneServesShowAd() {
        putConfig(entry(2, "startapp", "app-2", null));
        MainActivity activity = start();
        activity.showInterstitial(false);

        assertEquals("startapp", activity.NAME_ADS);
        assertEquals(Arrays.asList("showAd app-2"), logs("StartAppAd"));
    }

    @Test
    public void backPressesAskForARatingOnPressesOneAndSevenUntilRated() {
        putConfig(entry(2, "startapp", "app-2", null));
        MainActivity activity = start();
        List<Integer> counter = new ArrayList<Integer>();
        // Reads the stored counter after each press: it rises from 1 to 5, reads 0 after the sixth
        // press and 1 after the seventh.
        for (int press = 1; press <= 7; press++) {
            activity.onBackPressed();
            counter.add(UIHelper.readValueRating(activity));
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 0, 1), counter);
        // Dialogs were shown on the first and seventh press only.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // The StartAppAd tag holds five lines by the end of the seven presses.
        assertEquals(5, logs("StartAppAd").size());

        // -2 is what the dialog stores for a low rating; with it stored, the next press leaves the
        // value, shows no dialog and finishes the activity.
        UIHelper.WriteValueRating(activity, -2);
        activity.onBackPressed();
        assertEquals(-2, UIHelper.readValueRating(activity));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(activity.isFinishing());
    }

    static void rate(MainActivity activity, float stars) {
        UIHelper.openRatingDialog(activity);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.findViewById(R.id.btnSubmit).performClick();
        // Dialog dismissal sends its listener call through a message, so idling lets the dismiss
        // listener's finish take effect before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratingDialogSendsAHappyUserToTheStore() {
        MainActivity activity = start();
        // Four stars takes the branch for ratings of 3 and up, which stores -1.
        rate(activity, 4);

        assertEquals(-1, UIHelper.readValueRating(activity));
        assertEquals("Thank you for your valuable feedback \n Please rate this app on Google Play Store", ShadowToast.getTextOfLatestToast());
        // Robolectric starts intents without resolving them unless activity checks are on, so the
        // market URI is recorded and the web fallback is not reached.
        assertEquals(Uri.parse("market://details?id=com.sytenia.pokemongoflappy"), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingDialogThanksAnUnhappyUserAndCloses() {
        MainActivity activity = start();
        // One star takes the low branch, which stores -2.
        rate(activity, 1);

        assertEquals(-2, UIHelper.readValueRating(activity));
        assertEquals("Thank you for your valuable feedback", ShadowToast.getTextOfLatestToast());
        // The low branch starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openPlayStoreSearchesThePublisherOrFallsBackToTheWeb() {
        MainActivity activity = start();
        UIHelper.openPlayStore(activity);
        // getNextStartedActivity also takes the intent off the queue, so the later assert sees
        // only the second call's intent.
        assertEquals(Uri.parse("market://search?q=pub:SampleDev"), shadowOf(activity).getNextStartedActivity().getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:SampleDev"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a handler for the web search intent only.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, the market intent has no handler and throws
        // ActivityNotFoundException, so openPlayStore falls back to the web URI.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        UIHelper.openPlayStore(activity);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void preferencesKeepAdsAndRatingApart() {
        MainActivity activity = start();
        UIHelper.WriteValueAds(activity, "ads");
        UIHelper.WriteValueRating(activity, 3);

        // RATING and ADS are separate keys in the same per-activity preferences, so writing one
        // leaves the other readable.
        assertEquals("ads", UIHelper.readValueAds(activity));
        assertEquals(3, UIHelper.readValueRating(activity));
    }
}
