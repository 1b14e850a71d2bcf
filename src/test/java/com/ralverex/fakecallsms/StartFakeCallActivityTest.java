/*
 * Robolectric tests of the start screen, StartFakeCallActivity, run with ads and analytics classes
 * that only log and with a local PromoServer. Each test launches the activity through its
 * lifecycle and then checks what it left behind: log lines, rows in the calls table, started
 * intents, toasts and shown dialogs. Values saved through GamePreferences decide whether a
 * promotion or a rate-us dialog appears, so tests write them before launching. The promotions
 * object is shared with the server, so a test can change the reply between launches.
 */
package com.ralverex.fakecallsms;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class StartFakeCallActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server keeps this same object and reads it on every request, so setProperty calls made
     * after startup change the next reply.
     */
    private final Properties promotions = new Properties();
    private HttpServer promoServer;

    // The proxy settings send every promo request to the stand-in.
    @Before
    public void startPromoServer() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back for the proxy
        // setting.
        promoServer = PromoServer.start(0, promotions);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(promoServer.getAddress().getPort()));
    }

    @After
    public void stopPromoServer() {
        promoServer.stop(0);
    }

    private StartFakeCallActivity launch() {
        // setup() runs create, start, postCreate, resume and visible, so work posted in those
        // callbacks waits on the paused main looper.
        return Robolectric.buildActivity(StartFakeCallActivity.class).setup().get();
    }

    // Launches, runs the main looper 1 s on, then waits up to millis for a dialog.
    private AlertDialog dialogOnLaunch(long millis) throws InterruptedException {
        launch();
        // Advancing the looper clock by one second runs tasks posted with delays of up to one
        // second.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each pass idles the main looper so that results posted back from a background request
        // can run, then sleeps 50 ms of real time. The deadline is wall-clock time, so millis 0
        // still gives at least one check.
        for (long deadline = System.currentTimeMillis() + millis; ; shadowOf(getMainLooper()).idle()) {
            // The latest dialog stays returned after it is dismissed, so isShowing is also
            // required.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            } else if (System.currentTimeMillis() > deadline) {
                return null;
            }
            Thread.sleep(50);
        }
    }

    private AlertDialog rateUsDialogOnLaunch(int numLaunches) throws InterruptedException {
        // An ad date of now holds back the promotion, as the three-day tests show, so any dialog
        // here is the rate-us one; millis 0 waits for no network reply.
        GamePreferences.saveLastDateAdShown(app);
        GamePreferences.saveNumGameLaunch(app, numLaunches);
        return dialogOnLaunch(0);
    }

    private void promote(String result) {
        // The result value is inserted into the JSON unescaped, so it must not contain quotes.
        promotions.setProperty("fake_call_sms",
                "{\"result\": \"" + result + "\", \"package\": \"com.example.prankapp\", \"message\": \"Try it\"}");
    }

    @Test
    public void startScreenAddsBannerToAdRow() {
        ViewGroup layAdMob = launch().findViewById(R.id.layAdMob);
        // instanceof is false for a null child too, so an empty row also fails.
        assertTrue(layAdMob.getChildAt(0) instanceof AdView);
    }

    @Test
    public void analyticsSendsScreenViewAndReportsStartAndStop() {
        Robolectric.buildActivity(StartFakeCallActivity.class).setup().stop();
        // Tracker logs the hit type and then the screen name, so this needs a screen view sent
        // under "Start Fake Call".
        assertEquals("screenview Start Fake Call", ShadowLog.getLogsForTag("Tracker").get(0).msg);
        // The logs are read by index, so the start report must come before the stop report.
        assertEquals("start StartFakeCallActivity", ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg);
        assertEquals("stop StartFakeCallActivity", ShadowLog.getLogsForTag("GoogleAnalytics").get(1).msg);
    }

    @Test
    public void defaultCallersAreStoredOnFirstLaunchOnly() {
        launch();
        launch();
        // Both launches share one database within the test; 4 rows means the defaults went in on
        // the first launch and the second launch added none.
        assertEquals(4, DatabaseUtils.queryNumEntries(new MySQLiteHelper(app).getReadableDatabase(), "calls"));
    }

    @Test
    public void promotionShowsDialogAndOkOpensStoreForThreeDays() throws Exception {
        promote("true");
        AlertDialog dialog = dialogOnLaunch(10000);
        assertEquals("Try it", shadowOf(dialog).getMessage().toString());
        // The dialog is not cancelable, so only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so that work the click posted has run before the intent is read.
        shadowOf(getMainLooper()).idle();
        // The store link is built from the package field of the JSON.
        assertEquals("market://details?id=com.example.prankapp", shadowOf(app).getNextStartedActivity().getDataString());
        // A second launch right after OK must show nothing, even though the server still promotes.
        assertNull(dialogOnLaunch(2000));
    }

    @Test
    public void installedPackageOtherResultOrMissingFieldsShowNoPromotion() throws Exception {
        promote("true");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.prankapp";
        // The promoted package being installed must suppress the dialog.
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertNull(dialogOnLaunch(2000));
        shadowOf(app.getPackageManager()).deletePackage("com.example.prankapp");
        // With the package removed again, a result of "false" alone must keep the dialog away.
        promote("false");
        assertNull(dialogOnLaunch(2000));
        // A "true" result with no package or message must also show nothing.
        promotions.setProperty("fake_call_sms", "{\"result\": \"true\"}");
        assertNull(dialogOnLaunch(2000));
    }

    @Test
    public void adDateSeventyTwoHoursOldAsksAgain() throws Exception {
        promote("true");
        // Writes the key directly to set an exact age: 72 × 60 × 60 × 1000 = 259,200,000 ms before
        // now, so a date exactly three days old counts as expired.
        app.getSharedPreferences("GamePreferences", 0).edit()
                .putLong("lastDateAdShown", System.currentTimeMillis() - 72 * 60 * 60 * 1000L).commit();
        assertNotNull(dialogOnLaunch(10000));
    }

    @Test
    public void fiveStarsOpenStorePageAndStopThePrompt() throws Exception {
        // Four launches give no prompt, while five do.
        assertNull(rateUsDialogOnLaunch(4));
        AlertDialog dialog = rateUsDialogOnLaunch(5);
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5f);
        // setRating fires the bar's change listener, so the store intent was started without any
        // button press.
        assertEquals("market://details?id=com.ralverex.fakecallsms", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        // Eight launches would prompt again, as the next test shows; the five-star flag stops it.
        assertNull(rateUsDialogOnLaunch(8));
    }

    @Test
    public void fewerStarsThankAndLeaveThePromptForTheNextMilestone() throws Exception {
        AlertDialog dialog = rateUsDialogOnLaunch(5);
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3f);
        assertEquals("Thanks for rating your rating", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(dialog.isShowing());
        // A rating under five leaves the prompt in place for eight launches.
        assertNotNull(rateUsDialogOnLaunch(8));
    }

    @Test
    public void startButtonOpensChooseOptionAndShowsInterstitial() {
        StartFakeCallActivity activity = launch();
        ((ViewGroup) activity.findViewById(R.id.layAdMob).getParent()).getChildAt(0).performClick();
        // The click on the first child of the ad row's parent must have started
        // ChooseOptionActivity.
        assertEquals(ChooseOptionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The start screen finishes itself after opening the next screen.
        assertTrue(activity.isFinishing());
        // The interstitial class here logs "show", so this proves show() was called.
        assertEquals("show", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }
}
