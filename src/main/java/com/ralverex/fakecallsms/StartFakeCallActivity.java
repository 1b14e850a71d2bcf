/*
 * Serves as the app's start screen. On create it may fetch a promotion from a remote JSON service,
 * loads a banner and an interstitial ad, reports a screen view, seeds default callers into a fresh
 * database, and counts launches to decide when to ask for a rating. The promotion is requested
 * only when checkForServerAdsDisplay finds no saved date or at least 72 hours since the last one,
 * and that date is saved only when the user taps OK on the promotion dialog. The start button
 * opens ChooseOptionActivity, finishes this screen and shows the interstitial if it has loaded by
 * then.
 */
package com.ralverex.fakecallsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StartFakeCallActivity extends Activity {

    /**
     * Built in code and added to the layAdMob container.
     */
    private AdView adView;
    /**
     * One request object shared by the banner and the interstitial loads.
     */
    private AdRequest adRequest;
    /**
     * Loaded in onCreate and shown only by displayInterstitialAds.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_fake_call);


        if (checkForServerAdsDisplay()) {
            //Check for ads
            RequestQueue queue = Volley.newRequestQueue(this);
            JsonObjectRequest getRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    "http://promo-service.example/services/service_prank_call.php?method=fake_call_sms",
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The queue exists only for this single request, so it is stopped once
                            // an answer or error arrives.
                            queue.stop();
                            try {
                                // The answer comes back asynchronously, so no dialog is shown over
                                // a screen that is already closing.
                                if (!isFinishing()) {
                                    // getString throws JSONException for a missing key, which the
                                    // empty catch below swallows, so a malformed answer simply
                                    // shows nothing.
                                    final String package_name = response.getString("package");
                                    // The "result" field must be exactly the string "true", and
                                    // the promoted package must not already be on the device.
                                    if (response.getString("result").equals("true") && !isAppInstalled(package_name, StartFakeCallActivity.this)) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(StartFakeCallActivity.this);
                                        builder.setMessage(response.getString("message"))
                                                .setCancelable(false)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
                                                        // The dialog is not cancelable and has only this
                                                        // button, so tapping OK is what starts the 72-hour
                                                        // wait.
                                                        GamePreferences.saveLastDateAdShown(StartFakeCallActivity.this);
                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                }
                            } catch (JSONException e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures leave the saved date unchanged, so the next launch asks the server
                    // again.
                    queue.stop();
                }
            });


            queue.add(getRequest);

        }

        adRequest = new AdRequest.Builder().build();

        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        // The banner needs its size and unit id set before loadAd.
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");
        LinearLayout layAdMob = findViewById(R.id.layAdMob);
        layAdMob.addView(adView);
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(adRequest);

        // The cast requires the app's Application to be FakeCallSMSApplication.
        Tracker t = ((FakeCallSMSApplication) getApplication()).getTracker(FakeCallSMSApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Start Fake Call");
        t.send(new HitBuilders.AppViewBuilder().build());


        final MySQLiteHelper db = new MySQLiteHelper(this);

        // Seed the default callers on first launch
        if (!doesDatabaseExist(getApplication(), "CallDB1")) {
            db.addCallItem(new CallItem("UNKNOWN",
                    "+001 555 010 0001",
                    "img_blank", 1));

            db.addCallItem(new CallItem("My Love",
                    "+001 555 010 0002",
                    "img_woman", 1));

            db.addCallItem(new CallItem("Pizza delivery",
                    "+001 555 010 0003",
                    "img_pizza", 1));

            db.addCallItem(new CallItem("Boss",
                    "+001 555 010 0004",
                    "img_boss", 1));
        }


        // The count is read before the increment below. For example, a stored 4 shows no dialog
        // and saves 5, and the next launch sees 5 and prompts.
        int numLaunches = GamePreferences.restoreNumGameLaunch(this);
        boolean isFiveStar = GamePreferences.restoreIsFiveStarRating(this);
        if (isFiveStar == false) {
            // Prompts happen only at these counts and stop for good once a five-star rating is
            // saved.
            if ((numLaunches == 5) || (numLaunches == 8) || (numLaunches == 13) || (numLaunches == 18) || (numLaunches == 28)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Checked again after the one-second delay, since the user may have left
                        // the screen meanwhile.
                        if (!isFinishing())
                            showRateUsDialog();
                    }
                }, 1000);
            }
        }
        GamePreferences.saveNumGameLaunch(this, numLaunches + 1);
    }


    /**
     * Returns true when no date was ever saved (time 0) or at least 72 whole hours have passed.
     */
    private boolean checkForServerAdsDisplay() {

        Calendar cal = Calendar.getInstance();
        Date currentTime = cal.getTime();

        Date dateAdShowedLastTime = GamePreferences.restoreLastDateAdShown(this);
        if (dateAdShowedLastTime.getTime() == 0) {
            return true;
        }

        // Integer division truncates to whole hours, so 71.9 hours gives 71 and returns false,
        // while 72.0 gives 72 and returns true.
        long diff = (currentTime.getTime() - dateAdShowedLastTime.getTime()) / (1000 * 60 * 60);

        if (diff >= 72) {
            return true;
        } else {
            return false;
        }
    }

    public void OnStartPrankCall(View v) {
        Intent myIntent = new Intent(StartFakeCallActivity.this, ChooseOptionActivity.class);
        startActivity(myIntent);
        // Finishing removes this screen from the back stack, so Back from the next screen does not
        // return here.
        this.finish();

        // The ad shows only if it has loaded by now; otherwise nothing is shown and no new load is
        // made.
        displayInterstitialAds();
    }

    private void showRateUsDialog() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        final View customDialogView = inflater.inflate(R.layout.dialog_rate, null, false);
        final RatingBar ratingBar = customDialogView.findViewById(R.id.ratingBar);
        // Starts from zero, so the first touch always counts as a change and reaches the listener.
        ratingBar.setRating(0);
        builder.setCancelable(false);
        builder.setView(customDialogView);
        final AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        ratingBar
                .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    public void onRatingChanged(RatingBar ratingBar,
                                                float rating, boolean fromUser) {
                        // Only exactly five stars opens the store page and saves the flag. A lower
                        // rating shows a toast, so the prompt returns at the next listed launch
                        // count.
                        if (rating == 5f) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralverex.fakecallsms")));
                            GamePreferences.saveIsFiveStarRating(StartFakeCallActivity.this, true);
                        } else {
                            Toast.makeText(getApplicationContext(), "Thanks for rating your rating", Toast.LENGTH_LONG)
                                    .show();
                        }
                        // Any rating change closes the dialog, which can't be dismissed otherwise.
                        mAlertDialog.dismiss();

                    }
                });
    }

    public static boolean isAppInstalled(String packageName, Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        boolean app_installed = false;
        try {
            // A NameNotFoundException means the package is not installed, and that is the only
            // failure this method catches.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public void displayInterstitialAds() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    /**
     * Resolves the name inside the app's database directory, so this checks only that the file
     * exists, not that it holds any rows.
     */
    public boolean doesDatabaseExist(ContextWrapper context, String dbName) {
        File dbFile = context.getDatabasePath(dbName);
        return dbFile.exists();
    }
}
