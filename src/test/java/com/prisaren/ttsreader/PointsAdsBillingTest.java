/*
 * Checks the point balance, the rewarded-ad charge, the ad-type switch, ads and consent at
 * start-up, and the paid version by putting values into ttsReaderSD before each launch and reading
 * them back afterwards. The balance is kept under "point" and shown by readerView.pointBalance and
 * the topPgPoint bar. adType 10001 is the rewarded mode, set by the rewarded-ad menu item, in
 * which reading is charged; 10000 is the banner mode. Each test starts with consent required and
 * no test purchases, so that consent given or a purchase made in one test does not reach the next.
 */
package com.prisaren.ttsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import app.reader.AdManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.ump.ConsentInformation;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 48-52: points, rewarded-ad charge, ad type, ads and consent start-up, paid version. */
@RunWith(RobolectricTestRunner.class)
public class PointsAdsBillingTest {
    /**
     * Product id carried by the purchase that startUpRestoresThePurchaseBillingReports reports.
     */
    private static final String PRO = "tts_reader_pro_version_since_1.5.0";
    /**
     * Kept so a test can pause, stop and destroy the activity and then launch a new one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity a;

    @Before
    public void start() throws Exception {
        AppRunner.prepareDevice();
        // The consent stand-in keeps its status in a static field: each test starts unasked.
        Field status = ConsentInformation.class.getDeclaredField("status");
        status.setAccessible(true);
        status.set(null, ConsentInformation.ConsentStatus.REQUIRED);
        // testPurchases is a static list read at launch. Clearing it before and after each test
        // keeps a purchase from leaking into other tests.
        BillingClient.testPurchases.clear();
    }

    @After
    public void end() {
        BillingClient.testPurchases.clear();
    }

    private static SharedPreferences store() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ttsReaderSD", Context.MODE_PRIVATE);
    }

    private void launch() {
        controller = AppRunner.launch();
        a = controller.get();
        // Runs the tasks queued during launch before any test looks at the result.
        AppRunner.idle();
    }

    private int points() {
        // -1 means the preference was never written.
        return store().getInt("point", -1);
    }

    private int bar() {
        return ((ProgressBar) a.findViewById(R.id.topPgPoint)).getProgress();
    }

    private List<String> spoken() {
        // Reads the shadow of activeTts, the engine in use, rather than always baseTts.
        return shadowOf(a.ttsController.activeTts).getSpokenTextList();
    }

    private void read(String text) {
        ((TextView) a.findViewById(R.id.midEtArea)).setText(text);
        // Idle lets the new text reach the document before read/pause starts on it.
        AppRunner.idle();
        a.findViewById(R.id.dnBtnReadPause).performClick();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void openMoreMenu() {
        a.findViewById(R.id.dnBtnMore).performClick();
        AppRunner.idle();
    }

    private boolean moreMenuShows(int id) {
        // Looks in the popup opened by the last openMoreMenu call.
        MenuBuilder menu = DictationTest.latestPopupMenu().getAdapterMenu();
        return menu.findItem(id).isVisible();
    }

    @Test
    public void firstLaunchStartsWith7200PointsInTheBar() {
        Application app = RuntimeEnvironment.getApplication();
        String[] wanted = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO};
        // All three permissions are denied at first, so launch shows the request dialog. Its
        // positive button sends the request with code 1000. Granting them and answering all zeros
        // (granted) lets the engines start.
        shadowOf(app).denyPermissions(wanted);
        launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertEquals(1000, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(wanted);
        a.onRequestPermissionsResult(1000, wanted, new int[] {0, 0, 0});
        AppRunner.initEngines();
        AppRunner.idle();

        assertEquals(7200, points());
        assertEquals(7200, bar());
        // The first balance of 7200 sits on a bar whose maximum is 10800.
        assertEquals(10800, ((ProgressBar) a.findViewById(R.id.topPgPoint)).getMax());
    }

    @Test
    public void chargeShowsARewardedAdWhoseRewardAdds1800Points() {
        // Rewarded mode with 100 points. The ad's reward adds 1800, giving 100 + 1800 = 1900 in
        // the store and on the bar, and the toast names both numbers.
        store().edit().putInt("adType", 10001).putInt("point", 100).commit();
        launch();
        a.findViewById(R.id.topTvPoint).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.some_point, 100), ((TextView) dialog.findViewById(R.id.tvPoint)).getText().toString());

        dialog.findViewById(R.id.btnPointCharge).performClick();
        AppRunner.idle();
        assertFalse(dialog.isShowing());
        assertEquals(1900, points());
        assertEquals(1900, bar());
        assertEquals(a.getString(R.string.point_charge_msg, 1800, 1900), ShadowToast.getTextOfLatestToast());
        // The shown ad is dropped and the next one loaded.
        assertNotNull(a.adManager.rewardedAd);
    }

    @Test
    public void chargeWithNoRewardedAdLoadedSaysSo() {
        store().edit().putInt("point", 100).commit();
        launch();  // banner ads (adType 10000): no rewarded ad is loaded
        // The progress bar opens the same point dialog as the point label.
        a.findViewById(R.id.topPgPoint).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPointCharge).performClick();
        AppRunner.idle();
        assertEquals(a.getString(R.string.ad_not_load_retry), message(ShadowDialog.getLatestDialog()));
        // Nothing is credited when no ad could be shown.
        assertEquals(100, points());
    }

    @Test
    public void adDismissalResumesTheSentenceTheAdStopped() {
        store().edit().putInt("adType", 10001).putInt("point", 7200).commit();
        launch();
        read("One. Two.");
        // Charging while reading: the point dialog opens from topTvCharge.
        a.findViewById(R.id.topTvCharge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPointCharge).performClick();
        AppRunner.idle();
        // The ad stopped "One." while it was read; dismissal reads it again.
        assertEquals(Arrays.asList("One.", "One."), spoken().subList(0, 2));
    }

    @Test
    public void limitedReadingDeductsTheSecondsReadButBannerModeDoesNot() {
        store().edit().putInt("adType", 10001).putInt("point", 7200).commit();
        launch();
        read("A single sentence.");
        // About 2.1 s of reading in rewarded mode. The balance drops from 7200 by 2 to 5, a range
        // that allows for timing, and the store, pointBalance and the bar all show the same
        // number.
        AppRunner.sleep(2100);
        AppRunner.idle();
        int left = points();
        assertTrue("points left: " + left, left <= 7198 && left >= 7195);
        assertEquals(left, a.readerView.pointBalance);
        assertEquals(left, bar());

        openMoreMenu();
        // After the switch to banner mode a second reading is spoken, so the list holds 2 entries,
        // but 1.1 s of it leaves the points unchanged.
        DictationTest.clickPopupItem(R.id.switchToBannerAd);
        a.findViewById(R.id.dnBtnReadPause).performClick();
        AppRunner.sleep(1100);
        AppRunner.idle();
        assertEquals(2, spoken().size());
        assertEquals(left, points());
    }

    @Test
    public void readingStopsAtZeroAndTheChargeDialogShows() {
        // A single point lasts about a second. After 1.1 s the balance is 0, reading has stopped
        // after the first sentence, and the point dialog opens with the not-enough-points message.
        store().edit().putInt("adType", 10001).putInt("point", 1).commit();
        launch();
        read("One. Two. Three.");
        AppRunner.sleep(1100);
        AppRunner.idle();

        assertEquals(1, spoken().size());
        assertFalse(a.ttsController.speaking);
        assertEquals(0, points());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.not_enough_point),
                ((TextView) dialog.findViewById(R.id.tvPointDlgMsg)).getText().toString());
    }

    @Test
    public void adTypeSwitchIsStoredAndReadBackOnTheNextLaunch() {
        launch();
        // The default launch is banner mode: the banner shows and the More menu hides pointCharge.
        assertEquals(View.VISIBLE, a.findViewById(R.id.clBannerAd).getVisibility());
        openMoreMenu();
        assertFalse(moreMenuShows(R.id.pointCharge));
        DictationTest.clickPopupItem(R.id.switchToRewardedAd);
        // Switching to rewarded stores 10001, hides the banner, shows the point panel and loads a
        // rewarded ad.
        assertEquals(10001, store().getInt("adType", -1));
        assertEquals(View.GONE, a.findViewById(R.id.clBannerAd).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.topClPoint).getVisibility());
        assertNotNull(a.adManager.rewardedAd);

        controller.pause().stop().destroy();
        // The new launch reads 10001 back: reading is limited, there is no banner and the charge
        // item shows. Switching back stores 10000 and lifts the limit.
        launch();
        assertEquals(View.GONE, a.findViewById(R.id.clBannerAd).getVisibility());
        assertTrue(a.ttsController.isLimited());
        openMoreMenu();
        assertTrue(moreMenuShows(R.id.pointCharge));
        DictationTest.clickPopupItem(R.id.switchToBannerAd);
        assertEquals(10000, store().getInt("adType", -1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.clBannerAd).getVisibility());
        assertFalse(a.ttsController.isLimited());
    }

    @Test
    public void startUpAsksConsentLoadsTheBannerAndRunsTheRetryWorker() throws Exception {
        store().edit().putInt("adType", 10001).commit();
        launch();
        // The form is shown while consent is REQUIRED; showing it obtains consent.
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, a.adManager.consentInfo.getConsentStatus());
        boolean bannerLoaded = false;
        // The banner counts as loaded if any log line under AdManager.TAG says so.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdManager.TAG)) {
            bannerLoaded |= item.msg.equals("Banner ad loaded.");
        }
        assertTrue(bannerLoaded);

        // A failed rewarded load wakes the retry worker, which loads again after 3 s.
        Thread worker = a.adManager.retryThread;
        assertTrue(worker.isAlive());
        // A failed load clears rewardedAd at once. The loop then waits up to 60 × 100 ms = 6 s for
        // the worker's reload, which comes after 3 s.
        a.adManager.rewardedLoadCallback.onAdFailedToLoad(new LoadAdError());
        assertNull(a.adManager.rewardedAd);
        for (int i = 0; i < 60 && a.adManager.rewardedAd == null; i++) {
            AppRunner.sleep(100);
            AppRunner.idle();
        }
        assertNotNull(a.adManager.rewardedAd);

        // With no retry worker alive, a failed load does not hold up the main thread: the
        // reload comes 3 s later from its looper.
        a.adManager.retryEnabled = false;
        worker.interrupt();
        worker.join(2000);
        long t = System.currentTimeMillis();
        a.adManager.rewardedLoadCallback.onAdFailedToLoad(new LoadAdError());
        // The failure call returns within 1 s, so it does not wait out the 3 s delay itself.
        // Running the main looper 3 s ahead then performs the reload.
        assertTrue(System.currentTimeMillis() - t < 1000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        AppRunner.idle();
        assertNotNull(a.adManager.rewardedAd);

        // Destroying the activity ends the worker and clears retryThread.
        controller.pause().stop().destroy();
        worker.join(2000);
        assertFalse(worker.isAlive());
        assertNull(a.adManager.retryThread);
    }

    @Test
    public void purchaseGoesToBillingWhichAnswersUnpaidWhateverIsStored() {
        // A stored 20000 does not survive launch: with no purchase reported, the state becomes
        // 20002 both in the manager and in the store.
        store().edit().putInt("purchaseState", 20000).commit();
        launch();
        assertEquals(20002, a.billingManager.purchaseState);
        assertEquals(20002, store().getInt("purchaseState", -1));

        openMoreMenu();
        MenuBuilder menu = DictationTest.latestPopupMenu().getAdapterMenu();
        assertFalse(menu.findItem(R.id.buyProVersion).isVisible());
        // The hidden buy item still acts when invoked. The view with id 1001 in the dialog it
        // opens starts the purchase, which ends in the product-none message with the state and the
        // banner unchanged.
        menu.performItemAction(menu.findItem(R.id.buyProVersion), 0);
        ShadowDialog.getLatestDialog().findViewById(1001).performClick();
        AppRunner.idle();

        assertEquals(a.getString(R.string.product_none), message(ShadowDialog.getLatestDialog()));
        assertEquals(20002, a.billingManager.purchaseState);
        assertEquals(View.VISIBLE, a.findViewById(R.id.clBannerAd).getVisibility());
    }

    @Test
    public void startUpRestoresThePurchaseBillingReports() {
        Purchase bought = new Purchase(PRO, Purchase.PurchaseState.PURCHASED, "token-1", false);
        // A PURCHASED purchase reported at launch ends up acknowledged and stored as 20000. The
        // app confirms it and drops the point panel, the banner, the reading limit and the retry
        // worker.
        BillingClient.testPurchases.add(bought);
        store().edit().putInt("adType", 10001).commit();
        launch();

        assertEquals(20000, a.billingManager.purchaseState);
        assertEquals(20000, store().getInt("purchaseState", -1));
        assertTrue(bought.isAcknowledged());
        assertEquals(a.getString(R.string.purchase_confirmed), message(ShadowDialog.getLatestDialog()));
        assertEquals(View.GONE, a.findViewById(R.id.topClPoint).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.clBannerAd).getVisibility());
        assertFalse(a.ttsController.isLimited());
        assertNull(a.adManager.retryThread);
    }
}
