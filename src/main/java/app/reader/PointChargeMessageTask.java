/*
 * Shows a toast from the point_charge_msg format string, filled with the fixed amount 1800 and the
 * panel's point balance as read when the task runs.
 */
package app.reader;

import com.prisaren.ttsreader.R;

public class PointChargeMessageTask implements Runnable {
    public final ReaderPanel owner;

    public PointChargeMessageTask(ReaderPanel host) {
        owner = host;
    }

    @Override
    public void run() {
        String msg = String.format(owner.activity.getString(R.string.point_charge_msg),
                                    1800, owner.pointBalance);
        DialogHelper.showToast(owner.activity, msg);
    }
}
