/*
 * Background loop that retries loading a rewarded ad on request. Each pass blocks in wait() on
 * this worker until another thread notifies it or interrupts it. Then, unless owner.retryEnabled
 * was cleared in the meantime, it sleeps three seconds and calls owner.loadRewardedAd(). Once
 * retryEnabled is false the loop ends and clears owner.retryThread.
 */
package app.reader;

import android.util.Log;

public class RetryWorker implements Runnable {

    public final AdManager owner;

    public RetryWorker(AdManager m) {
        owner = m;
    }

    @Override
    public void run() {
        Log.d(AdManager.TAG, "mThRetryer start...");
        owner.retryEnabled = true;

        while (owner.retryEnabled) {
            // 기다린다.
            try {
                // A waker must synchronize on this same RetryWorker instance, not on owner, for
                // notify to end this wait.
                synchronized (this) {
                    Log.d(AdManager.TAG, "mThRetryer wait...");
                    wait();
                }
            }
            catch (InterruptedException e) {
                Log.d(AdManager.TAG, "mThRetryer interrupted.");
            }

            if (!owner.retryEnabled) break;

            Log.d(AdManager.TAG, "mThRetryer work.");

            AdManager manager = owner;
            // 기다린다.
            try {
                Thread.sleep(3000L);
            }
            catch (InterruptedException e) {
            }

            // 로딩을 재시도한다.
            manager.loadRewardedAd();
        }
        Log.d(AdManager.TAG, "mThRetryer off.");

        owner.retryThread = null;
    }
}
