/*
 * Receives the result of a rewarded ad load for AdManager. A loaded ad is stored in
 * owner.rewardedAd. A failure clears it and arranges another try. The retry is either a delayed
 * post on the main looper or, when owner.retryThread is alive, an interrupt of that thread.
 */
package app.reader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardLoadCallback extends RewardedAdLoadCallback {
    public final AdManager owner;

    public RewardLoadCallback(AdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        Log.d(AdManager.TAG, String.format("Ad load failed: %s\nRetry...", adError.toString()));

        // Clearing the reference leaves no stale ad to be shown after a failed load.
        owner.rewardedAd = null;

        // With no live retry thread, reload 3 s later from the main looper, which is not blocked
        // meanwhile; otherwise interrupt the running retry thread instead of loading here.
        if (owner.retryThread == null || !owner.retryThread.isAlive()) {
            Log.d(AdManager.TAG, "mThRetryer is null or not alive. Try loadAdDelayed().");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    owner.loadRewardedAd();
                }
            }, 3000);
        } else {
            owner.retryThread.interrupt();
        }
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd ad) {
        Log.d(AdManager.TAG, "Ad loaded.");
        // The ad stays here until RewardDismissCallback clears it after it is shown or fails to
        // show.
        owner.rewardedAd = ad;
    }
}
