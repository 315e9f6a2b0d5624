/*
 * Keeps the state for a rewarded ad and a banner ad, and sends their load requests on the UI
 * thread. The constructor sets only activity and prefs. The other references, such as adUnitId,
 * bannerView and rewardedLoadCallback, must be assigned before a load method runs. RewardedAd.load
 * reports to rewardedLoadCallback, which stores the ad in rewardedAd or clears it and retries.
 * RewardDismissCallback clears the ad once it is shown or fails to show, then calls loadRewardedAd
 * again. Both load methods return early once the activity reports it is destroyed.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.prisaren.ttsreader.MainActivity;

public class AdManager {
    public static final String TAG = "a";

    public MainActivity activity;
    public ReaderPanel readerPanel;
    public TtsController ttsController;

    public SharedPreferences prefs;

    public RewardedAd rewardedAd;
    /**
     * Gate value read by loadRewardedAd: a rewarded load is sent only while this equals 10001.
     */
    public int loadAttempts;

    public ConsentInformation consentInfo;

    public String adUnitId;

    public FullScreenContentCallback fullScreenCallback;
    public OnUserEarnedRewardListener rewardListener;
    public RewardedAdLoadCallback rewardedLoadCallback;
    public AdView bannerView;

    /**
     * RewardLoadCallback interrupts this thread on a failed load while it is alive. Otherwise it
     * schedules its own delayed reload.
     */
    public Thread retryThread = null;
    public boolean retryEnabled = true;
    /**
     * Set true and false by RewardDismissCallback as the full-screen ad appears and goes away.
     */
    public boolean adShowing = false;

    public ThemeController themeController;

    public AdManager(Context context) {
        // The cast means context must be a MainActivity; any other Context throws
        // ClassCastException here.
        activity = (MainActivity) context;
        prefs = activity.prefs;
    }

    public void loadRewardedAd() {
        if (activity.destroyed) {
            Log.d(TAG, "App destroyed. Ad load stopped.");
            return;
        }

        // Any other value of loadAttempts, including the default 0, returns without sending a
        // request.
        if (loadAttempts != 10001) {
            return;
        }

        // The request is built and sent on the UI thread, so callers may invoke this from any
        // thread. The result comes back through rewardedLoadCallback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(activity, adUnitId, adRequest, rewardedLoadCallback);
                Log.d(TAG, "Try rewarded ad load...");
            }
        });
    }

    public void loadBannerAd() {
        if (activity.destroyed) {
            Log.d(TAG, "App destroyed. loadBannerAd stopped.");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                // bannerView must already be assigned, or this throws NullPointerException on the
                // UI thread.
                bannerView.loadAd(adRequest);
            }
        });
    }
}
