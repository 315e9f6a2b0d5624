/*
 * Handles a tap that asks to watch a rewarded ad. It closes the calling dialog, then shows a
 * confirm message instead of the ad when none is loaded or one is already on screen. Otherwise it
 * shows the ad on the activity using the callback and reward listener held by the host's
 * AdManager.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.prisaren.ttsreader.R;

public class AdClickListener implements View.OnClickListener {
  public final ReaderPanel host;
  public final AlertDialog dialog;

  public AdClickListener(ReaderPanel host, AlertDialog dialog) {
    this.host = host;
    this.dialog = dialog;
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(View v) {
    // The dialog is dismissed first, so it closes even when the ad is not shown.
    dialog.dismiss();
    AdManager adManager = host.adManager;

    if (adManager.rewardedAd == null) {
      String message = adManager.activity.getString(R.string.ad_not_load_retry);
      DialogHelper.showConfirmDialog(adManager.activity, message);
      return;
    }

    if (adManager.adShowing) {
      String message = adManager.activity.getString(R.string.ad_on_retry_after_end);
      DialogHelper.showConfirmDialog(adManager.activity, message);
      return;
    }

    // A locked screen (blockIfLocked shows why) skips the ad. The callback is attached just before
    // show so the current one is used.
    if (adManager.themeController.blockIfLocked())
      return;
    adManager.rewardedAd.setFullScreenContentCallback(adManager.fullScreenCallback);
    adManager.rewardedAd.show(adManager.activity, adManager.rewardListener);
  }
}
