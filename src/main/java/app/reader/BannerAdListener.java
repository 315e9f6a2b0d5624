/*
 * Logs each banner ad lifecycle event (load, load failure, click, open and close) under
 * AdManager's tag without changing any state. The failure handler calls the base implementation
 * first and then logs the error's string form.
 */
package app.reader;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class BannerAdListener extends AdListener {
    public BannerAdListener(AdManager adManager) {

    }

    @Override
    public void onAdClicked() {
        Log.d(AdManager.TAG, "onAdClicked()");
    }

    @Override
    public void onAdClosed() {
        Log.d(AdManager.TAG, "onAdClosed()");
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        Log.d(AdManager.TAG, String.format("onAdFailedToLoad(Banner ad): %s", loadAdError.toString()));
    }

    @Override
    public void onAdLoaded() {
        Log.d(AdManager.TAG, "Banner ad loaded.");
    }

    @Override
    public void onAdOpened() {
        Log.d(AdManager.TAG, "onAdOpened()");
    }
}
