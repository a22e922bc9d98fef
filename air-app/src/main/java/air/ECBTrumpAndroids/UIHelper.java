/*
 * Stores a rating counter in the calling activity's private preferences and shows a star-rating
 * dialog whose result is written back to that counter. Activity.getPreferences keys its file by
 * the activity's class, so each activity class keeps its own counter. A rating of three stars or
 * more stores -1 and opens the app's store page, a lower one stores -2, and any dismissal of the
 * dialog finishes the activity.
 */
package air.ECBTrumpAndroids;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.Toast;

public class UIHelper {
    public static String STARTAPP_ID = "";
    public static String RATING       = "RATING";
    public static String FIREBASE_URL       = " https://ads-project.example/Ads";

    /**
     * commit writes synchronously, so the value can be read as soon as this returns.
     */
    public static void WriteValueRating(Activity context, int value) {
        SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(RATING, value);
        editor.commit();
    }

    /**
     * Reads the RATING key as a string and returns an empty string when it has never been written.
     */
    public static String readValueAds(Activity context) {
        SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
        return sharedPref.getString(RATING, "");
    }

    /**
     * Writes the same RATING key as the int overload, so the reader used must match the type last
     * written.
     */
    public static void WriteValueRating(Activity context, String value) {
        SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(RATING, value);
        editor.commit();
    }

    /**
     * Returns 0 when the key has never been written.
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
                        // ActivityNotFoundException falls through to the web page for the same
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
        // Covers every dismissal, from either submit path or a back-button cancel, so closing the
        // dialog in any way also closes the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                context.finish();
            }
        });
    }
}
