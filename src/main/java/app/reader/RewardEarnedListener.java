/*
 * When a rewarded ad grants its reward, credits the reader panel's point balance and saves it. It
 * then posts PointChargeMessageTask to the UI thread and refreshes the progress bar.
 */
package app.reader;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardEarnedListener implements OnUserEarnedRewardListener {

    public final AdManager host;

    public RewardEarnedListener(AdManager host) {
        this.host = host;
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem item) {
        Log.d(AdManager.TAG, "user earned reward.");

        ReaderPanel reader = host.readerPanel;

        // The reward item's own amount is not read; the fixed 1800 is added on each reward.
        reader.pointBalance += 1800;

        reader.savePoints();
        reader.activity.runOnUiThread(new PointChargeMessageTask(reader));
        reader.updateProgressBar();
    }
}
