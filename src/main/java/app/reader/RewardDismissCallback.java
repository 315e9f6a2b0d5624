/*
 * Follows a rewarded ad's full-screen lifecycle for AdManager. When the ad shows, it sets
 * adShowing and stops speech in progress. A dismissal or a failed show drops the used ad, clears
 * adShowing and asks for a new one. After a dismissal, speech that was running is started again
 * through speakCurrent.
 */
package app.reader;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class RewardDismissCallback extends FullScreenContentCallback {
    public final AdManager owner;

    public RewardDismissCallback(AdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d(AdManager.TAG, "Ad dismissed.");

        // A shown rewarded ad cannot be shown again, so the reference is dropped before a reload.
        // loadRewardedAd still does nothing unless its attempt gate matches.
        owner.rewardedAd = null;
        owner.adShowing = false;
        owner.loadRewardedAd();

        TtsController fragment = owner.ttsController;

        if (fragment != null && fragment.speaking) {
            // Restart.
            int start = fragment.sentenceStart;
            fragment.sentenceEnd = start;
            fragment.speakCurrent();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        Log.d(AdManager.TAG, "Ad failed to show.");
        owner.rewardedAd = null;
        owner.adShowing = false;
        owner.loadRewardedAd();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d(AdManager.TAG, "Ad showed.");
        owner.adShowing = true;

        TtsController fragment = owner.ttsController;

        if (fragment != null && fragment.speaking) {
            // Only the engine is stopped; speaking stays true, which lets the dismissal handler
            // resume.
            fragment.activeTts.stop();
        }
    }
}
