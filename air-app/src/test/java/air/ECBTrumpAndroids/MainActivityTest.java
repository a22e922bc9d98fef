/*
 * Runs the launcher under Robolectric against the database node Ads-donald and checks both ad
 * networks and the rating dialog. Each test writes a config with putConfig and starts MainActivity
 * with start. It then asserts NAME_ADS, the log lines recorded under the InterstitialAd, AdView,
 * StartAppSDK and StartAppAd tags, and whether the activity is finishing. Rating tests drive the
 * dialog through rate, then inspect the stored RATING value, toasts and started intents.
 */
package air.ECBTrumpAndroids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.RatingBar;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
     * Builds one element in the map shape onDataChange reads. A null banner leaves Ads.banner
     * null, because the reader copies the banner only when it is non-null.
     */
    static Map<String, Object> entry(long id, String name, String interstitial, String banner) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("name", name);
        map.put("interstitial", interstitial);
        map.put("banner", banner);
        return map;
    }

    /**
     * Replaces the whole node with a list of entries, matching the array the activity casts the
     * snapshot to. Idling the main looper lets a registered listener run, so a second call on a
     * running activity reruns loadAds.
     */
    static void putConfig(Object... entries) {
        FirebaseDatabase.getInstance().getReference().child("Ads-donald")
                .setValue(new ArrayList<Object>(Arrays.asList(entries)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setupActivity runs the activity up to resume. The extra idle drains posted callbacks, so the
     * first onDataChange has run before assertions.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Keeps only the messages for one tag, in logged order, so whole-list assertions also catch
     * extra or repeated calls.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startLoadsAdMobAndPlacesTheBanner() {
        putConfig(entry(1, "admod", "inter-1", "banner-1"));
        MainActivity activity = start();

        assertEquals("admod", activity.NAME_ADS);
        assertEquals(Arrays.asList("loadAd inter-1"), logs("InterstitialAd"));
        assertEquals(Arrays.asList("loadAd banner-1"), logs("AdView"));
        assertNotNull(activity.getAdView().getParent());
        // The banner is child 0 of the content frame because MainActivity never sets a layout and
        // adds the banner with addContentView.
        assertSame(activity.getAdView(), ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void loadAdsSkipsUnusableEntriesAndTheLastUsableWins() {
        // Entries 2 and 3 have an empty or null interstitial id and are skipped. Entry 1 still
        // loads its interstitial, and entry 4 is the last usable entry, so NAME_ADS ends as
        // startapp.
        putConfig(entry(1, "admod", "inter-1", null), entry(2, "startapp", "", null),
                entry(3, "admod", null, "banner-3"), entry(4, "startapp", "app-4", null));
        MainActivity activity = start();

        assertEquals("startapp", activity.NAME_ADS);
        assertEquals(Arrays.asList("init app-4"), logs("StartAppSDK"));
        assertEquals(Arrays.asList("showSplash app-4"), logs("StartAppAd"));
        assertEquals(Arrays.asList("loadAd inter-1"), logs("InterstitialAd"));
        // Entry 3's banner is never set up, because its null interstitial id skips the whole
        // entry.
        assertTrue(logs("AdView").isEmpty());
    }

    @Test
    public void anEmptyBannerIdMakesNoBanner() {
        // The empty banner string still sets NAME_ADS to admod, but setupBanner returns early, so
        // getAdView stays null.
        putConfig(entry(1, "admod", "inter-1", ""));
        MainActivity activity = start();

        assertEquals("admod", activity.NAME_ADS);
        assertNull(activity.getAdView());
        assertTrue(logs("AdView").isEmpty());
    }

    @Test
    public void noNodeLeavesNoNetworkAndServesNothing() {
        // With no config written, the read finds no entries and loadAds leaves NAME_ADS empty, so
        // neither call reaches an ad network.
        MainActivity activity = start();
        activity.showInterstitial(false);
        activity.onBackPressed();

        assertEquals("", activity.NAME_ADS);
        assertTrue(logs("StartAppAd").isEmpty());
        assertTrue(logs("InterstitialAd").isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aChangeOfTheNodeReachesTheRunningApp() {
        putConfig(entry(1, "admod", "inter-1", null));
        MainActivity activity = start();
        // The listener is still registered, so this write reruns loadAds and the StartApp entry
        // replaces AdMob.
        putConfig(entry(2, "startapp", "app-2", null));

        assertEquals("startapp", activity.NAME_ADS);
        assertEquals(Arrays.asList("init app-2"), logs("StartAppSDK"));
    }

    @Test
    public void aDestroyedActivityNoLongerListens() {
        putConfig(entry(1, "admod", "inter-1", null));
        // destroy runs onDestroy, which removes the listener, so the later write causes no
        // StartApp init.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        putConfig(entry(2, "startapp", "app-2", null));

        assertTrue(logs("StartAppSDK").isEmpty());
    }

    @Test
    public void backPressServesTheAdMobInterstitialThenLeaves() {
        putConfig(entry(1, "admod", "inter-1", null));
        MainActivity activity = start();
        activity.onBackPressed();

        // Closing the shown ad loads the next one.
        assertEquals(Arrays.asList("loadAd inter-1", "show inter-1", "loadAd inter-1"), logs("InterstitialAd"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startAppServesShowAdOrItsBackPressVariant() {
        putConfig(entry(1, "startapp", "app-1", null));
        MainActivity activity = start();
        // showSplash was logged earlier by loadAds. Here, false logs showAd and the back press
        // logs onBackPressed.
        activity.showInterstitial(false);
        activity.onBackPressed();

        assertEquals(Arrays.asList("showSplash app-1", "showAd app-1", "onBackPressed app-1"), logs("StartAppAd"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingCounterStoresIntsAndStrings() {
        MainActivity activity = start();
        assertEquals(0, UIHelper.readValueRating(activity));
        UIHelper.WriteValueRating(activity, 4);
        assertEquals(4, UIHelper.readValueRating(activity));
        // The String overload writes the same RATING key, replacing the stored int.
        UIHelper.WriteValueRating(activity, "rated");
        assertEquals("rated", UIHelper.readValueAds(activity));
    }

    /**
     * Idling after the click lets the dialog's dismiss listener finish the activity before the
     * caller asserts.
     */
    static void rate(MainActivity activity, float stars) {
        UIHelper.openRatingDialog(activity);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void happyRatingOpensTheStoreAndCloses() {
        MainActivity activity = start();
        // Three stars is the lowest rating on the store path, since the check is >= 3.
        rate(activity, 3);

        assertEquals(-1, UIHelper.readValueRating(activity));
        assertEquals("Thank you for your valuable feedback \n Please rate this app on Google Play Store", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=air.ECBTrumpAndroids"), intent.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void happyRatingOpensTheWebPageWhenNoStoreAppAnswers() {
        MainActivity activity = start();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=air.ECBTrumpAndroids"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent resolves, and checkActivities makes the market intent fail, so the
        // catch branch starts the web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate(activity, 5);

        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void lowRatingThanksAndClosesWithoutTheStore() {
        MainActivity activity = start();
        // Two stars is below 3, so -2 is stored and no activity is started.
        rate(activity, 2);

        assertEquals(-2, UIHelper.readValueRating(activity));
        assertEquals("Thank you for your valuable feedback", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dismissingTheRatingDialogFinishesTheActivity() {
        MainActivity activity = start();
        UIHelper.openRatingDialog(activity);
        // Cancelling skips the submit handler, so RATING keeps its default 0, yet the dismiss
        // listener still finishes the activity.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, UIHelper.readValueRating(activity));
        assertTrue(activity.isFinishing());
    }
}
