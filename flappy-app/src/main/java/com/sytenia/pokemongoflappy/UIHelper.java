/*
 * Static helpers shared by the activities: a rating counter and an ads string kept in the calling
 * activity's private preferences, a star-rating dialog, links to the store, and a process-wide ads
 * list with a saved copy. The list is kept in the default shared preferences as a Status_size
 * count plus one JSON string per entry under Status_0, Status_1 and so on. saveArray writes those
 * strings through toString, and loadArray reads them back through parseJsonAds. Because
 * getPreferences keys its file by activity class, each activity class has its own rating counter,
 * while the saved list is shared by the whole app.
 */
package com.sytenia.pokemongoflappy;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UIHelper {
    public static String STARTAPP_ID = "";
    public static String RATING       = "RATING";
    /**
     * Key for the ads string in the activity's private preferences, separate from the list that
     * saveArray keeps in the default preferences.
     */
    public static String ADS       = "ADS";
    public static String FIREBASE_URL       = " https://ads-project.example/Ads";
    /**
     * Publisher name used in openPlayStore's search queries.
     */
    public static String devName = "SampleDev";
    /**
     * Shared by every BaseActivity in the process; it starts empty, and BaseActivity.setupAds
     * replaces or refills it.
     */
    public static ArrayList<Ads> adsArrayList = new ArrayList<Ads>();
    /**
     * commit writes synchronously, so setBackPressed reads the new count at once.
     */
    public static void WriteValueRating(Activity context, int value) {
        SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(RATING, value);
        editor.commit();
    }

    /**
     * Returns an empty string when no ads value has been written.
     */
    public static String readValueAds(Activity context) {
        SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
        return sharedPref.getString(ADS, "");
    }

    public static void WriteValueAds(Activity context, String value) {
        SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ADS, value);
        editor.commit();
    }

    /**
     * Returns 0 when the key has never been written, which puts the counter at the rating prompt.
     */
    public static int readValueRating(Activity context) {
        SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
        return sharedPref.getInt(RATING, 0);
    }

    public static void openRatingDialog(final Activity context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ratingbar);
        final RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);

        View btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rating of 3.0 takes the store path; 2.5 stores -2.
                if (ratingBar.getRating() >= 3) {
                    UIHelper.WriteValueRating(context, -1);
                    Toast.makeText(context, "Thank you for your valuable feedback \n Please rate this app on Google Play Store", Toast.LENGTH_LONG).show();
                    try {
                        // The market scheme opens the store app; when no app handles it,
                        // ActivityNotFoundException falls back to the web page for the same
                        // package.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BaseActivity.PACKAGE_NAME)));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + BaseActivity.PACKAGE_NAME)));
                    }
                    dialog.dismiss();
                    Log.i("PACKAGE_NAME", BaseActivity.PACKAGE_NAME);
                } else {
                    UIHelper.WriteValueRating(context, -2);
                    Toast.makeText(context, "Thank you for your valuable feedback", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        // Every dismissal, from either submit path or a back-button cancel, finishes the calling
        // activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                context.finish();
            }
        });
    }

    /**
     * Searches the store for this publisher's apps, falling back to the web search when no app
     * handles the market scheme.
     */
    public static void openPlayStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + devName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + devName)));
        }
    }

    /**
     * The keys are nameAds and interstitialId, not the database's name and interstitial, and
     * parseJsonAds reads these same keys. On a JSONException, the error is logged and the fields
     * put so far are returned.
     */
    public static String toString(Ads ads) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("id", ads.id);
            obj.put("nameAds", ads.nameAds);
            obj.put("interstitialId", ads.interstitialId);
            obj.put("banner", ads.banner);

        } catch (JSONException e) {

            Log.e("toString", e.toString());
        }

        return obj.toString();
    }

    /**
     * Every key but banner is required, as toString leaves out a null banner. A missing key
     * throws, and null is returned.
     */
    public static Ads parseJsonAds(String value) {


        try {
            // loadArray passes null for a missing Status_i key; null is returned and that entry is
            // skipped.
            if (value == null) return null;
            JSONObject obj = new JSONObject(value);
            Ads ads = new Ads();
            ads.id = obj.getLong("id");
            ads.nameAds = obj.getString("nameAds");
            ads.interstitialId = obj.getString("interstitialId");
            ads.banner = obj.optString("banner", null);
            return ads;
        } catch (JSONException e) {

            Log.e("toString", e.toString());
        }

        return null;
    }


    /**
     * Writes the count first, then each entry at its index, and returns the commit result. Keys
     * past the new count stay in place but are never read: saving three entries and then two keeps
     * Status_2, and loadArray stops at Status_1.
     */
    public static boolean saveArray(Context context, ArrayList<Ads> adsList)
    {
        //get pref to edit status
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        // adsList.size() is the size of the array that we want to store.
        editor.putInt("Status_size", adsList.size());

        for(int i=0;i<adsList.size();i++)
        {
            editor.remove("Status_" + i);
            editor.putString("Status_" + i, toString(adsList.get(i)));
        }
        return editor.commit();
    }
    /**
     * Returns a new list, empty when nothing was saved. Entries that are missing or fail to parse
     * are dropped, so the list can be shorter than Status_size.
     */
    public static ArrayList<Ads> loadArray(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        //start from scratch
        ArrayList<Ads> adsList = new ArrayList<Ads>();
        int size = sharedPref.getInt("Status_size", 0);
        for(int i=0;i<size;i++)
        {
            String value = sharedPref.getString("Status_" + i, null);
            Ads ads = parseJsonAds(value);
            if (ads != null) {
                adsList.add(ads);
            }
        }
        return adsList;
    }
}
